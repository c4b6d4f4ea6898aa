import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Form for displaying data about a product.
public final class ProductScreen extends BaseScreen implements CommandListener {

   public AppState appState;  // Application data.
   public Command prevCommand;
   public Command sendCommand;
   public Command storeCommand;
   public Command homeCommand;
   public Image upImage = null;
   public Image downImage = null;

   // True if there is more content to be scrolled.
   public boolean hasOverflow;

   // Amount of pixels by which text is scrolled.
   public int scrollOffset;

   // True if details have been loaded for the product.
   public boolean detailsLoaded;

   // True if the product data is ready to be displayed.
   public boolean dataReady = false;

   // True once the repaint for the ready data has been requested.
   public boolean repaintPending = false;

   // True if this screen is currently showing the "saved" screen.
   public boolean showingSaved = false;

   // True if looking at an online product.
   public boolean onlineMode = false;

   // The screen this product was opened from.
   public int mode;

   // Thumbnail of product image.
   public Image productImage = null;

   // Thumbnail of store image.
   public Image storeImage = null;

   // Menu items for the instore product.
   public String[] storeMenuItems = {
      "Call Store", "Save", "Search More Locations", "Home"
   };

   // Menu items for the online product.
   public String[] emailMenuItems = {
      "Email Product Link", "Save", "Search More Locations", "Home"
   };

   // Create product screen.
   public ProductScreen(AppState appState, boolean onlineMode, int mode) {
      // The image fields are assigned before the menu and command setup because the up and down
      // arrows are needed on the first paint.
      super();
      this.appState = appState;
      this.onlineMode = onlineMode;
      this.mode = mode;
      hasOverflow = false;
      detailsLoaded = false;

      // menuItems refers to the same array as storeMenuItems or emailMenuItems, so later writes to
      // menuItems[1] change that array's "Save" or "Delete" label.
      if (onlineMode) {
         menuItems = emailMenuItems;
      } else {
         menuItems = storeMenuItems;
      }

      // The arrow images are loaded from the application's resources. If they fail to load, the
      // IOException is wrapped in an unchecked exception, so the screen is never built.
      try {
         upImage = Image.createImage("/a_up.png");
         downImage = Image.createImage("/a_dn.png");
      } catch (IOException e) {
         throw new RuntimeException("P/P/R " + e);
      }
      // With custom soft keys, keyReleased reads the soft keys directly, so no command listener is
      // registered.
      if (!DeviceConfig.customSoftKeys) {
         this.setCommandListener(this);
      }
      initScreen();
   }

   // Remove all of the commands; they are added
   // back when needed.
   private void initCommands() {
      // Clearing all commands first means commands from the other view (details or saved) are not
      // left on screen when the current one is painted.
      prevCommand = clearCommand(prevCommand);
      sendCommand = clearCommand(sendCommand);
      storeCommand = clearCommand(storeCommand);
      homeCommand = clearCommand(homeCommand);
   }

   // Called when the screen is ready to be rendered.
   public void refresh() {
      // Once the data is ready, only the first call after that requests a repaint. Later calls do
      // nothing until repaintPending is reset.
      if (dataReady) {
         if (!repaintPending) {
            repaint();
            repaintPending = true;
         }
         return;
      }
      // The loading indicator stops whether the outcome is an error or data. On an error, no
      // repaint is requested.
      stopLoading();
      if (appState.error) {
         ActionRouter.getInstance().showError("Error contacting server", "There was an error communicating with the server. Please try again in a few moments.");
         return;
      }
      if (appState.loaded) {
         dataReady = true;
      }
      repaint();
   }

   public void paint(Graphics g) {
      setMargins(0, 0);
      graphics = g;
      beginPaint();
      
      // The header depends on the screen this product was opened from.
      if (mode == 30) {
         drawHeader("hotdeals");
      } else if (mode == 18) {
         drawHeader("shoppinglist");   
      } else {
         drawHeader("search");      
      }
      alignLeft();
      // Show a loading message until the product has arrived.
      if (!appState.loaded && (appState.product == null || appState.product.name == null)) {
         useTitleFont();
         drawText("Loading...", true);
         useNormalFont();
         // The loading animation restarts from step 0 on every loading paint.
         loadingStep = 0;
         drawLoading();
         endPaint();
         return;
      }

      if (showingSaved) {
         useTitleFont();
         drawText("Saved", true);
         useNormalFont();
         setMargins(4, 4);
         drawText("");
         drawText("`" + appState.product.name + "' " + "saved to My Shopping List");
         drawText("");
         drawText("Price and availability are subject to change");

         if (DeviceConfig.customSoftKeys) {
            // The "My Shopping List" line is placed just above the footer, and also above the soft
            // key bar when custom soft keys are used.
            y = screenHeight;
            y -= footerFont().height();
            y -= softKeyBarHeight();
            useMenuFont(); 
            alignCenter(); drawText("[0] My Shopping List" , true);
            drawSoftKeys("Back", "Home");
         } else {
            useMenuFont(); 
            alignCenter(); 
            y = screenHeight - softKeyFont.height();
            drawText("[0] My Shopping List" , true);
            initCommands();
            prevCommand = setCommand(prevCommand, "Prev", 2, 1);
            homeCommand = setCommand(homeCommand, "Home", 4, 1);
         }
         endPaint();
     
         return;
      } else { 

         setMargins(0, 0);
         // Title line.
         useTitleFont();
         drawText(appState.product.name, true);
         
         setMargins(1, 1);

         // Display up arrow if we're in the middle of the data.
         if (scrollOffset > 0) {
            alignRight();
            drawImage(upImage);
            alignLeft();
         }

         // Lay out the product details.
         showDetails(scrollOffset);

         // If there's still more to show, we have an overflow.
         if ((contentHeight - scrollOffset) > (screenHeight / 2)) {
            hasOverflow = true;
         } else {
            hasOverflow = false;
         }

         y = screenHeight;
         y -= footerFont().height(); 
         if (DeviceConfig.customSoftKeys) {
            y -= softKeyBarHeight(); 
         }

         setMargins(0, 0);

         // Draw a down arrow for overflow.
         if (hasOverflow) {
            // The arrow sits on a white strip so that laid-out text underneath does not show
            // through it.
            y -= downImage.getHeight();
            alignRight();
            g.setColor(0xffffff);
            g.fillRect(0, y, screenWidth, 
                    downImage.getHeight());
            drawImage(downImage);
         }

         // Draw the Options line...
         String menuTitle = "[0] Options Menu";

         if (menuVisible) {
            drawMenuBackground();
            menuTitle = "[0] Hide";
         }

         alignCenter();
         useMenuFont(); 
         drawText(menuTitle, true); 
         if (menuVisible) {
            menuLineHeight = menuFont().height();
            drawMenu();
         } 
         
         // Paint can mark the data ready even when refresh did not.
         if (appState.loaded) {
            dataReady = true;
         }

         // Send is offered only after the product is fully loaded.
         if (DeviceConfig.customSoftKeys) {   
            if (appState.loaded) {
               drawSoftKeys("Prev", "Send");
            } else {
               drawSoftKeys("Prev", "");
            }
         } else {
         
            initCommands();
            prevCommand = setCommand(prevCommand, "Prev", 2, 0);
            if (appState.loaded) {
               sendCommand = setCommand(sendCommand, "Send", 4, 1);
            }
         }
      }
      endPaint();
   }

   public void keyRepeated(int keyCode) {
      // Holding up or down keeps scrolling by two lines per repeat.
      if (getGameAction(keyCode) == Canvas.UP) {
         scrollUp();
      } else if (getGameAction(keyCode) == Canvas.DOWN) {
         scrollDown();
      }
   }

   // Compares the ids over the length of the first one.
   public boolean arraysEqual(byte[] id1, byte[] id2) {
      for (int i = 0; i < id1.length; i++) {
         if (id1[i] != id2[i]) {
            return false;
         }
      }
      return true;
   }

   public void keyReleased(int keyCode) {
      if (menuVisible) {
         if (handleMenuKey(keyCode)) {
            return;
         }
         // A menu entry chosen by key is mapped to its digit, so it runs through the same '1' to
         // '4' handling below.
         int pressed = menuItemKey(keyCode);
         if (pressed != -1) {
            keyCode = pressed;
         }
      }
      // Soft keys are handled before the saved-screen and menu logic, so they act even while the
      // menu is open.
      if (DeviceConfig.customSoftKeys) {
         // The left soft key goes back.
         if (keyCode == DeviceConfig.leftSoftKey) {
            goBackOrExit();
            return;
         // The right soft key sends the product once it is loaded, or goes
         // home from the saved screen.
         } else if (keyCode == DeviceConfig.rightSoftKey) {
            if (showingSaved) {
               goHome();   
            }
            else if (appState.loaded) {
               emailProduct();
            }
            return;
         }
      }

      // On the saved screen, only '0' does anything. Every other key is ignored.
      if (showingSaved) {
         if (keyCode == '0') {
            ActionRouter.getInstance().show(1);
         }
         return;
      }

      // If the 0 key is pressed, we show the 
      // extra commands menu.
      if (keyCode == '0') {

         // Toggle extended menu.
         if (menuVisible) {
            menuVisible = false;
         } else {
            menuSelection = 0;
            menuVisible = true;
         }

         // Set save/delete if we're allowed to save
         // and the menu is set.
         if (appState.loaded &&
                 menuItems.length > 1) {
            // Nothing is selected initially...
            boolean selected = false;

            // Find out if our product is there (status 99 marks a deleted item).
            SavedItem[] si = SavedListStore.getInstance().getItems();
            for (int i = 0; i < si.length; i++) {
               SavedItem item = si[i];
               if (item.status != 99 &&
                       arraysEqual(item.productId, appState.product.id)) {
                  selected = true;
                  break;
               }
            }
            if (selected) {
               menuItems[1] = "Delete";
            } else {
               menuItems[1] = "Save";
            }
         }
         repaint();
         return;
      }

      // If we're not in the options menu, the up and down
      // keys scroll.
      if (!menuVisible) {
         if (getGameAction(keyCode) == Canvas.UP) {
            scrollUp();
         } else if (getGameAction(keyCode) == Canvas.DOWN) {
            scrollDown();
         }
         return;
      }

      // If we ARE in the options menu, execute the given
      // command.
      switch (keyCode) {
         case '1':
            doPrimaryAction();
            break;

         case '2':
            doSecondaryAction();
            break;

         case '3':
            doThirdAction();
            break;

         case '4':
            doFourthAction();
            break;
      }
      // Any key other than '1' to '4' closes the menu without running an action.
      menuVisible = false;
      repaint();
   }

   public void goBackOrExit() {
      // Leaving the saved screen returns to the product details, not to the previous screen.
      if (showingSaved) {
         showingSaved = false;
         repaint();
      } else {
         Product p = null;
         // Only these origin modes receive the current product back.
         if (mode == 30 || 
                 mode == 4 ||
                 mode == 16) {
            p = appState.product;
         }
         ActionRouter.getInstance().show(mode, p);
      }
   }

   public void toggleSave() {
      if (!appState.loaded) {
         return;
      }

      // If we've selected this product for deletion...
      if (menuItems.length > 1 &&
              menuItems[1].equals("Delete")) {
         // Mark the product as deleted (status 99), and
         // switch back to "Save".
         SavedItem[] items = SavedListStore.getInstance().getItems();
         for (int i = 0; i < items.length; i++) {
            SavedItem item = items[i];
            if (arraysEqual(item.productId, appState.product.id)) {
               item.status = 99;
            }
         }
         SavedListStore.getInstance().setItems(items);
         menuItems[1] = "Save";
         repaint();
         return;
      }
      
      // Saving requires registration. Otherwise screen 23 is shown and nothing is saved.
      if (!SavedListStore.getInstance().registered) {
         ActionRouter.getInstance().show(23);
         return;
      }
      
      ActionRouter.getInstance().show(17, appState);
      // After the save is requested, this screen switches to its "Saved" view.
      showingSaved = true;
      repaint();
   }

   public void callStore() {
      if (!SavedListStore.getInstance().registered) {
         ActionRouter.getInstance().show(23);
         return;
      }
      
      ActionRouter.getInstance().show(6, appState.product);
   }

   public void emailProduct() {
      if (!SavedListStore.getInstance().registered) {
         ActionRouter.getInstance().show(23);
         return;
      }
      
      ActionRouter.getInstance().show(10, appState.product);
   }

   public void goHome() {
      ActionRouter.getInstance().show(9);
   }

   public void openStoreMap() {
      ActionRouter.getInstance().show(13, appState.product);
   }

   public void openReviews() {
      ActionRouter.getInstance().show(24, appState.product.name);
   }

   public void doPrimaryAction() {
      if (onlineMode) {
         callStore();
      } else {
         openStoreMap();
      }
   }

   public void doSecondaryAction() {
      toggleSave();
   }

   public void doThirdAction() {
      openReviews();
   }

   public void doFourthAction() {
      goHome();
   }

   public void commandAction(Command c, Displayable d) {
      if (c == prevCommand) {
         goBackOrExit();
      } else if (c == sendCommand) {
         emailProduct();
      } else if (c == homeCommand) {
         goHome();        
      } 
   }

   public void addInfoLine(String header, String body) {
      // A null or empty body produces no line at all. A null or empty header prints the body
      // alone.
      if (body == null ||
              body.equals("")) {
         return;
      }

      if (header != null &&
              !header.equals("")) {
         drawText(header + ": " + body);
      } else {
         drawText(body);
      }
   }

   public void scrollUp() {
      // Move up by two lines of text.
      scrollOffset -= (textFont().height() * 2);
      
      if (scrollOffset < 0) {
         scrollOffset = 0;
      }
      repaint();
   }

   public void scrollDown() {
      // If there's still more data on the screen...
      if (hasOverflow) {
         // Move down by two lines of text.
         scrollOffset += (textFont().height() * 2);
         repaint();
      }
   }

   public void showDetails(int scrollOffset) {
      // detailsLoaded is set only after this check. So the first pass with loaded data lays out
      // unscrolled, and later passes apply the offset.
      if (detailsLoaded) {
         scrollTo(scrollOffset);
      }
      if (appState.loaded) {
         detailsLoaded = true;
      }
      beginDetails();

      final Product p = appState.product;
     
      // ICON
      useNormalFont(); setMargins(2, 2);
      // Each thumbnail is decoded once and cached. Later paints reuse it.
      if (productImage == null) {
         if (appState.product.imageData != null) {
            productImage = Image.createImage(appState.product.imageData, 0, (int) appState.product.imageSize);
         }
      }
      if (productImage != null) {
         alignCenter();
         drawImage(productImage);
         alignLeft();
      }

      beginTable();
      drawField("Store", p.storeName);

      // A product sent by someone shows sender and date.
      if (appState.sentTime != -1) {
         drawField("Sender", appState.sender.name);
         drawField("Date", DateFormatter.format(appState.sentTime));
      }
      
      // The price is in cents. A remainder below 10 needs a leading zero: 1205 gives "$12.05", and
      // 1250 gives "$12.50".
      if (p.price > 0L) {
         String decimal = ".";
         if ((p.price % 100) < 10) {
            decimal = ".0";
         }
         String s1 = ((p.price) / 100) + decimal + ((p.price) % 100);
         drawField("Price", "$" + s1);
      }
     
      drawField(p.extraLabel, p.extraValue);
      drawField("In Stock", p.inStock);

      if (appState.sentTime == -1) { // NOT A SENT PRODUCT
         // A distance of -1 hides the field. A distance of 0 is shown only in online mode. Values
         // are in hundredths of a mile: 305 gives "3.05 miles".
         if (p.distance != -1) { // SHOW MILES
            if (onlineMode) {
               drawField("Distance", "online");   
            } else if (p.distance != 0) {
               String decimal = ".";
               if ((p.distance % 100) < 10) {
                  decimal = ".0";
               }
               String s = (p.distance / 100) + decimal + ((p.distance) % 100);
               drawField("Distance", s + " " + "miles");
            }
         }
      }
      endTable();
      if (p.description != null &&
              !p.description.equals("")) {
         drawText(p.description);
      }

      // Only show store info for an in-store product with a full address.
      if (!onlineMode &&
              (appState.product.address != null) &&
              (appState.product.city != null) &&
              (appState.product.state != null) &&
              (appState.product.zip != null)) {

         useSectionFont(); setMargins(0, 0);
         drawText("Store Info", true);

         // ICON
         setMargins(2, 2); useNormalFont();
         if (storeImage == null) {
            if (appState.product.storeImageSize > 0L && 
                    appState.product.storeImageData != null) {
               storeImage = Image.createImage(appState.product.storeImageData, 0, (int) appState.product.storeImageSize);
            }
         }

         if (storeImage != null) {
            alignCenter();
            drawImage(storeImage);
            alignLeft();
         }
         
         useNormalFont();
         addInfoLine("", p.storeName);
         drawText(appState.product.address + " " +
            appState.product.city + ", " +
            appState.product.state + " " +
            appState.product.zip);
         addInfoLine("Hours", p.hours);
      }

      useSectionFont(); setMargins(0, 0);
      drawText("Product Info", true);
      
      setMargins(2, 2); useSmallFont();

      addInfoLine("MANUFACTURER", p.manufacturer);
      addInfoLine("MFP", p.mfp);
      addInfoLine("Brand", p.brand);
      addInfoLine("SKU", p.sku);
      addInfoLine("UPC", p.upc);
      addInfoLine("", p.details);

      // Blank line before the return policy.
      drawText("");

      addInfoLine("Return Policy", p.returnPolicy);

      // If there's anything beyond the visible area, shrink and lay out again.
      if (y > screenHeight) {
         endDetails(false, scrollOffset);
         shrinkLayout();
         showDetails(scrollOffset);
      } else {
         endDetails(true, scrollOffset);
      }
   }

}
