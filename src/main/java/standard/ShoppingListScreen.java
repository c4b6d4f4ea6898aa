package standard;

import java.util.Hashtable;

/**
 * Pages the saved shopping list with up to nine numbered rows per page. An item with source 99
 * counts as deleted: it stays in items but is left out of visibleItems. In delete mode, picked
 * marks an item picked for deletion.
 */
public final class ShoppingListScreen extends MenuScreen {
    private Header[] items;
    private Header[] visibleItems;
    private int perPage = -1;
    private int pageCount = -1;
    private int pageIndex = 0;
    private boolean deleteMode = false;
    private boolean optionsShown = false;
    private String[] menuValues;
    private String[] menuValuesDelete;
   
    private Hashtable imageCache;
    private Hashtable nameCounts;

    /**
     * Works out rows per page from the height left under the title, the alt-style header, the
     * options line and, with custom soft keys, the soft-key footer. Rows are picked with
     * digits 1 to 9, so the result is capped at 9. Example: 200 px left with a 20 px row gives 10,
     * which becomes 9. The page count is then worked out again for it.
     */
    public final void onSizeChanged() {
        this.imageCache = new Hashtable();

        int availableHeight = screenHeight - titleHeight("shoppinglist");
        availableHeight -= altStyleGetter().getHeight();
        availableHeight -= optionStyleGetter().getHeight();
        if (Platform.customSoftkeys){
        	availableHeight -= softkeyFooterHeight();
        }
        this.perPage = availableHeight / footerStyleGetter().getHeight();
        
        if (this.perPage > 9) {
            this.perPage = 9;
        }

        this.scrollOffset = 0;
        this.selectedIndex = 0;
        this.itemCount = 0;
        this.buildVisibleItems();
    }
    
    /**
     * Without custom soft keys, the soft keys become MIDP commands. IDs 7 and 8 come back to
     * handleAction as command codes 7 and 8. Next is offered only when a later page exists.
     */
    private void setPageCommands(){
    	this.clearCommands();
    	if (Platform.customSoftkeys == false) {
        	this.setCommand(7, "Prev");
        	if (this.pageIndex < (this.pageCount - 1)) {
        		this.setCommand(8, "Next");
        	}
    	}
    }

    /**
    * Shopping List
    */
    public ShoppingListScreen() {
    	this.items = SyncManager.getInstance().getShoppingList();
        
        this.menuValues = new String[] { "Personalize", "Delete Mode" };
        this.menuValuesDelete = new String[] {"Go back", "Delete"};
        // onSizeChanged works out perPage, then builds the visible items and the page count with
        // buildVisibleItems, which divides by it.
        this.onSizeChanged();
        
        if (Platform.customSoftkeys == false) {        
        	this.optionLabels = this.menuValues;
        	this.setPageCommands();
        }
    }

    /**
     * Draws one row: stock icon, title with a duplicate counter, and price. A pos of -1 draws no
     * number label.
     */
    private void drawItem(Header product, int pos) {
    		boolean disabled;
    		disabled = (this.deleteMode && product.picked);

    		char stockLevel;
            // A source of 1 gives 'M'. Otherwise sources above 10 lose 10 first, then 2 gives 'F', 3
            // gives 'L' and anything else '?'. Example: 12 becomes 2, giving 'F'. 11 becomes 1,
            // giving '?', because the check for 1 runs before the subtraction.
            int countRaw = product.source;
            if (countRaw == 1) {
                stockLevel = 'M';
            } else {
                boolean good = true;
                if (countRaw > 10) {
                    countRaw -= 10;
                    good = false;
                }

                char l;
                if (countRaw == 2) {
                    l = 'F';
                } else if (countRaw == 3) {
                    l = 'L';
                } else {
                    l = '?';
                }

                // charAt(0) keeps only the letter, so the "+" never reaches stockLevel.
                stockLevel = new StringBuffer().append(l).append(good ? "+" : "").toString()
                        .charAt(0);
            }

            String imagekey = "msl_q";
            
            switch (stockLevel) {
            case 'F':
                imagekey = "msl_f";
                break;
            case 'L':
                imagekey = "msl_l";
                break;
            case 'M':
                imagekey = "msl_m";
                break;
            }
            // Each icon is loaded once per cache, and onSizeChanged replaces the cache.
            if (this.imageCache.containsKey(imagekey) == false) {
            	this.imageCache.put(imagekey, BitmapImage.loadResource("/" + imagekey + ".png"));
            }
            BitmapImage icon = (BitmapImage) this.imageCache.get(imagekey);

            String title;
            title = product.name;
            // The first row with a given name shows no prefix, the second shows "(1)  " and the
            // third "(2)  ". nameCounts must be reset before every pass over the rows, or the
            // numbering carries over between paints.
            Integer nameCount = (Integer) this.nameCounts.get(title);
            String countPrefix = "";
            if (nameCount == null) {
            	this.nameCounts.put(title, new Integer(1));
            } else {
            	countPrefix = new StringBuffer().append("(").append(nameCount.toString()).append(")  ").toString();
            	this.nameCounts.put(title, new Integer(nameCount.intValue() + 1));
            }
            
    		String price;
    		// price is read as cents, and integer division drops the remainder: 1999 shows as
    		// "$19". Zero or negative shows no price.
    		if (product.price > 0) {
    			price = "$" + product.price / 100;	
    		} else {
    			price = "";
    		}
    		
    		String numLabel = "";
    		if(pos == -1){
    			numLabel = "";
    		}else{
    			numLabel= "[" + pos + "]";
    		}
    		
    		this.drawThreePartLine(numLabel,
					new StringBuffer().append("  ").append(title).toString(), countPrefix + price, disabled);
			
		int savedX = this.cursorX;
		int savedY = this.cursorY;

		// draw the stock icon right after the number label, on the line just written
		this.cursorX = this.marginLeft + this.currentStyle.stringWidth(numLabel);
		this.cursorY -= this.currentStyle.getHeight() + 1;
		
		this.drawIcon(icon);
		
		this.cursorX = savedX;
		this.cursorY = savedY;
    }

    /**
     * Lays out every visible row into the scroll buffer and records each row's starting y in
     * rowHeights.
     */
    public final void fillScrollBuffer() {
        this.nameCounts = new Hashtable();

        beginScrollBuffer();

        resetAlignment();
        this.useFooterStyle();

        if(deleteMode){
        	this.setMargins(12, 6);
        }else{
        	this.setMargins(2, 6);
        }
        
        menuStartY = cursorY;

        this.rowHeights = new int[visibleItems.length];
        if (this.visibleItems.length != 0) {
    		for (int i = 0; i < this.visibleItems.length; i++) {
    			this.rowHeights[i] = this.cursorY;
    			this.drawItem(this.visibleItems[i], -1);
    		}
		} else {
			//there are no products in the shopping list, put a label on screen instead
			this.alignCenter();
			this.addText("");
			this.addText("There are no products saved in your shopping list.");
		}
        
        menuEndY = cursorY;
        this.itemHeight = currentStyle.getHeight();
        this.itemCount = this.visibleItems.length;

        updateScroll();
    }

    /**
     * Commits delete mode. Every picked item gets source 99, the full list with those marks is
     * saved, and visibleItems is rebuilt so the marked items disappear.
     */
    private void deletePicked() {
    	int x = 0;

        for (x = 0; x < this.items.length; x++) {
            if (this.items[x].picked == true) {
            	this.items[x].source = 99;
            }
        }
    	
    	SyncManager.getInstance().saveShoppingList(this.items);
    	this.buildVisibleItems();
    }

    /**
     * Rebuilds visibleItems in two passes (count, then copy) and rounds the page count up.
     * Example: 10 visible items at 9 per page give 2 pages. An empty list gives 0 pages.
     */
    private void buildVisibleItems() {
        int x = 0;
        int y = 0;
        
        // items with source 99 are deleted and not shown
        for (x = 0; x < this.items.length; x++) {
            if (this.items[x].source != 99) {
                y++;
            }
        }

        this.visibleItems = new Header[y];
        y = 0;
        for (x = 0; x < this.items.length; x++) {
        	if(this.items[x].source != 99){
        		this.visibleItems[y] = this.items[x];
        		y++;
        	}
        }

        this.pageCount = this.visibleItems.length / this.perPage;
        if ((this.visibleItems.length % this.perPage) > 0) {
            this.pageCount += 1;
        }
    }

    public final void drawContent(GraphicsPainter g) {
		int index;
		
        this.setMargins(0, 0);
        
        this.beginPaint();
        this.showTitle("shoppinglist");
        
        this.resetAlignment();
        
        if(this.visibleItems.length>0){
            if (deleteMode) {
            	//SHOW LABEL TO SAY PLEASE SELECT THE ITEMS TO DELETE
            	this.useAltStyle();
          		this.drawWrappedText("Select Products to Delete", true);
            }else {
            	//SHOW LABEL TO TELL HOW MANY ITEMS ARE IN THE LIST
            	
            	this.useAltStyle();
        		this.drawThreePartLine(new StringBuffer().append(this.visibleItems.length).toString(), "Items", "", true);
            }
            
            index = 1;
            
            this.resetAlignment();
            this.useFooterStyle();

            this.nameCounts = new Hashtable();

            menuStartY = cursorY;
            // Starts at the first item of the current page and numbers rows from 1. handleAction
            // repeats this loop, so digit n selects the row labelled [n]. Example: page 1 at 9 per
            // page shows items 9 to 17 as [1] to [9].
            for (int cnt = (pageIndex * perPage); (cnt < visibleItems.length) && index <= 9 && ((index - 1) < perPage); cnt++, index++) {
                this.drawItem(visibleItems[cnt], index);
            }
            menuEndY = cursorY;
            this.itemHeight = currentStyle.getHeight();

            this.itemCount = index - 1;
        }else{
        	//there are no products in the shopping list, put a label on screen instead
        	this.resetAlignment();
			this.useFooterStyle();
			this.setMargins(3, 3);
			this.addText("");
			this.addText("You currently have no items saved in My Shopping List.");
        }
        
        this.cursorY = screenHeight;
        if (Platform.customSoftkeys){
        	this.cursorY -= this.softkeyFooterHeight();
        }
        
        String optionsLabel;
        if (this.optionLabels != null) {
			this.setMargins(0, 0);
			optionsLabel = "[0] Options Menu";
			// While optionsShown is true, the options menu is drawn and the label offers to hide
			// it.
			if(this.optionsShown){
				this.showOptionsMenu();
				optionsLabel = "[0] Hide";
			}
			this.cursorY -= optionStyleGetter().getHeight();
			this.useOptionStyle();
			this.alignCenter();
			this.drawWrappedText(optionsLabel, true);
		}
        
        if (deleteMode) {
        	if(Platform.customSoftkeys){
        		this.drawFooter("Cancel", "Delete");
        	}else{
        		this.setPageCommands();
        	}
		} else {
			if(Platform.customSoftkeys){
				if (pageIndex < pageCount - 1) {
					this.drawFooter("Prev", "Next");
				}else{
					this.drawFooter("Prev", "");
				}	
			}else{
				this.setPageCommands();
			}
		}
        
		this.drawSelection();
		
		this.endPaint();	
    }

    /**
     * In delete mode, key 1 cancels: every picked flag is cleared so no selection survives, and
     * paging restarts at page 0.
     */
    public final void onKeyOne() {
        if (this.deleteMode) {
            this.deleteMode = false;
            int x = 0;
            for (x = 0; x < this.items.length; x++) {
                this.items[x].picked = false;
            }
            this.pageIndex = 0;
            this.optionLabels = menuValues;
        } else {
            MainController.getInstance().handleEvent(19);
        }
        repaint();
    }

	private void exitDeleteMode() {
		this.deleteMode = false;
        for (int x = 0; x < this.items.length; x++) {
            this.items[x].picked = false;
        }
        this.pageIndex = 0;
    	this.scrollOffset = 0;

		if(this.visibleItems.length < 1){
			this.selectedIndex = -1;
		}else{
			this.selectedIndex = 0;
		}
		
        this.selectedIndex = 0;
        this.optionLabels = menuValues;
        setPageCommands();
	}
	
	private void enterDeleteMode() {
		this.deleteMode = true;
        this.pageIndex = 0;
        this.optionLabels = menuValuesDelete;
	}
    
    /**
     * deletePicked must run before exitDeleteMode, because exitDeleteMode reads visibleItems.length
     * and needs the rebuilt array.
     */
    public final void onKeyTwo() {
        if (this.deleteMode) {
            deletePicked();
            this.exitDeleteMode();
        } else {
        	this.enterDeleteMode();
        }
        repaint();
    }

    /**
     * On the first page this does not page back. In delete mode it leaves delete mode and clears
     * every selection. In normal mode it hands event 4 to MainController.
     */
    private void previousPage() {
        if (this.deleteMode) {
            if (this.pageIndex < 1) {
                this.deleteMode = false;
                this.optionLabels = menuValues;
                
                //unselect all items
                for (int x = 0; x < this.items.length; x++) {
                	this.items[x].picked = false;
                }
            } else {
                this.pageIndex--;
            }
        } else {
            if (this.pageIndex < 1) {
            	MainController.getInstance().handleEvent(4);
            } else {
                this.pageIndex--;
            }
        }
        repaint();
    }
    
    /**
     * Stops at the last page.
     */
    private void nextPage(){
		if (this.pageIndex < this.pageCount - 1) {
			this.pageIndex++;
		}
		repaint();
    }

    public final boolean handleAction(Event event) {
        int code = -1;
        // event types: 0/1 up/down, 4 fire, 5/6 soft keys, 7 command
        switch (event.type) {
        case 0:
        case 1:
	        	// A key that is both a direction and a digit counts as the digit. A plain
	        	// direction moves the selection.
	        	if(event.code == -1){
	        		this.handleKey(event);
	        	}else{
	        		code = event.code;
	        	}
        	break;
        case 4:
        	if(event.code == -1){
        		// Fire without a digit acts as if the digit of the selected row, counted from 1,
        		// was pressed.
        		code = this.selectedIndex + 1;
        	}else{
        		code = event.code;
        	}
            break;
        case 5:
        	this.previousPage();
        	break;
        case 6:
        	// In delete mode the right soft key is Delete.
        	if (this.deleteMode) {
        		this.onKeyTwo();
        	} else {
        		this.nextPage();
        	}
        	break;
        case 7:
	        	switch (event.code) {
		        case 1:
		        	this.exitDeleteMode();
		        	break;
		        case 2:
		        	this.deletePicked();
		        	this.exitDeleteMode();
		        	break;
		        case 3:
		        	for(int x = 0; x < this.visibleItems.length; x++){
		        		// Inverts the selection of every visible item, then rebuilds the scroll
		        		// buffer so the rows show the new state.
		        		this.visibleItems[x].picked = !this.visibleItems[x].picked;
		        	}
                    fillScrollBuffer();
                    repaint();
		        	break;
		        case 4:
		        	this.enterDeleteMode();
		        	break;
		        case 5:
		        	MainController.getInstance().handleEvent(8);
		        	break;
		        case 6:
		        	MainController.getInstance().handleEvent(4);
		        	break;
		        case 7:
                    previousPage();
		        	break;
		        case 8:
                    nextPage();
		        	break;
		        default:
		        	return false;
	        	}

                repaint();
	        	return true;
            
        default:
            code = event.code;
            break;
        }

        if (code != -1) {
            // Digit 0 toggles the options menu. Any other digit pressed while the menu is shown
            // goes to dispatchCommand and closes the menu.
            if (code == 0) {
                this.optionsShown = !this.optionsShown;
                this.selectedIndex = 0;
            } else if (this.optionsShown) {
                this.optionsShown = false;
                this.selectedIndex = 0;

                this.dispatchCommand(code);
            } else {
	            int index = code;
	            boolean found = false;
	            int cnt = 0;
	        	// Digits above perPage match no row and are ignored.
	        	if(index <= this.perPage){
	        		index = 1;
	        		
	                for (cnt = (this.pageIndex * this.perPage); (cnt < this.visibleItems.length) && index <= 9 && ((index - 1) < this.perPage); cnt++, index++) {
	                    if(index == code){
	                    	found = true;
	    	    			break;
	                    }
		        	}
	        	}
	        	if (found == true) {
	    	    	Header header = visibleItems[cnt];
    	        	if (this.deleteMode) {
                        header.picked = !header.picked;
                        repaint();
                	} else {
			    	    // Counts above 10 lose 10 when the item is opened, and the list is saved
			    	    // afterwards so the change persists.
			    	    int countRaw = header.source;
		
		                if (countRaw > 10) {
		                    header.source -= 10;
		                }
		                
		                DataRecord offer = new DataRecord(header.key, header.price, header.online ? 0 : -1,
								header.sender, header.user);
						
						MainController.getInstance().handleEvent(7, header.token, offer,
								new Long(header.date));
		    	    	
		    	    	SyncManager.getInstance().saveShoppingList(this.items);
                	}
	    	    }
	        }

            repaint();
            return true;
        }
        return false;
    }
}
