/*
 * Lists the synchronized hot deals one page at a time and lets the user open a deal by its number
 * or change the ZIP code that locates them. mode 1 is the paged list and mode 2 a ZIP form made of
 * one TextInputScreen, and goBack returns from the form to the list. onSizeChanged derives
 * pageSize from the free height and the fixed row height, derives pageCount from the number of
 * deals, and resets the page and the selection. drawContent paints only the deals of pageIndex,
 * numbered from 1 on each page, and openDeal maps those numbers back to indexes in
 * SyncManager.hotDeals. resetLocation saves the ZIP, drops the loaded deals and raises controller
 * event 29.
 */
package standard;

import javax.microedition.lcdui.TextField;

public final class HotDealsScreen extends MenuScreen {

    /**
     * 1 shows the deal list and 2 the ZIP form.
     */
    private int mode;
    /**
     * These stay -1 until onSizeChanged runs, which the constructor does.
     */
    private int pageSize = -1;
    private int pageIndex = -1;
    private int pageCount = -1;

    // Zipcode form state
    private int zipMode;
    /**
     * Mirrors the ZIP field's text; readZipText refreshes it before each paint and action.
     */
    private String zipText;
    /**
     * The only input of the ZIP form; zipMode 1 marks it focused and 2 leaves it unmarked.
     */
    private TextInputScreen zipField;


    private void measureItemHeight() {
        // A row holds up to two footer-style lines for the name plus one highlight-style line for
        // the URL. For example, a footer height of 12 and a highlight height of 10 give 34.
        this.itemHeight = 2 * footerStyleGetter().getHeight();
        this.itemHeight += highlightStyleGetter().getHeight();
    }

    /**
     * The usable list height is the screen minus the title, the location line when enabled, and
     * the footer rows when the soft keys are custom.
     */
    public void onSizeChanged() {
        // For example, a screen height of 220 minus a 30 pixel title and 20 pixels of location
        // line leaves 170.
        int listSize = screenHeight;
        listSize -= this.titleHeight("hotdeals");

        if (AppProperties.showHotDealsLocation) {
            listSize -= altStyleGetter().getHeight();
        }

        if (Platform.customSoftkeys) {
            listSize -= optionStyleGetter().getHeight();
            listSize -= this.softkeyFooterHeight();
        }

        this.measureItemHeight();

        // With 170 pixels left and a 34 pixel row this gives 5 deals per page.
        this.pageSize = listSize / this.itemHeight;
        this.selectedIndex = 0;

        ResponseCache[] hotDeals = SyncManager.getInstance().hotDeals;
        // A missing deal list counts as zero deals.
        int listLength = hotDeals == null ? 0 : hotDeals.length;

        // Rounds up: 12 deals at 5 per page gives 2 full pages plus 1 partial, so 3. An empty or
        // missing list gives 0 pages.
        pageCount = listLength / pageSize;
        if (listLength % pageSize > 0) {
            // Partial page
            pageCount++;
        }
        pageIndex = 0;
    }

    public HotDealsScreen() {
        SyncManager sync;

        sync = SyncManager.getInstance();

        // Stored deals are parsed only when none are in memory and the stored data is non-empty;
        // otherwise hotDeals stays null and the list shows the empty message.
        if (sync.hotDeals == null) {
            byte[] hotDeals = sync.store.get("hotdeals");
            if (hotDeals != null && hotDeals.length > 0) {
                sync.parseHotDeals(hotDeals);
            }
        }

        this.mode = 1;

        zipMode = 1;
        // The ZIP form starts from the ZIP used last.
        zipText = sync.getSetting("lastzip");
        zipField = new TextInputScreen("ZIP code", zipText, TextField.NUMERIC, this);

        // Runs after the deals are loaded so that pageCount counts them.
        this.onSizeChanged();
    }

    /**
     * Lays out every deal, without number markers, in one scroll buffer and records each row's
     * starting y in rowHeights. It reads sync.hotDeals directly, so deals must already be loaded.
     */
    public void fillScrollBuffer() {
        SyncManager sync = SyncManager.getInstance();

        this.measureItemHeight();

        this.beginScrollBuffer();

        this.useFooterStyle();

        this.setMargins(2, 6);

        this.menuStartY = cursorY;

        this.rowHeights = new int[sync.hotDeals.length];

        for (int pos = 0; pos < sync.hotDeals.length; pos++) {
            ResponseCache deal = sync.hotDeals[pos];
            this.rowHeights[pos] = cursorY;
            this.drawDeal(deal, -1);
        }

        this.menuEndY = cursorY;
        this.itemCount = sync.hotDeals.length;

        this.updateScroll();
    }

    /**
     * Draws one deal at the cursor: an optional "[n]" marker, the picture to its right, the name
     * cut to fit two lines and then the URL line. The margins it changes are restored at the end,
     * and the cursor always ends one itemHeight below the row top, so rows line up with the page
     * arithmetic whatever their content.
     */
    private void drawDeal(ResponseCache deal, int number) {
        int curY, maxY, startLeft, leftEnd, rightEnd;
        BitmapImage displayImage;

        curY = this.cursorY;
        startLeft = this.cursorX;
        maxY = this.cursorY;
        // The caller's margins are saved here and restored once the row is done.
        leftEnd = this.marginLeft;
        rightEnd = this.marginRight;

        String countMarker;
        // A number of -1 draws no marker, so the picture starts at the row's left edge.
        if (number == -1) {
            countMarker = "";
        } else {
            countMarker = "[" + number + "]";
        }

        this.addText(countMarker);

        int markerWidth = this.currentStyle.stringWidth(countMarker);

        deal.decodeImage();
        displayImage = deal.image;
        // The text column starts after the marker, the picture and a 4 pixel gap.
        this.setMargins(markerWidth + displayImage.image.getWidth() + 4, 2);

        this.cursorX = this.marginLeft;
        this.cursorY = maxY;
        // Shorten the name until it fits in two lines
        while ((screenWidth - (this.marginLeft + this.marginRight)) << 1 <
                (this.currentStyle.stringWidth(deal.name) * 6 / 5)) {
            // The loop test compares twice the text width against 6/5 of the name's width. For
            // example, with 100 pixels of width the limit is 200, so a name 180 wide, counted as
            // 216, loses six characters and gains "..." each pass. Names shorter than 8 characters
            // become "N/A". The shortened name is written back into the deal, so it stays
            // shortened afterwards.
            if (deal.name.length() < 8) {
                deal.name = "N/A";
                break;
            }
            deal.name = deal.name.substring(0, deal.name.length() - 6) + "...";
        }
        this.addText(deal.name);

        int nameEndY = cursorY;

        // The picture sits 2 pixels after the marker, at the row top.
        this.cursorX = startLeft + this.currentStyle.stringWidth(countMarker) + 2;
        this.cursorY = maxY;

        // Draw the deal's picture, if it has one, next to the marker
        if (deal.imageData != null && deal.imageData.length != 0) {
            deal.decodeImage();
            this.drawIcon(deal.image);
        }

        // Continue below the name
        this.cursorX = this.marginLeft;
        this.cursorY = nameEndY;

        this.useHighlightStyle();
        // The URL goes in the middle part of the line.
        this.addThreePartLine("", deal.url, "");

        this.useFooterStyle();
        this.marginLeft = leftEnd;
        this.marginRight = rightEnd;
        resetCursorX();
        // Steps by exactly one row height, however tall the name and picture drew.
        cursorY = curY + itemHeight;
    }

    private void readZipText() {
        zipText = zipField.textBox.getString();
    }

    public void drawContent(GraphicsPainter pixelWriter) {
        // Read first so the footer and commands below test the current ZIP text.
        this.readZipText();

        this.setMargins(0, 0);

        this.beginPaint();

        // Draw "hot deals" title
        this.showTitle("hotdeals");

        this.resetAlignment();

        SyncManager sync = SyncManager.getInstance();

        // The location line is shown only in list mode.
        if(this.mode == 1) {
        if (AppProperties.showHotDealsLocation) {
            this.useAltStyle();
            this.drawThreePartLine("", sync.getSetting("hotdeals.location"), "", true);
        }
        }

        if (mode == 1) {
            ResponseCache[] hotDeals = sync.hotDeals;
            if (hotDeals == null || hotDeals.length <= 0) {
                this.addText("");
                this.addText("None available at this time.");
            } else {
                this.useFooterStyle();
                this.setMargins(2, 2);

                int pos, num_draw;

                this.menuStartY = this.cursorY;
                num_draw = 0;
                // Draws only the current page. For example, pageIndex 2 with pageSize 5 gives
                // deals 10 to 14. Numbers restart at 1 on each page, which matches openDeal.
                for (pos = pageIndex * pageSize; pos < hotDeals.length && num_draw < pageSize; pos++, num_draw++) {
                    ResponseCache deal = hotDeals[pos];

                    this.drawDeal(deal, num_draw + 1);
                }

                this.menuEndY = this.cursorY;
                this.itemCount = num_draw;
            }

            this.setMargins(0, 0);
            if (Platform.customSoftkeys) {
                // With custom soft keys, the option line is placed just above the soft-key footer.
                this.cursorY = screenHeight;
                this.cursorY -= this.softkeyFooterHeight();
                this.cursorY -= optionStyleGetter().getHeight();
                this.useOptionStyle();
                this.alignCenter();
                this.drawWrappedText("[0] Modify Location", true);

                // Next is offered only before the last page. For example, with 3 pages it shows on
                // pages 0 and 1.
                if (pageIndex < pageCount - 1) {
                    this.drawFooter("Prev", "Next");
                } else {
                    this.drawFooter("Prev", "");
                }
            } else {
                this.alignCenter();
                this.alignBottom();
                this.useOptionStyle();
                this.drawWrappedText("[0] Modify Location", true);
            }
            // Draws the selection over the rows of the current page.
            this.drawSelection();
        } else if (mode == 2) {
            this.useAltStyle();
            this.resetAlignment();
            this.drawWrappedText("Change Location", true);
            this.useFooterStyle();

            this.alignCenter();

            this.addText("Please enter your local 5-digit zip code.");
            this.addText("");

            zipField.focused = (zipMode == 1);
            zipField.paintContent(pixelWriter);

            if (Platform.customSoftkeys) {
                // Submit is offered only once at least five characters are typed.
                if (zipText.length() >= 5) {
                    this.drawFooter("Prev", "Submit");
                } else {
                    this.drawFooter("Prev", "");
                }
            }
        }

        this.endPaint();

        // Commands are rebuilt on every paint so they follow the mode and the page. In the form,
        // Submit is command 3, which handleAction maps to resetLocation.
        this.clearCommands();
        if (this.mode == 2) {
            this.setCommand(1, "Prev");
            if (zipText.length() >= 5) {
                this.setCommand(3, "Submit");
            }
        } else {
            if (!Platform.customSoftkeys) {
                this.setCommand(1, "Prev");
                if (pageIndex < pageCount - 1) {
                    this.setCommand(2, "Next");
                }
            }
        }
    }

    /**
     * In the list, the first page leaves the screen through controller event 4 and a later page
     * steps back one page. In the form, it returns to the list without saving the ZIP.
     */
    private void goBack() {
        if (mode == 1) {
            if (pageIndex == 0) {
                MainController.getInstance().handleEvent(4);
                return;
            }

            pageIndex--;
            if (pageIndex < 0) {
                pageIndex = 0;
            } else {
                this.selectedIndex = 0;
            }
        } else if (mode == 2) {
            mode = 1;
        }

        this.repaint();
    }

    /**
     * Clamps to the last page, or the first when there are none, and resets the selection to the
     * page top.
     */
    private void showNextPage() {
        pageIndex++;

        // For example, with 3 pages, moving from page 1 to 2 gives 2, which already is the last
        // page, and with 0 pages the index stays 0.
        if (pageIndex >= pageCount - 1) {
            pageIndex = Math.max(pageCount - 1, 0);
        }

        this.selectedIndex = 0;

        this.repaint();
    }

    /**
     * Saving the ZIP as "lastzip" before clearing the deals lets the controller's event 29 work
     * from the new location. The mode is not changed here.
     */
    private void resetLocation() {
        SyncManager.getInstance().setSetting("lastzip", zipText);
        SyncManager.getInstance().hotDeals = null;
        MainController.getInstance().handleEvent(29);

        this.repaint();
    }

    /**
     * Maps a 1-based number on the page to a deal. For example, key 3 on pageIndex 1 with pageSize
     * 5 gives index 7. Numbers below 1 or above pageSize, and those past the end or with no deals,
     * are ignored.
     */
    private void openDeal(int keypress) {
        SyncManager sync = SyncManager.getInstance();

        if (keypress < 1 || keypress > pageSize) {
            return;
        }

        // Turns the 1-based key into a 0-based position, then offsets it by the pages before this
        // one.
        keypress--;
        keypress += (pageIndex * pageSize);

        if (sync.hotDeals == null || keypress >= sync.hotDeals.length) {
            return;
        }

        ResponseCache deal = sync.hotDeals[keypress];

        // The deal itself is handed to the controller with event 7.
        MainController.getInstance().handleEvent(7, deal);
    }

    private void showZipForm() {
        // Only the mode changes; the ZIP field keeps the text it already had.
        mode = 2;
        this.repaint();
    }

    private void syncZipField() {
        // The focused flag matters only while the form is shown.
        if (mode != 2) {
            return;
        }

        zipField.focused = (zipMode == 1);
    }

    public boolean handleAction(Event event) {
        // Read first so a submit uses the text that is in the field now.
        this.readZipText();

        // In the form, every event is handled here and never reaches the list code below.
        if (mode == 2) {
            switch (event.type) {
                case 0:
                    // Type 0 moves focus back onto the ZIP field.
                    if (zipMode == 2) {
                        zipMode = 1;
                    }
                    this.syncZipField();
                    this.repaint();
                    break;
                case 1:
                    // Down leaves the field, so select then submits.
                    zipMode = 2;
                    this.syncZipField();
                    this.repaint();
                    break;
                case 4:
                    // Select opens the editor while the field has focus, and submits otherwise.
                    if (zipMode == 1) {
                        zipField.show();
                    } else {
                        this.resetLocation();
                    }
                    break;
                case 7:
                    // Codes 3 and 1 match Submit and Prev; other codes are ignored but still
                    // reported as handled.
                    switch (event.code) {
                        case 3:
                            this.resetLocation();
                            break;
                        case 1:
                            this.goBack();
                            break;
                    }
                    this.repaint();
                    return true;
                default:
                    return false;
            }

            this.repaint();
            return true;
        }

        switch (event.type) {
            case 5:
                this.goBack();
                break;
            case 4:
                // A code of -1 carries no number, so the selected row, which is 0-based, is opened
                // as number selectedIndex + 1.
                if (event.code != -1) {
                    this.openDeal(event.code);
                } else {
                    this.openDeal(this.selectedIndex + 1);
                }
                break;
            case 6:
                // Type 6 moves to the next page.
                if (mode == 2) {
                    resetLocation();
                } else {
                    this.showNextPage();
                }
                break;
            case 1:
            case 0:
                // When a number arrives with a vertical event it opens that deal; otherwise
                // handleKey moves the selection.
                if (event.code != -1) {
                    this.openDeal(event.code);
                } else {
                    this.handleKey(event);
                    this.repaint();
                }
                break;
            case 7:
                // Codes 1 and 2 match Prev and Next, 3 submits the ZIP and 0 opens the ZIP form.
                switch (event.code) {
                    case 1:
                        this.goBack();
                        break;
                    case 2:
                        this.showNextPage();
                        break;
                    case 3:
                        this.resetLocation();
                        break;
                    case 0:
                        this.showZipForm();
                        break;
                    default:
                        return false;
                }
                break;
            default:
                // Any other event uses its code: 0 opens the ZIP form, matching the "[0] Modify
                // Location" label, and other codes go to openDeal, which ignores numbers that are
                // off the page.
                if (event.code == 0) {
                    this.showZipForm();
                } else {
                    this.openDeal(event.code);
                }
        }

        return true;
    }
}
