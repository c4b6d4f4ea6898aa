/*
 * Collects search keywords and a ZIP code and starts a search through the controller. The text
 * sits in two TextInputScreen fields; drawContent copies it into searchTerms and zipCode, and
 * search sends those with the stored "lastdist" setting as controller event 8, after saving the
 * ZIP as "lastzip" and storing "false" for "use_gps_location". focusIndex selects the field marked
 * as focused and what a select event does, and useGps decides whether the ZIP field is painted and
 * which focus stop vertical moves use. Back and Search labels are drawn in the footer when
 * Platform.customSoftkeys is set, and are otherwise commands 1 and 2.
 */
package standard;

import javax.microedition.lcdui.TextField;

public final class SearchScreen extends MenuScreen {
    private String searchTerms;
    private String zipCode;
    /**
     * Painted in highlight style below the input fields.
     */
    private String hintText = "Commonly used search terms include Model Numbers, Store Names, UPC, Manufacturers";
    boolean fromProduct = false;
    private TextInputScreen keywordField;
    private TextInputScreen zipField;
    /**
     * 0 is the keywords field and 2 the ZIP field; in handleAction, a select at 1 toggles useGps
     * and a select at 3 starts the search.
     */
    private int focusIndex;
    
    /**
     * When true, the ZIP field is not painted and vertical moves go through focus 1 instead of 2.
     */
    private boolean useGps = true;

    public SearchScreen(String initialTerms, boolean fromProduct) {
        // This reads the stored GPS preference, but the constructor then sets useGps to false, so
        // the ZIP field is always shown on a new screen.
        if (SyncManager.getInstance().getSetting("use_gps_location").equals("true")) {
            useGps = true;
        } else {
            useGps = false;
        }
        // Focus starts on the keywords field.
        focusIndex = 0;
        if (initialTerms != null) {
            // A null initial text becomes an empty search string.
            searchTerms = initialTerms;
        } else {
            searchTerms = "";
        }
        // The ZIP starts from the value used in the last search.
        zipCode = SyncManager.getInstance().getSetting("lastzip");
        this.fromProduct = fromProduct;
        keywordField = new TextInputScreen("Keywords", initialTerms, TextField.ANY, this);
        zipField = new TextInputScreen("ZIP code", zipCode, TextField.NUMERIC, this);

        if (!Platform.customSoftkeys) {
            setCommand(1, "Back");
            setCommand(2, "Search");
        }
        
        useGps = false;
        // Marks the keywords field, since focus is 0 here.
        markFocusedField();
    }

    /**
     * The focused flag marks the field with focus. At focus 1 or 3 neither field is marked.
     */
    private void markFocusedField() {
        keywordField.focused = (focusIndex == 0);
        zipField.focused = (focusIndex == 2);
    }

    public void onShow() {
    }

    public void drawContent(GraphicsPainter pixelWriter) {
        // The typed text is copied here, during painting. The search therefore sends the
        // text as it stood at the last paint.
        searchTerms = keywordField.textBox.getString();
        // These copies are what search sends.
        zipCode = zipField.textBox.getString();
        this.setMargins(0, 0);
        this.beginPaint();
        this.showTitle("search");

        this.setMargins(5, 5);
        this.useFooterStyle();
        this.resetAlignment();
        keywordField.paintContent(pixelWriter);
        // The ZIP field is painted only when GPS is off.
        if (!useGps) {
            zipField.paintContent(pixelWriter);
        }

        this.setMargins(5, 5);
        this.useHighlightStyle();
        this.addText(hintText);

        if (Platform.customSoftkeys) {
            this.drawFooter("Back", "Search");
        }
        this.endPaint();
    }

    public boolean handleAction(Event event) {
        // Every handled event ends with a repaint and returns true.
        switch (event.type) {
            case 0:
                // Type 0 moves focus up: 2 goes to 0, 1 goes to 0 or 2 by useGps, and 3 goes to 2.
                if (focusIndex == 2) {
                    focusIndex=0;
                } else if (focusIndex == 1) {
                    if(useGps)
                        focusIndex=0;
                    else
                        focusIndex=2;
                } else if (focusIndex == 3) {
                    focusIndex=2;
                }
                markFocusedField();
                break;
            case 1:
                // Type 1 moves down only from the keywords field, to 1 with GPS or to 2 without.
                if (focusIndex == 0) {
                    if(useGps)
                        focusIndex=1;
                    else
                        focusIndex=2;
                }
                markFocusedField();
                break;
            case 4:
                // A select that carries a code does nothing here but is still reported as handled.
                if (event.code == -1) {
                    if (focusIndex == 0) {
                        keywordField.show();
                        break;
                    } else if (focusIndex == 1) {
                        useGps = !useGps;
                        break;
                    } else if (focusIndex == 2) {
                        zipField.show();
                        break;
                    } else if (focusIndex == 3) {
                        search();
                        break;
                    }
                }
                break;
            case 5:
                // Type 5 and command 1 both leave the screen through controller event 4.
                MainController.getInstance().handleEvent(4);
                break;
            case 6:
                // Type 6 and command 2 both start the search.
                this.search();
                break;
            case 7:
                if (event.code == 2) {
                    this.search();
                } else if (event.code == 1) {
                    MainController.getInstance().handleEvent(4);
                }
                break;
            default:
                return false;
        }
        this.repaint();
        return true;
    }

    private void search() {
        // The ZIP is saved even when empty, so it becomes the next screen's starting value.
        SyncManager.getInstance().setSetting("lastzip", zipCode);
        // Stores "false" so the saved preference matches a search that used the ZIP code.
        SyncManager.getInstance().setSetting("use_gps_location", "false");
        MainController.getInstance()
                .handleEvent(8, searchTerms, zipCode, SyncManager.getInstance().getSetting("lastdist"));
    }
}
