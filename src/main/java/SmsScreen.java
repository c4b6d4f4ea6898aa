/*
 * Collects a recipient and a message for sending a product by SMS, drawing two input fields and
 * handing each one to a separate editing screen when it is selected. Edited text comes back
 * through the EditField objects held in toField and messageField. refreshFields copies that text
 * into toText and messageText at the start of every paint and key release. Up and down move the
 * focus between the fields, and fire opens the focused one. The soft keys or commands either
 * return to screen 4 or pass the recipient, the stored "mynumber" setting, the message and the
 * product id to screen 10.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

// Form for sending a product to a friend's mobile phone.
public final class SmsScreen extends BaseScreen implements CommandListener {

   // For editing the values.
   public EditField toField;
   public EditField messageField;
   public Product product = null;

   public String toText;
   public String phone;
   public String messageText;

   // Which field is currently focused: 1 for "To", 2 for "Message".
   public int focusIndex = 1;

   // Commands.
   public Command prevCommand;
   public Command sendCommand;

   // Create SMS screen.
   public SmsScreen(Product product) {
      super();

      this.product = product;

      if (!DeviceConfig.customSoftKeys) {
         this.setCommandListener(this);
      }

      // Read once at construction, so a later change to this setting is not seen by an existing
      // screen.
      phone = SavedListStore.getInstance().getSetting("mynumber");

      toText = "";
      messageText = "";
   }

   /**
    * Each field stays null until its editor is first opened, so the empty strings set in the
    * constructor stay in use until then.
    */
   public void refreshFields() {
      if (toField != null) {
         toText = toField.getText();
      }
      if (messageField != null) {
         messageText = messageField.getText();
      }
   }

   public void paint(Graphics g) {
      refreshFields();

      setMargins(0, 0);

      graphics = g;
      beginPaint();
      drawHeader("sms");

      setMargins(5, 5); useNormalFont(); alignLeft();
      
      drawText("Send this product to a friend's mobile phone!");

      // Only the field whose index equals focusIndex is drawn focused; focusIndex only takes the
      // values 1 and 2, so exactly one field is highlighted.
      drawInputField("To", toText, (focusIndex == 1));
      drawInputField("Message", messageText, (focusIndex == 2));

      if (DeviceConfig.customSoftKeys) {      
         drawSoftKeys("Prev", "Send");
      } else {
         // Done on every paint, passing in the current Command so that setCommand gets the one
         // this screen already holds.
         prevCommand = setCommand(prevCommand, "Prev", 2, 0);
         sendCommand = setCommand(sendCommand, "Send", 4, 1);
      }

      endPaint();
   }

   public void goBack() {
      ActionRouter.getInstance().show(4);
   }

   public void sendSms() {
      ActionRouter.getInstance().show(10, toText, phone, messageText, product.id);
   }

   public void editTo() {
      // Each edit builds a fresh EditField seeded with the current text and replaces the earlier
      // one; refreshFields reads its text back later.
      toField = new EditField("To", toText, 3, this);
      ActionRouter.getInstance().show(32, toField);
   }

   public void editMessage() {
      messageField = new EditField("Message", messageText, 0, this);
      ActionRouter.getInstance().show(32, messageField);
   }

   public void editSelected() {
      if (focusIndex == 1) {
         editTo();
         return;
      }
      if (focusIndex == 2) {
         editMessage();
         return;
      }
   }

   public void keyReleased(int keyCode) {
      refreshFields();

      if (DeviceConfig.customSoftKeys) {
         // The left soft key goes back, the right one sends.
         if (keyCode == DeviceConfig.leftSoftKey || keyCode == DeviceConfig.rightSoftKey) {
            if (DeviceConfig.leftSoftKey == keyCode) {
               goBack();
               return;
            } else if (DeviceConfig.rightSoftKey == keyCode) {
               sendSms();
               return;
            }
         }
      }

      // UP on the first field or DOWN on the second does nothing and skips the repaint.
      int action = getGameAction(keyCode);
      if (action == Canvas.FIRE) {
         editSelected();
         return;
      }
      if (action == Canvas.UP) {
         if (focusIndex == 2) {
            focusIndex = 1;
            repaint();
         }
         return;
      }
      if (action == Canvas.DOWN) {
         if (focusIndex == 1) {
            focusIndex = 2;
            repaint();
         }
         return;
      }
   }

   public void commandAction(Command c, Displayable d) {
      if (c == prevCommand) {
         goBack();
      } else if (c == sendCommand) {
         sendSms();
      }
   }

}
