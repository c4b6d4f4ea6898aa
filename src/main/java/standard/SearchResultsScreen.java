package standard;

/**
 * Lists the offers for one product with up to nine numbered rows per page, sortable by price
 * or by distance.
 */
public final class SearchResultsScreen extends MenuScreen {
    private ProductOffers result;
    private String title;
    private int perPage;
    private int pageIndex;
    private int pageCount;
    private boolean hasDistances;

    public final void onSizeChanged() {
    	int availableHeight = screenHeight - titleHeight("search");
        availableHeight -= altStyleGetter().getHeight();
        availableHeight -= optionStyleGetter().getHeight();
        if (Platform.customSoftkeys){
        	availableHeight -= softkeyFooterHeight();
        }
        // hasDistances is set when any offer has a positive distance. Only then does digit 0 sort,
        // and only then is the sort label drawn.
        this.hasDistances = false;
        for (int x = 0; x < this.result.offers.length; x++) {
            if (this.result.offers[x].distance > 0) {
                this.hasDistances = true;
                break;
            }
        }
        this.perPage = availableHeight / footerStyleGetter().getHeight();
        if (this.perPage > 9) {
            this.perPage = 9;
        }

        // The page count is rounded up: 10 offers at 9 per page give 2 pages.
        this.pageCount = this.result.offers.length / this.perPage;
        if ((this.result.offers.length % this.perPage) > 0) {
            this.pageCount += 1;
        }

        this.pageIndex = 0;
        this.selectedIndex = 0;
        this.itemHeight = footerStyleGetter().getHeight();
    }

    /**
    * Search Results
    */
    public SearchResultsScreen(ProductOffers result) {
    	this.result = result;
        this.title = result.product.name;
        // Names longer than 45 characters are cut to 45 plus "..", but only when there are more
        // than five offers.
        if ((this.title.length() > 45) && (result.offers.length > 5)) {
            this.title = new StringBuffer().append(this.title.substring(0, 45)).append("..").toString();
        }
        this.onSizeChanged();
    }

    public final void fillScrollBuffer() {
        beginScrollBuffer();

        this.useFooterStyle();
        this.setMargins(2, 8);
        
        menuStartY = cursorY;

        this.rowHeights = new int[result.offers.length];
        for (int offerCount = 0; offerCount < this.result.offers.length; offerCount++) {
        	this.rowHeights[offerCount] = this.cursorY;
            this.drawResult(this.result.offers[offerCount], -1);
        }
        menuEndY = cursorY;
        this.itemHeight = currentStyle.getHeight();
        this.itemCount = this.result.offers.length;

        updateScroll();
    }

    private void drawResult(DataRecord offer, int num) {
        if (offer == null) {
            return;          
        }

        // price is shown in cents: 1205 shows as "$12.05" and 1250 as "$12.50".
        // Zero shows nothing.
        long price = offer.price;
        String priceStr = "";
        if (price != 0) {
            String cents = ".";
            if ((price % 100) < 10) {
                cents = ".0";
            }
            priceStr = new StringBuffer().append("$").append(price / 100).append(cents).append(price % 100)
                    .toString();
        }

        // distance is shown in hundredths of a mile, and 0 means online. Example: 325 shows as "3.25
        // miles", or in kilometre mode as 325 * 161 / 100 = 523, shown as "5,23 km". Negative
        // values show nothing.
        int distance = offer.distance;
        String distanceStr = "";
        if (distance == 0) {
            distanceStr = "online";
        } else {
        	if(SyncManager.getInstance().getSetting("distanceunits").equals("0")){//use miles
        		distanceStr = "";
	            if (distance > 0) {
	                String kmUnits = ".";
	                if ((distance % 100) < 10) {
	                    kmUnits = ".0";
	                }
	                distanceStr = new StringBuffer().append(distance / 100).append(kmUnits).append(
	                        distance % 100).append(" miles").toString();
	            }
	        }else{//use kilometers
        		distance = (distance * 161) / 100; //CONVERT MILES TO KM
        		distanceStr = "";
	            if (distance > 0) {
	                String kmUnits = ",";
	                if ((distance % 100) < 10) {
	                    kmUnits = ",0";
	                }
	                distanceStr = new StringBuffer().append(distance / 100).append(kmUnits).append(
	                        distance % 100).append(" km").toString();
	            }
	        	
	        }
        }
    
		if (num == -1) {
			this.addThreePartLine("", distanceStr, priceStr);
		}else{
			this.addThreePartLine(new StringBuffer().append("[").append(num).append("]").toString(), distanceStr, priceStr);
		}
    }

    /**
     * Bubble-sorts the offers in place, by distance while sortByDistance is true and by price
     * otherwise, repeating passes until one makes no swap. Equal keys keep their order. The flag is
     * flipped afterwards, so repeated calls alternate the key.
     */
    private void sortOffers() {
    	int x;
        boolean sorted;
    	DataRecord temp;
		
    	if(this.result.sortByDistance){
    		//sort by distance
    		sorted = true;
            while(sorted == true){
            	sorted = false;
            	for(x = 0; x < this.result.offers.length-1; x++){
	    			if(this.result.offers[x].distance > this.result.offers[x+1].distance){
	    				sorted = true;
	    				temp = this.result.offers[x+1];
	    				this.result.offers[x+1] = this.result.offers[x];
	    				this.result.offers[x] = temp;
	    			}
				}
    		}
    	}else{
    		//sort by price
    		sorted = true;
    		while(sorted == true){
    			sorted = false;
	            for(x = 0; x < this.result.offers.length-1; x++){
	    			if(this.result.offers[x].price > this.result.offers[x+1].price){
	    				sorted = true;
	    				temp = this.result.offers[x+1];
	    				this.result.offers[x+1] = this.result.offers[x];
	    				this.result.offers[x] = temp;
	    			}
				}
    		}
    	} 
    	
    	this.result.sortByDistance = !this.result.sortByDistance;
    }
    
    public final void drawContent(GraphicsPainter g) {
        this.setMargins(0, 0);
        this.beginPaint();
        
        this.showTitle("search");
        
        this.useAltStyle();
		this.resetAlignment();
		
		this.drawWrappedText(this.result.product.name, true);
        this.useFooterStyle();
        
        this.setMargins(2, 2);

        menuStartY = cursorY;
        // Row labels restart at [1] on every page, and openOffer relies on this to map a digit
        // back to an offer.
        int cnt = this.pageIndex * this.perPage;
        int page = 0;

        for (; (cnt < this.result.offers.length) && (page < this.perPage); cnt++, page++) {
            this.drawResult(this.result.offers[cnt], page + 1);
        }
        menuEndY = cursorY;
        this.itemHeight = currentStyle.getHeight();

        this.itemCount = page;

        this.useOptionStyle();
        this.setMargins(0, 0);
        this.alignCenter();
        
        this.cursorY = screenHeight - (defaultStyleGetter().getHeight() + this.softkeyFooterHeight());
        
        if(this.result.offers.length > 1 && this.hasDistances){        	
        	String sortType;
        	
        	if(this.result.sortByDistance){
        		sortType = "[0] Sort by distance";
        	}else{
        		sortType = "[0] Sort by price";
        	}
            this.drawWrappedText(sortType, true);
        }
        
		if (Platform.customSoftkeys) {
	        if (pageIndex < pageCount - 1) {
				this.drawFooter("Prev", "Next");
			}else{
				this.drawFooter("Prev", "");
			}
		} else {
			this.clearCommands();
			this.setCommand(3, "Prev");
	        if (this.pageIndex < (this.pageCount - 1)) {
	    		this.setCommand(4, "Next");
	    	}
		}
		
		this.drawSelection();
		this.endPaint();
		
    }

    /**
     * Turns a digit into an absolute offer index, or uses the current selection when there is no
     * digit. Example: 9 per page, page 1, digit 2 gives index 10. An index outside the offers is
     * ignored.
     */
    private void openOffer(int eventCode) {
		int index;
		if (eventCode == -1) {
			index = this.selectedIndex + (this.perPage * this.pageIndex);
		} else {
			index = (eventCode - 1) + (this.perPage * this.pageIndex);
		}
		if ((index >= this.result.offers.length) || (index < 0)) {
			return;
		}
		DataRecord product = this.result.offers[index];
		MainController.getInstance().handleEvent(7, product);
    }

    /**
     * On the first page this hands event 4 to MainController instead of paging.
     */
    private void previousPage() {
    	if(this.pageIndex == 0){
			MainController.getInstance().handleEvent(4);
    	}else if(this.pageIndex > 0){
    		this.pageIndex--;
    		this.selectedIndex = 0;
    		repaint();
    	}
    }
    
    private void nextPage() {
    	if(this.pageIndex < (this.pageCount - 1)){
    		this.pageIndex++;
    		this.selectedIndex = 0;
    		repaint();
    	}
    }

    public final boolean handleAction(Event event) {
    	// event types: 0/1 up/down, 4 fire, 5/6 soft keys, 7 command
    	switch (event.type) {
        case 0:
		case 1:
			this.handleKey(event);
			return true;
        case 4:
			this.openOffer(event.code);
			repaint();
		    return true;
        case 5:
			previousPage();
			break;
        case 6:
			nextPage();
			break;
        case 7:
		        switch (event.code) {
		        case 1:
		        	// Commands 1 and 2 preset the flag so the following sort uses price or
		        	// distance respectively.
		        	this.result.sortByDistance = false;
		        	sortOffers();
		            break;
		        case 2:
		        	this.result.sortByDistance = true;
		        	sortOffers();
		            break;
		        case 3:
		        	previousPage();
		            break;
		        case 4:
		        	this.nextPage();
		            break;
		        case 5:
		        	previousPage();
		            break;
		        default:
		        	return false;
		        }
		        return true;
		    
        default:
        	// Digit 0 sorts only when hasDistances is set. Any other key, including one with no digit
        	// (code -1), opens an offer through openOffer.
        	if(event.code == 0){
        		if(this.hasDistances){
	        		this.sortOffers();
	        	}
        	}else{
        		this.openOffer(event.code);
        	}
        	
            repaint();
		    return true;
        }
        return false;
    }
}
