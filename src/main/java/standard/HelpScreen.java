/*
 * Shows a fixed help text in a scrolling view with a single OK action. The constructor lays out
 * the whole text once through fillScrollBuffer, and drawContent only draws that buffer under the
 * title. Vertical events scroll through handleKey, while type 6 and command 1 both return through
 * controller event 4. The OK label is drawn in the footer when Platform.customSoftkeys is set, and
 * is otherwise the only command.
 */
package standard;

public final class HelpScreen extends MenuScreen {

    public HelpScreen() {
        // Clears any inherited commands so OK is the only one shown.
        if (!Platform.customSoftkeys) {
            this.clearCommands();
            this.setCommand(1, "OK");
        }

        // The buffer is built here only; drawContent never rebuilds it, so the text must be laid
        // out before the first paint.
        this.fillScrollBuffer();
    }

    public void fillScrollBuffer() {
        // Text added between beginScrollBuffer and updateScroll goes into the scroll buffer rather
        // than straight to the screen.
        this.beginScrollBuffer();

        // Each section is a footer-style heading, then highlight-style body text, with an empty
        // line before the next heading.
        this.useFooterStyle();
        this.addText("SHOPPING LIST");
        this.useHighlightStyle();
        this.addText("Open items by pressing the number linked to item.  " +
                "Delete - Options (press 0 in Shopping List) and selected items, hit DELETE.");

        this.addText("");
        this.useFooterStyle();
        this.addText("SEARCH");
        this.useHighlightStyle();
        this.addText("Enter name, model number, store or UPC and valid USA zip code.  " +
                "If outside USA - find \"online\" items use zip code 99999.");

        this.addText("");
        this.useFooterStyle();
        this.addText("VIEW PRODUCT INFO");
        this.useHighlightStyle();
        this.addText("Use OPTIONS to view image, get more store and product info and view a street map.");

        this.addText("");
        this.useFooterStyle();
        this.addText("SAVE");
        this.useHighlightStyle();
        this.addText("Press SAVE button to add item to Shopping List.");

        this.addText("");
        this.useFooterStyle();
        this.addText("SEND TO FRIEND (USA ONLY)");
        this.useHighlightStyle();
        this.addText("Select OPTIONS, press 1, enter your friend's cell phone number, hit SEND.  " +
                "They will get a SMS and link to download and view item in their Shopping List.");

        this.addText("");
        this.useFooterStyle();
        this.addText("CALL STORE");
        this.useHighlightStyle();
        this.addText("Select OPTIONS, press 2 (if available), confirm, and you will be connected.");

        this.addText("");
        this.useFooterStyle();
        this.addText("EMAIL PRODUCT");
        this.useHighlightStyle();
        this.addText("If online vendor, you can send product to email.  Open OPTIONS, press 2, insert email.");

        this.addText("");
        this.useFooterStyle();
        this.addText("PERSONALIZE");
        this.useHighlightStyle();
        this.addText("Fill out all information for faster use of application features.");

        this.addText("");
        this.useFooterStyle();
        this.addText("ABOUT");
        this.useHighlightStyle();
        // The version comes from AppProperties at the time the buffer is built.
        this.addText("Slifter [" + AppProperties.getVersion() + "]");

        this.addText("");
        this.addText("By SAMPLESOFT, visit samplesoft.example for more info. (C) 2005-2007.");

        // Must follow the last addText so the scroll range covers all of the text.
        this.updateScroll();
    }

    public void drawContent(GraphicsPainter pixelWriter) {
        this.setMargins(0, 0);
        this.beginPaint();
        this.showTitle("help");

        // Draws whatever part of the buffer the current scroll position shows.
        this.drawScrollView();
        if (Platform.customSoftkeys) {
            this.drawFooter("", "OK");
        }
        this.endPaint();
    }

    public boolean handleAction(Event event) {
        switch (event.type) {
            case 0:
            case 1:
                // Types 0 and 1 both scroll the view through handleKey.
                this.handleKey(event);
                break;
            case 6:
                MainController.getInstance().handleEvent(4);
                break;
            case 7:
                // Any other command code falls through to default and reports the event as
                // unhandled.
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
