package standard;

/**
 * Pages of search results. Rows are picked with digit keys 1 to 9, so a page never holds more than
 * 9 items.
 */
public final class SearchResults extends MenuScreen {
   private SearchResponseParser results;
   private int totalCount;
   private int loadedCount;
   private int rowsFit;
   private int itemsPerPage;
   private int pageCount;
   private int currentPage;
   private int filterMode;
   private int sortMode;
   private ProductOffers[] items;
   private boolean allLoaded = false;
   private LoadingIndicator loader;
   private String filterLabel;
   private String sortLabel;
   private boolean needsRedraw;

   public final void onSizeChanged() {
      // Height left for result rows is the screen minus the title and two style bands. When the
      // footer is painted in the canvas, one more font line is taken off for it.
      int available = screenHeight - this.titleHeight("search") - altStyleGetter().getHeight() - optionStyleGetter().getHeight();
      if(Platform.customSoftkeys) {
         available -= this.softkeyFooterHeight();
      }

      // Rounds down. For example, 150 pixels of space with 15-pixel rows gives 10 rows, which line
      // 29 then caps to 9.
      this.rowsFit = available / footerStyleGetter().getHeight();
      this.itemsPerPage = this.rowsFit;
      // The cap keeps each row on a single digit key, because 0 is taken by "[0] New search".
      if(this.itemsPerPage > 9) {
         this.itemsPerPage = 9;
      }

      this.selectedIndex = 0;
      this.itemHeight = footerStyleGetter().getHeight();
   }

   public SearchResults(Packet packet) {
      this.results = (SearchResponseParser)packet;
      this.onSizeChanged();
      // -1 means "not known yet". onShow fills these in once results arrive, and until then
      // drawContent shows "Searching...".
      this.totalCount = -1;
      this.loadedCount = -1;
      this.pageCount = -1;
      this.currentPage = 0;
      // Without an in-canvas footer, the page commands are set as soft commands instead.
      if(!Platform.customSoftkeys) {
         this.setPageCommands();
      }

      this.loader = new LoadingIndicator(this);
   }

   /**
    * Sets the soft commands. "Prev" is always present and "Next" only when a later page exists.
    * Their codes 7 and 9 are handled in handleAction.
    */
   private void setPageCommands() {
      this.clearCommands();
      this.setCommand(7, "Prev");
      if(this.pageCount - 1 > this.currentPage) {
         this.setCommand(9, "Next");
      }

   }

   /**
    * Only a real change resets the selection and scroll, so picking the current mode again costs
    * no repaint.
    */
   private void setFilter(int filter, int sort) {
      if(this.filterMode != filter || this.sortMode != sort) {
         this.filterMode = filter;
         this.sortMode = sort;
         this.selectedIndex = 0;
         this.scrollOffset = 0;
         this.needsRedraw = true;
         this.repaint();
      }
   }

   /**
    * Builds a filtered and sorted copy of the results. results.results itself keeps its order,
    * because the page indexing in drawContent and handleAction relies on it.
    */
   public final void fillScrollBuffer() {
      this.beginScrollBuffer();
      int count = this.results.results.length;
      ProductOffers[] list = new ProductOffers[count];
      System.arraycopy(this.results.results, 0, list, 0, count);
      int i;
      int j;
      switch(this.filterMode) {
      case 0:
         this.filterLabel = "All";
         break;
      case 1:
         this.filterLabel = "Local";
         // "Local" keeps a product if any offer has a nonzero distance, and "Online" keeps one if
         // any offer has distance 0. A product with both kinds of offer appears under both filters.
         ProductOffers[] local = new ProductOffers[count];
         j = 0;

         for(i = 0; i < list.length; ++i) {
            ProductOffers product = list[i];
            boolean matches = false;

            for(int k = 0; k < product.offers.length; ++k) {
               if(product.offers[k].distance != 0) {
                  matches = true;
                  break;
               }
            }

            if(matches) {
               local[j] = list[i];
               ++j;
            }
         }

         list = local;
         count = j;
         break;
      case 2:
         this.filterLabel = "Online";
         ProductOffers[] online = new ProductOffers[count];
         j = 0;

         for(i = 0; i < list.length; ++i) {
            ProductOffers product = list[i];
            boolean matches = false;

            for(int k = 0; k < product.offers.length; ++k) {
               if(product.offers[k].distance == 0) {
                  matches = true;
                  break;
               }
            }

            if(matches) {
               online[j] = list[i];
               ++j;
            }
         }

         list = online;
         count = j;
         break;
      default:
         // Only modes 0 to 2 are ever set by handleAction, so any other value throws.
         throw new RuntimeException("P/S/R/V: " + this.filterMode);
      }

      switch(this.sortMode) {
      case 0:
         this.sortLabel = "most popular";
         break;
      case 1:
         this.sortLabel = "price";

         // insertion sort by lowest price
         for(i = 1; i < count; ++i) {
            ProductOffers current = list[i];

            // The strict ">" keeps products with equal prices in their earlier order.
            for(j = i; j > 0 && list[j - 1].getMinPrice() > current.getMinPrice(); --j) {
               list[j] = list[j - 1];
            }

            list[j] = current;
         }
         break;
      case 2:
         this.sortLabel = "ABC";

         // insertion sort by name, ignoring case
         for(i = 1; i < count; ++i) {
            ProductOffers current = list[i];

            // The strict ">" keeps names that compare equal in their earlier order.
            for(j = i; j > 0 && list[j - 1].product.name.toLowerCase().compareTo(current.product.name.toLowerCase()) > 0; --j) {
               list[j] = list[j - 1];
            }

            list[j] = current;
         }
         break;
      default:
         throw new RuntimeException("P/S/R/S: " + this.sortMode);
      }

      this.useFooterStyle();
      this.resetAlignment();
      this.setMargins(2, 8);
      this.menuStartY = this.cursorY;
      // Records the starting y of each row, for scrolling.
      this.rowHeights = new int[count];

      for(i = 0; i < count; ++i) {
         this.rowHeights[i] = this.cursorY;
         this.appendItem(list[i], -1);
      }

      this.menuEndY = this.cursorY;
      this.itemHeight = this.currentStyle.getHeight();
      this.itemCount = count;
      this.updateScroll();
      this.items = list;
   }

   /**
    * A number of -1 means the row gets no "[n]" prefix.
    */
   private void appendItem(ProductOffers product, int number) {
      String prefix;
      if(number == -1) {
         prefix = "";
      } else {
         prefix = "[" + number + "]";
      }

      if(product != null) {
         long minPrice = product.getMinPrice();
         String priceText;
         // A price of 0 shows no price. Otherwise the value is divided by 100 and truncated, so
         // 1999 shows as "$19".
         if(product.getMinPrice() == 0L) {
            priceText = "";
         } else {
            priceText = "$" + minPrice / 100L;
         }

         this.addThreePartLine(prefix, product.product.name, priceText);
      } else {
         // A null entry is a result that has not arrived yet.
         this.addThreePartLine(prefix, "(Loading)", "");
      }

   }

   /**
    * Called repeatedly while results arrive. Once allLoaded is set, it does nothing.
    */
   public final void onShow() {
      if(!this.allLoaded) {
         if(this.results.commError) {
            MainController.getInstance().showAlert("Communications Error", "There was an error in communicating with the server. Please try again. (" + HttpClient.lastError + ")", null, "search");
         } else if(this.results.errorText != null) {
            MainController.getInstance().showAlert("SEARCH ERROR", this.results.errorText, null, "search");
         } else {
            if(this.results.results != null) {
               if(this.pageCount == -1) {
                  // Rounds up. For example, 20 results at 9 per page gives 2 full pages plus 1
                  // partial page, so 3 pages.
                  this.pageCount = this.results.results.length / this.itemsPerPage;
                  if(this.results.results.length % this.itemsPerPage > 0) {
                     ++this.pageCount;
                  }

                  this.currentPage = 0;
                  this.selectedIndex = 0;
               }

               // Set only once, from the array length, which counts slots whether or not they are
               // filled yet.
               if(this.totalCount == -1) {
                  this.totalCount = this.results.results.length;
                  this.loadedCount = 0;
               }

               boolean allPresent = true;
               int index = 0;

               // Scans up to the first null slot. loadedCount becomes that index and never
               // decreases. If no slot is null, loading is complete.
               while(true) {
                  if(index >= this.results.results.length) {
                     if(allPresent) {
                        this.loadedCount = this.totalCount;
                        this.allLoaded = true;
                     }
                     break;
                  }

                  if(this.results.results[index] == null) {
                     allPresent = false;
                     if(this.loadedCount < index) {
                        this.loadedCount = index;
                     }
                     break;
                  }

                  ++index;
               }
            } else {
               // No result array yet, so the loading animation advances one frame per call.
               this.loader.advance();
            }

            this.setPageCommands();
            this.repaint();
         }
      }
   }

   public final void drawContent(GraphicsPainter painter) {
      this.setMargins(0, 0);
      this.beginPaint();
      this.showTitle("search");
      this.resetAlignment();
      if(this.totalCount != -1) {
         if(this.totalCount == 0) {
            this.useFooterStyle();
            this.alignCenter();
            this.addText("");
            this.addText("No products matched");
            this.addText("");
            this.addText("Please refine your search");
            this.addText("Hit \"Prev\" to search again.");
            if(Platform.customSoftkeys) {
               this.drawFooter("Prev", "");
            } else {
               this.setPageCommands();
            }

            this.endPaint();
         } else {
            this.useAltStyle();
            this.drawWrappedText("Page " + (this.currentPage + 1) + " of " + this.pageCount, true);
            this.useFooterStyle();
            this.resetCursorX();
            this.setMargins(2, 2);
            this.resetCursorX();
            this.menuStartY = this.cursorY;
            // The first index on the current page. For example, the second page (currentPage 1) at
            // 9 per page starts at 9.
            int index = this.currentPage * this.itemsPerPage;
            int row = 0;

            for(; this.results.results != null && index < this.results.results.length && row < this.itemsPerPage; ++index, ++row) {
               this.appendItem(this.results.results[index], row + 1);
            }

            this.menuEndY = this.cursorY;
            this.itemCount = row;
            // Moves the cursor to a fixed spot just above the footer, however many rows were
            // drawn.
            this.cursorY = screenHeight - this.softkeyFooterHeight() - optionStyleGetter().getHeight();
            this.setMargins(0, 0);
            this.alignCenter();
            this.useOptionStyle();
            this.drawWrappedText("[0] New search", true);
            if(Platform.customSoftkeys) {
               if(this.pageCount - 1 > this.currentPage) {
                  this.drawFooter("Prev", "Next");
               } else {
                  this.drawFooter("Prev", "");
               }
            } else {
               this.setPageCommands();
            }

            this.drawSelection();
            this.endPaint();
         }

      } else {
         this.useAltStyle();
         this.drawThreePartLine("Searching...", "", "", true);
         this.useFooterStyle();
         this.alignCenter();
         this.loader.draw();
         this.endPaint();
      }
   }

   /**
    * On the first page, "Prev" leaves the screen through event 8. On any other page it steps back
    * one page.
    */
   private void previousPage() {
      if(this.currentPage == 0) {
         newSearch();
      } else {
         --this.currentPage;
         this.selectedIndex = 0;
         this.repaint();
      }

   }

   private static void newSearch() {
      MainController.getInstance().handleEvent(8);
   }

   /**
    * Does nothing on the last page.
    */
   private void showNextPage() {
      if(this.currentPage < this.pageCount - 1) {
         ++this.currentPage;
         this.selectedIndex = 0;
         this.repaint();
      }

   }

   public final boolean handleAction(Event event) {
      int selection = -1;
      switch(event.type) {
      case 0:
      case 1:
         // Code -1 is a navigation key, which the menu handles. Any other code is a digit
         // selection.
         if(event.code == -1) {
            this.handleKey(event);
         } else {
            selection = event.code;
         }
         break;
      case 4:
         if(event.code == -1) {
            // Fire selects the highlighted row, counted from 1.
            selection = this.selectedIndex + 1;
         } else {
            selection = event.code;
         }
         break;
      case 5:
         this.previousPage();
         break;
      case 6:
         this.showNextPage();
         break;
      case 7:
         switch(event.code) {
         case 1:
            this.setFilter(this.filterMode, 0);
            break;
         case 2:
            this.setFilter(this.filterMode, 1);
            break;
         case 3:
            this.setFilter(this.filterMode, 2);
            break;
         case 4:
            this.setFilter(1, this.sortMode);
            break;
         case 5:
            this.setFilter(2, this.sortMode);
            break;
         case 6:
            this.setFilter(0, this.sortMode);
            break;
         case 7:
            this.previousPage();
            break;
         case 8:
            MainController.getInstance().handleEvent(9);
            break;
         case 9:
            this.showNextPage();
         }
         break;
      default:
         if(event.code == -1) {
            return false;
         }

         // Key 0 starts a new search and reports the event as unhandled.
         if(event.code == 0) {
            newSearch();
            return false;
         }

         selection = event.code;
      }

      // The selection counts from 1 within the page. For example, key 3 on the second page at 9
      // per page gives index 11. The bounds check ignores keys past the last result on a short
      // page.
      if(selection != -1 && selection <= this.itemsPerPage) {
         int index = selection - 1 + this.currentPage * this.itemsPerPage;
         if(this.results.results != null && index >= 0 && index < this.results.results.length) {
            ProductOffers product = this.results.results[index];
            MainController.getInstance().handleEvent(7, product);
         }
      }

      return true;
   }
}
