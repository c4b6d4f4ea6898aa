package standard;

import javax.microedition.lcdui.TextField;

public final class SendToFriend extends MenuScreen {
   private Product product = null;
   private String recipient;
   private String message;
   private String senderNumber;
   private int selectedField = 1;
   private TextInputScreen toField;
   private TextInputScreen messageField;

   /**
    * selectedField 1 is the "To" field and 2 is the "Message" field. Both text screens are created
    * before recipient and message are set to "".
    */
   public SendToFriend(Product product) {
      this.product = product;
      this.toField = new TextInputScreen("To", this.recipient, TextField.NUMERIC, this);
      this.messageField = new TextInputScreen("Message", this.message, TextField.ANY, this);
      this.senderNumber = SyncManager.getInstance().getSetting("mynumber");
      this.recipient = "";
      this.message = "";
   }

   /**
    * The focused flag marks whichever field has focus.
    */
   private void markFocusedField() {
      this.toField.focused = this.selectedField == 1;
      this.messageField.focused = this.selectedField == 2;
   }

   /**
    * Copies the current text of both boxes into recipient and message. It runs before drawing and
    * before every action, so "Send" always uses the latest input.
    */
   private void readFields() {
      this.recipient = this.toField.textBox.getString();
      this.message = this.messageField.textBox.getString();
   }

   public final void drawContent(GraphicsPainter painter) {
      this.readFields();
      this.setMargins(0, 0);
      this.beginPaint();
      this.showTitle("sms");
      this.setMargins(5, 5);
      this.useFooterStyle();
      this.resetAlignment();
      this.addText("Send this product to a friend's mobile phone!");
      this.toField.focused = this.selectedField == 1;
      this.toField.paintContent(painter);
      this.messageField.focused = this.selectedField == 2;
      this.messageField.paintContent(painter);
      if(Platform.customSoftkeys) {
         this.drawFooter("Prev", "Send");
      } else {
         this.clearCommands();
         this.setCommand(1, "Prev");
         this.setCommand(2, "Send");
      }

      this.endPaint();
   }

   private void send() {
      // Posts event 10 with the recipient, the sender's own number, the message and the product
      // id.
      MainController.getInstance().handleEvent(10, this.recipient, this.senderNumber, this.message, this.product.key);
   }

   public final boolean handleAction(Event event) {
      this.readFields();
      switch(event.type) {
      // "Up" moves focus from "Message" to "To".
      case 0:
         if(this.selectedField == 2) {
            this.selectedField = 1;
         } else if(this.selectedField == 3) {
            this.selectedField = 2;
         }

         this.repaint();
         this.markFocusedField();
         break;
      // "Down" moves focus from "To" to "Message". It never goes past "Message".
      case 1:
         if(this.selectedField == 1) {
            this.selectedField = 2;
         }

         this.repaint();
         this.markFocusedField();
         break;
      // Fire opens the editor for the focused field.
      case 4:
         if(this.selectedField == 1) {
            this.toField.show();
         } else if(this.selectedField == 2) {
            this.messageField.show();
         } else if(this.selectedField == 3) {
            this.send();
         }
         break;
      case 5:
         MainController.getInstance().handleEvent(4);
         break;
      case 6:
         this.send();
         break;
      // Soft command 1 goes back through event 4, and soft command 2 sends.
      case 7:
         switch(event.code) {
         case 1:
            MainController.getInstance().handleEvent(4);
            return true;
         case 2:
            this.send();
            return true;
         default:
            return false;
         }
      // Unhandled events return false so they can be handled elsewhere.
      default:
         return false;
      }

      return true;
   }
}
