/*
 * Collects a recipient, a subject and a message for one product and hands them to the controller
 * as event 6 together with the product's key. Each of the three texts lives in a TextInputScreen,
 * and readFields copies their current text into the string fields before every paint, action and
 * send. focusIndex chooses which field is marked as focused and which editor a select event opens.
 * The subject starts as "Re: " plus the product name and the recipient starts from the stored
 * "myemail" setting. The Prev and Send labels are drawn in the footer when Platform.customSoftkeys
 * is set, and are otherwise registered as commands 1 and 2.
 */
package standard;

import javax.microedition.lcdui.TextField;

public final class EmailFormScreen extends MenuScreen {

    private Product product;

    /**
     * Focus runs from 1 to 4: 1 is the recipient, 2 the subject and 3 the message, while 4 marks
     * no field and makes a select event send.
     */
    private int focusIndex;
    private String toAddress = "";
    private String subject = "";
    private String message = "";
    private TextInputScreen toField;
    private TextInputScreen subjectField;
    private TextInputScreen messageField;

    public EmailFormScreen(Product product) {
        this.product = product;

        focusIndex = 1;

        toAddress = SyncManager.getInstance().getSetting("myemail");

        subject = "Re: " + product.name;

        toField = new TextInputScreen("To", toAddress, TextField.EMAILADDR, this);
        subjectField = new TextInputScreen("Subject", subject, TextField.ANY, this);
        messageField = new TextInputScreen("Message", message, TextField.ANY, this);
        // Must run after the three fields exist, since it writes their focused flags.
        this.markFocusedField();

        if (!Platform.customSoftkeys) {
            this.clearCommands();
            this.setCommand(1, "Prev");
            this.setCommand(2, "Send");
        }
    }

    /**
     * The text boxes are the only source of the typed text, so the string fields are stale until
     * this runs.
     */
    private void readFields() {
        toAddress = toField.textBox.getString();
        subject = subjectField.textBox.getString();
        message = messageField.textBox.getString();
    }

    public void drawContent(GraphicsPainter pixelWriter) {
        // Reading here keeps the painted fields and the strings in step.
        this.readFields();

        this.setMargins(0, 0);
        this.beginPaint();
        this.showTitle("email");


        this.resetAlignment();
        this.useAltStyle();
        this.drawWrappedText("Email this product", true);

        this.setMargins(5, 5);
        this.useFooterStyle();

        this.addText("");

        toField.paintContent(pixelWriter);
        subjectField.paintContent(pixelWriter);
        messageField.paintContent(pixelWriter);
        if (Platform.customSoftkeys) {
            this.drawFooter("Prev", "Send");
        }
        this.endPaint();
    }

    /**
     * Reads again so the controller gets exactly what the boxes hold now, even with no repaint
     * since the last edit.
     */
    private void send() {
        this.readFields();

        MainController.getInstance().handleEvent(6,
                toAddress, subject, message, product.key);
    }

    public boolean handleAction(Event event) {
        // Runs before any branch so that a send from any event sees the latest text.
        this.readFields();

        switch (event.type) {
            case 5:
                MainController.getInstance().handleEvent(4);
                break;
            case 0:
                // Type 0 steps focus back one place; at 1 it stays at 1.
                if (focusIndex == 3) focusIndex = 2;
                else if (focusIndex == 2) focusIndex = 1;
                else if (focusIndex == 4) focusIndex = 3;
                this.markFocusedField();
                this.repaint();
                break;
            case 1:
                // Type 1 steps forward and stops at 3, the message field.
                if (focusIndex == 1) focusIndex = 2;
                else if (focusIndex == 2) focusIndex = 3;
                this.markFocusedField();
                this.repaint();
                break;
            case 7:
                // Codes 1 and 2 match the Prev and Send commands set in the constructor; other
                // codes are left unhandled.
                switch (event.code) {
                    case 1:
                        MainController.getInstance().handleEvent(4);
                        break;
                    case 2:
                        this.send();
                        break;
                    default:
                        return false;
                }
                break;
            case 4:
                // Select opens the editor of the focused field, or sends when focus is 4.
                switch (focusIndex) {
                    case 1:
                        toField.show();
                        break;
                    case 2:
                        subjectField.show();
                        break;
                    case 3:
                        messageField.show();
                        break;
                    case 4:
                        this.send();
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                this.send();
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * The focused flag marks the field with focus. Focus 4 marks none.
     */
    private void markFocusedField() {
        toField.focused = (focusIndex == 1);
        subjectField.focused = (focusIndex == 2);
        messageField.focused = (focusIndex == 3);
    }
}
