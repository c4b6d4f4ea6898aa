/*
 * Shows the progress, then the result, of an email send whose outcome arrives in a PacketBuffer.
 * Each onShow call checks the buffer: a communications error becomes result text, any result text
 * ends the wait, and until then the loading indicator advances. drawContent picks the progress
 * view or the result view from whether result.text is set, and only the result view offers OK.
 * Select, type 6 and command 1 all return through controller event 4.
 */
package standard;

final class SendEmailScreen extends MenuScreen {

    private PacketBuffer result;

    /**
     * Once set, onShow stops checking the buffer and stops repainting.
     */
    private boolean finished = false;

    private LoadingIndicator sender;

    SendEmailScreen(PacketBuffer waitingOn) {
        this.result = waitingOn;
        sender = new LoadingIndicator(this);
    }

    public void onShow() {
        if (finished)
            return;

        // Turning the error into text lets the check below end the wait in the same call.
        if (result.commError) {
            finished = true;
            result.text = "Communications error while sending -- please try again in a moment";
        }

        if (result.text != null) {
            finished = true;
        } else {
            // Waiting goes on while no text has arrived; each call moves the indicator one step.
            sender.advance();
        }

        repaint();
    }

    public void drawContent(GraphicsPainter pixelWriter) {
        this.setMargins(0, 0);
        this.beginPaint();
        this.showTitle("email");

        this.alignCenter();
        // No text yet means the send is still in progress.
        if (result.text == null) {
            this.useAltStyle();
            this.drawThreePartLine("Sending Email...", "", "", true);

            this.setMargins(2, 2);
            this.useFooterStyle();
            this.alignCenter();
            this.addText("");
            sender.draw();
        } else {
            this.useAltStyle();
            this.drawThreePartLine("Send Email Result", "", "", true);

            this.setMargins(2, 2);
            this.useFooterStyle();
            this.alignCenter();
            this.addText("");
            this.addText(result.text);
            if (Platform.customSoftkeys) {
                this.drawFooter("", "OK");
            } else {
                // The OK command is added only once a result is shown.
                this.clearCommands();
                this.setCommand(1, "OK");
            }
        }
        this.endPaint();
    }

    public boolean handleAction(Event event) {
        switch (event.type) {
            case 4:
            case 6:
                MainController.getInstance().handleEvent(4);
                break;
            case 7:
                // Other command codes fall through to default and report the event as unhandled.
                if (event.code == 1) {
                    MainController.getInstance().handleEvent(4);
                    break;
                }
            default:
                return false;
        }
        return true;
    }
}
