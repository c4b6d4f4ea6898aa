/*
 * Shows one product's details as they arrive over a PacketStream and offers a numbered options
 * menu on them. onShow polls the stream, stepping a loading indicator until the stream closes or
 * fails, and then sets the Save or Delete label. drawContent draws an error text, the Saved
 * confirmation, the details with the menu, or the loading view, in that order of priority.
 * handleAction turns keys, menu choices and commands into controller events or menu toggles.
 * Saving hands the session to the controller, while deleting marks matching shopping-list entries
 * and persists the list through SyncManager.
 */
package standard;

/**
 * Shows product search details.
 */
public final class ProductScreen extends MenuScreen {
  /**
   * The stream's closed, commError, errorMessage, product, sentDate and offer fields drive
   * loading, drawing and which commands are offered.
   */
  private PacketStream session;
  private LoadingIndicator loader;
  /**
   * Set once the details have been drawn into the scroll buffer after the stream closed; from then
   * on buildDetails only redraws the buffer.
   */
  private boolean detailsRendered;
  private boolean loaded;
  private boolean footerShown;
  /**
   * True while the Saved confirmation is shown; a save sets it and navigateBack clears it.
   */
  private boolean saved;
  private boolean online;
  private int source;
  private BitmapImage image;
  private BitmapImage storeImage;
  /**
   * The menu rows are numbered 1 to 4 on screen. Row 2 is rewritten in place between Save and
   * Delete, and each screen holds its own arrays, so each one reflects its own product.
   */
  private String [] callMenu = { "Call Store", "Save",
    "Search More Locations", "Home" };
  private String [] emailMenu = { "Email Product Link", "Save",
    "Search More Locations", "Home" };
  
  /**
   * Rebuilt after every action in handleAction and once when loading ends, so Send appears as soon
   * as the stream has closed without an error.
   */
  private void setCommands() {
    clearCommands();
    setCommand(7, "Prev");
    if (session.closed && !session.commError) {
      setCommand(9, "Send");
    }
  }
  
  /**
   * True only when the current product's key matches a shopping-list entry whose source is not 99.
   * toggleSaved sets source to 99 to mark an entry deleted. A null list or a null product gives
   * false.
   */
  private boolean isInShoppingList() {
    Header [] list =
      SyncManager.getInstance().getShoppingList();
    
    if (list != null && session.product != null) {
      for (int i=0; i<list.length; ++i) {
        Header header;
        header = list[i];
        if (header.source != 99 && bytesEqual(
          header.key, session.product.key))
        {
          return true;
        }
      }
      return false;
    } else {
      return false;
    }
  }
  
  public ProductScreen(
    PacketStream netStream,
    boolean _online,
    int returnTarget)
  {
    session = netStream;
    online = _online;
    source = returnTarget;
    canScrollDown = false;
    detailsRendered = false;
    // Online products offer an email link as row 1 and others a call to the store; onKeyOne
    // follows the same choice.
    if (online) {
      optionLabels = emailMenu;
    } else {
      optionLabels = callMenu;
    }
    loader = new LoadingIndicator(this);
  }
  
  /**
   * Until loaded, each call steps the loader and repaints. After loading, only the first call
   * sets the Save or Delete label, repaints and sets the commands; footerShown guards this.
   */
  public final void onShow() {
    if (loaded) {
      if (!footerShown) {
        if (optionLabels != null) {
          if (this.isInShoppingList()) {
            optionLabels[1] = "Delete";
          } else {
            optionLabels[1] = "Save";
          }
        }
        this.repaint();
        footerShown = true;
        setCommands();
      }
    } else {
      loader.advance();
      
      if (session.commError) {
        // The alert is shown only when there is no errorMessage. When errorMessage is set,
        // drawContent shows it on the screen instead.
        if (session.errorMessage == null) {
          MainController.getInstance().showAlert(
          "Error contacting server",
          "There was an error communicating with the server. " +
          "Please try again in a few moments.");
        }
        loaded = true;
        this.repaint();
      } else if (session.closed && !session.commError) {
        loaded = true;
        this.repaint();
      } else {
        this.repaint();
      }
    }
  }
  
  public final void drawContent(GraphicsPainter ne) {
    setMargins(0, 0);
    
    beginPaint();
    
    // The title follows the screen that opened this one: 30 gives hot deals, 18 the shopping list,
    // and any other source search.
    if (source == 30) {
      showTitle("hotdeals");
    } else if (source == 18) {
      showTitle("shoppinglist");
    } else {
      showTitle("search");
    }
    resetAlignment();
    // A failed stream that carries a message shows only that text, with nothing else drawn.
    if (session.commError && session.errorMessage != null) {
      useAltStyle();
      setAlignment(0);
      useFooterStyle();
      addText(session.errorMessage);
      return;
    } else if (session.closed ||
      (session.product != null && session.product.name != null))
    {
      // This branch is reached once the stream has closed, or as soon as a product name has
      // arrived, so partial data appears while loading continues.
      if (saved) {
        useAltStyle();
        drawWrappedText("Saved", true);
        useFooterStyle();
        setMargins(4, 4);
        addText("");
        addText("`" + session.product.name + "' " +
          "saved to My Shopping List");
        addText("");
        addText("Price and availability are subject to change");
        
        if (Platform.customSoftkeys) {
          // With custom softkeys the shortcut line sits just above the footer: the screen height,
          // less one option-style line, less the softkey footer height.
          cursorY = screenHeight;
          cursorY -= optionStyleGetter().getHeight();
          cursorY -= softkeyFooterHeight();
          useOptionStyle();
          alignCenter();
          drawWrappedText("[0] My Shopping List", true);
          drawFooter("Back", "Home");
        } else {
         
          useOptionStyle();
          alignCenter();
          // Without custom softkeys the line is placed one line height above the bottom of the
          // screen.
          cursorY = screenHeight - currentStyle.getHeight();
          drawWrappedText("[0] My Shopping List", true);
        }
      } else {
        setMargins(0, 0);
        useAltStyle();
        drawWrappedText(session.product.name, true);
        setMargins(1, 1);
        
        buildDetails();
        
        // The prompt toggles the options list; the menu rows are drawn and highlighted only while
        // menuOpen is true.
        String menuSelect = "[0] Options Menu";
        if (menuOpen) {
          showOptionsMenu();
          menuSelect = "[0] Hide";
        }
        alignCenter();
        useOptionStyle();
        
        setMargins(0, 0);
        drawWrappedText(menuSelect, true);
        
        if (menuOpen) {
          // Draw additional menu
          itemHeight = footerStyleGetter().getHeight();
          drawSelection();
        }
        
        // A draw made after the stream closes also marks the screen loaded, alongside onShow.
        if (session.closed) {
          loaded = true;
        }
        
        if (Platform.customSoftkeys) {
          if (session.closed) {
            drawFooter("Prev", "Send");
          } else {
            drawFooter("Prev", "");
          }
        }
      }
    } else {
      useAltStyle();
      drawWrappedText("Loading...", true);
      useFooterStyle();
      setAlignment(0);
      loader.draw();
    }
    
    endPaint();
  }
  
  private void emailProduct() {
    SyncManager sync = SyncManager.getInstance();
    // Unregistered users get event 23 instead of the email event; sendToFriend and toggleSaved
    // check the same flag.
    if (!sync.registered) {
      MainController.getInstance().handleEvent(23);
      return;
    }
    MainController.getInstance().handleEvent(6, session.product);
  }
  
  private void sendToFriend() {
    SyncManager sync = SyncManager.getInstance();
    if (!sync.registered) {
      MainController.getInstance().handleEvent(23);
      return;
    }
    MainController.getInstance().handleEvent(10, session.product);
  }
  
  private static void goHome() {
    MainController.getInstance().handleEvent(9);
  }
  
  private void callStore() {
    MainController.getInstance().handleEvent(13, session.product);
  }
  
  private void searchMoreLocations() {
    MainController.getInstance().handleEvent(24, session.product.name);
  }
  
  /**
   * onKeyOne to onKeyFour match rows 1 to 4 of optionLabels: the online or offline first action,
   * Save or Delete, Search More Locations, and Home.
   */
  public final void onKeyOne() {
    if (online) {
      emailProduct();
    } else {
      callStore();
    }
  }
  
  public final void onKeyTwo() {
    toggleSaved();
  }
  
  public final void onKeyThree() {
    searchMoreLocations();
  }
  
  public final void onKeyFour() {
    goHome();
  }
  
  /**
   * Compares element by element over the length of a, reading the same positions of b.
   */
  private static boolean bytesEqual(byte [] a, byte [] b) {
    for (int i=0; i<a.length; ++i) {
      if (a[i] != b[i]) {
        return false;
      }
    }
    return true;
  }
  
  private void navigateBack() {
    // From the Saved confirmation, Back only returns to the details view.
    if (saved) {
      this.saved = false;
      this.repaint();
    } else {
      // Go back
      Product target = null;
      // Returns to the source screen; only sources 30, 4 and 16 get the product back, and the rest
      // get null.
      if (source == 30 ||
          source == 4 ||
          source == 16)
      {
        target = session.product;
      }
      MainController.getInstance().handleEvent(source, target);
    }
  }
  
  /**
   * Does nothing until the stream has closed. If the product is listed, every matching entry is
   * marked with source 99 and the list is persisted. If not, the session is handed off with event
   * 17 and the Saved confirmation is shown.
   */
  private void toggleSaved() {
    if (!session.closed) {
      return;
    }
    SyncManager sync = SyncManager.getInstance();
    if (!sync.registered) {
      MainController.getInstance().handleEvent(23);
      return;
    }
    if (this.isInShoppingList()) {
      // Locate item and mark it deleted
      Header [] list =
        sync.getShoppingList();
      for (int i=0; i<list.length; ++i) {
        Header head;
        head = list[i];
        if (bytesEqual(head.key, session.product.key)) {
          head.source = 99;
        }
      }      
      sync.saveShoppingList(list);
      optionLabels[1] = "Save";
    } else {
      MainController.getInstance().handleEvent(17, session);
      saved = true;
      optionLabels[1] = "Delete";
      this.repaint();
    }
  }
  
  /**
   * Every path ends by returning true, so the event is always treated as consumed.
   */
  public final boolean handleAction(Event ne) {
    int index = -1;
    
    switch (ne.type) {
      case 0:
        // A code of -1 is arrow navigation. With the menu open it moves the selection, clamped
        // between 0 and the last row, and returns at once; otherwise the details scroll through
        // handleKey.
        if (ne.code == -1) {
          if (menuOpen) {
            selectedIndex--;
            if (selectedIndex < 0) {
              selectedIndex = 0;
            }
            this.repaint();
            return true;
          }
          super.handleKey(ne);
        } else {
          index = ne.code;
        }
        break;
        
      case 1:
        if (ne.code == -1) {
          if (menuOpen) {
            selectedIndex++;
            if (selectedIndex >= optionLabels.length) {
              selectedIndex = optionLabels.length - 1;
            }
            this.repaint();
            return true;
          }
          super.handleKey(ne);
        } else {
          index = ne.code;
        }
        break;
        
      case 4:
        // Select opens the highlighted row; selectedIndex counts from 0, so the first row becomes
        // index 1.
        index = selectedIndex + 1;
        break;
        
      case 5:
        navigateBack();
        break;
        
      case 6:
        // The right softkey goes Home on the Saved view and sends the product once the stream has
        // closed, matching the footer labels Home and Send.
        if (saved) {
          goHome();
        } else if (session.closed) {
          sendToFriend();
        }
        break;
        
      case 7:
        switch (ne.code) {
          case 1:
            sendToFriend();
            break;
            
          case 2:
            emailProduct();
            break;
            
          case 3:
            callStore();
            break;
            
          case 4:
          case 5:
            toggleSaved();
            break;
            
          case 6:
            searchMoreLocations();
            break;
            
          case 7:
            navigateBack();
            break;
            
          case 8:
            MainController.getInstance().handleEvent(8);
            break;
            
          case 9:
            if (session.closed) {
              sendToFriend();
            }
            break;
        }
        break;
        
      default:
        index = ne.code;
        break;
    }
    
    // On the Saved view, index 0 follows its "[0] My Shopping List" line with event 1; the menu
    // toggle below still runs.
    if (index == 0 && this.saved) {
      MainController.getInstance().handleEvent(1);
    }
    
    if (optionLabels != null) {
      // Index 0 toggles the options list, reopening it at the first row. Any other index closes
      // the list and goes to dispatchCommand, including the -1 left by events that set no index.
      if (index == 0) {
        if (menuOpen) {
          menuOpen = false;
        } else {
          menuOpen = true;
          selectedIndex = 0;
        }
      } else {
        menuOpen = false;
        dispatchCommand(index);
      }
    }
    
    setCommands();
    this.repaint();
    return true;
  }
  
  /**
   * Skips null or empty values; an empty label prints the value alone.
   */
  private void addLabeledLine(String label, String value) {
    if (value != null && !value.equals("")) {
      if (!label.equals("")) {
        addText(label + ": " + value);
      } else {
        addText(value);
      }
    }
  }
  
  /**
   * Draw the scroll buffer for the details page.
   */
  private void buildDetails() {
    // Until detailsRendered is set, the whole buffer is rebuilt on each paint, so product fields
    // that arrive later are picked up.
    if (detailsRendered) {
      drawScrollView();
    } else {
      // Render content into the scroll buffer
      beginScrollBuffer();
      
      Product product = session.product;
      useFooterStyle();
      setMargins(2, 6);
      
      // Draw images at top
      if (image == null && product.imageData != null) {
        // The image is decoded once and cached in a field; later rebuilds reuse it.
        image = BitmapImage.fromBytes(
          product.imageData, 0, (int) product.imageSize);
      }
      if (image != null) {
        alignCenter();
        drawIcon(image);
        resetAlignment();
      }
      
      clearRows();
        
      addRow("Store", product.storeName);
      
      // A sentDate of -1 omits the Sender and Date rows. 0 gives an empty date. Any other value is
      // read as epoch milliseconds and shown as "Mon D", in the default time zone.
      if (session.sentDate != -1) {
        String date = "";
        if (session.sentDate == 0) {
          date = "";
        } else {
          
        java.util.Calendar rightnow =
        java.util.Calendar.getInstance();
        rightnow.setTime(new java.util.Date(
          session.sentDate));
        
        String monthStr = "";
        switch (rightnow.get(java.util.Calendar.MONTH)) {
          case java.util.Calendar.JANUARY:
            monthStr = "Jan";
            break;
          case java.util.Calendar.FEBRUARY:
            monthStr ="Feb";
            break;
          case java.util.Calendar.MARCH:
            monthStr = "Mar";
            break;
          case java.util.Calendar.APRIL:
            monthStr = "Apr";
            break;
          case java.util.Calendar.MAY:
            monthStr = "May";
            break;
          case java.util.Calendar.JUNE:
            monthStr = "Jun";
            break;
          case java.util.Calendar.JULY:
            monthStr = "Jul";
            break;
          case java.util.Calendar.AUGUST:
            monthStr = "Aug";
            break;
          case java.util.Calendar.SEPTEMBER:
            monthStr = "Sep";
            break;
          case java.util.Calendar.OCTOBER:
            monthStr = "Oct";
            break;
          case java.util.Calendar.NOVEMBER:
            monthStr = "Nov";
            break;
          case java.util.Calendar.DECEMBER:
            monthStr = "Dec";
            break;
        }
        date = monthStr + " " + rightnow.get(java.util.Calendar.DAY_OF_MONTH);
        
        }
        addRow("Sender", session.offer.sender);
        addRow("Date", date);
      }
      
      // The price is in cents and only positive prices are shown: 1205 gives "$12.05" and 1250
      // gives "$12.50". The ".0" adds the leading zero for cents under 10.
      if (product.price > 0) {
        String decimal = ".";
        long lessthanten;
        lessthanten = product.price % 100;
        if (lessthanten < 10)
            decimal = ".0";
        String priceValue = (product.price / 100) + decimal +
            (product.price % 100);
        addRow("Price", "$" + priceValue);
      }
      addRow(product.availability, product.availabilityNote);
      addRow("In Stock", product.inStock);
      
      // Distance appears only when sentDate is -1 and distance is not -1. Offline it is in
      // hundredths of a mile: 305 gives "3.05 miles", and 0 shows nothing.
      if (session.sentDate == -1 && product.distance != -1) {
        // Online products show the word online instead of a number.
        if (online) {
          addRow("Distance", "online");
        } else {
          if (product.distance != 0) {
            String priceValue;
            String decimal = ".";
            long lessthanten;
            lessthanten = product.distance % 100;
            if (lessthanten < 10)
                decimal = ".0";
            priceValue = (product.distance / 100) +
              decimal + (product.distance % 100);
            addRow("Distance", priceValue + " " + "miles");
          }
        }
      }
      drawRows();
      
      if (product.description != null &&
          !product.description.equals(""))
      {
        addText(product.description);
      }
      
      // Store details appear only offline, and only when the address, city, state and ZIP are all
      // present.
      if (!online && session.product.storeAddress != null &&
          session.product.storeCity != null &&
          session.product.storeState != null &&
          session.product.storeZip != null)
      {
        // Store info with optional map image
        useListStyle();
        setMargins(0, 0);
        drawWrappedText("Store Info", true);
        setMargins(2, 2);
        useFooterStyle();
        
        // The map is decoded only when mapSize is positive and the data is present, then cached
        // like the product image.
        if (storeImage == null && session.product.mapSize > 0 &&
            session.product.mapData != null) {
          storeImage = BitmapImage.fromBytes(
            session.product.mapData, 0, (int) session.product.mapSize);
        }
        
        if (storeImage != null) {
          alignCenter();
          drawIcon(storeImage);
          resetAlignment();
        }
        
        useFooterStyle();
        addLabeledLine("", product.storeName);
        addText(session.product.storeAddress);
        addText(session.product.storeCity + ", " +
          session.product.storeState + " " + session.product.storeZip);
        addLabeledLine("Hours", product.hours);
      }
      
      useListStyle();
      setMargins(0, 0);
      drawWrappedText("Product Info", true);
      setMargins(2, 2);
      useHighlightStyle();
      
      addLabeledLine("MANUFACTURER", product.manufacturer);
      addLabeledLine("MFP", product.mfp);
      addLabeledLine("Brand", product.brand);
      addLabeledLine("SKU", product.sku);
      addLabeledLine("UPC", product.upc);
      
      addLabeledLine("", product.notes);
      addText("");
      addLabeledLine("Return Policy", product.returnPolicy);
      
      // Check if we need to grow, restart on grow
      if (cursorY > screenHeight) {
        // When the content ran past the screen height, the unfinished buffer is closed with false
        // and enlarged, and the whole render starts again; this repeats until it fits.
        endScrollBuffer(false);
        growScrollBuffer();
        buildDetails();
        return;
      } else {
        endScrollBuffer(true);
        // The rendering is fixed only after the stream closes; before then, later paints rebuild
        // it.
        if (session.closed) {
          detailsRendered = true;
        }
      }
    }
  }
}
