package standard;

/**
 * Message box that sends event 4 with its return screen when dismissed.
 */
public final class AlertScreen extends MenuScreen {

    // the message and function of the alert screen
    private String title;
    private String message;
    private MenuScreen okTarget;

    // the title image shown above the title, if any
    String titleId;

    // instantiate the screen
    public AlertScreen(String title, String message, MenuScreen okTarget) {
        this.title = title;
        this.message = message;
        this.okTarget = okTarget;
        // Without full-screen mode the OK is a command. With it, OK is drawn in the footer
        // instead.
        if (!Platform.customSoftkeys) {
            clearCommands();
            setCommand(1, "OK");
        }
    }

    // create the visual representation of the data
    public final void drawContent(GraphicsPainter graphics) {
        setMargins(0, 0);
        beginPaint();
        if (titleId != null) {
            showTitle(titleId);
            useFooterStyle();
            setMargins(6, 6);
            alignCenter();
            addText(title);
        } else {
            drawWrappedText(title, true);
            useFooterStyle();
            setMargins(6, 6);
            alignCenter();
        }
        setMargins(2, 2);
        addText("");
        addText(message);
        addText("");
        if (Platform.customSoftkeys)
            drawFooter("", "OK");
        endPaint();
    }

    // return to the specified target
    public final boolean handleAction(Event ev) {
        // && binds tighter than ||, so any type 6 event dismisses, as does type 7 with code 1.
        if (ev.type == 7 && ev.code == 1
                || ev.type == 6) {
            MainController.getInstance().handleEvent(4, okTarget);
            return true;
        }
        return false;
    }

}
