/*
 * Builds the home menu of four or five numbered entries and turns a choice into a controller
 * event. The constructor and drawContent both ask SyncManager whether hot deals exist. With hot
 * deals the list is Shopping List, Search, hot deals, Personalize and Help. Without them the hot
 * deals entry is dropped and the later entries move up one number. handleAction resolves a key, a
 * selection or a number into an index and maps it onto the same list, so the drawn numbering and
 * the dispatch must stay in step.
 */
package standard;

/**
 * Presents the main menu upon login.
 */
public final class HomeScreen extends MenuScreen {
  // Splash
  private SplashLoader splash = new SplashLoader(this);
  // Icons
  private BitmapImage shoppingIcon;
  private BitmapImage searchIcon;
  private BitmapImage hotdealsIcon;
  private BitmapImage personalizeIcon;
  private BitmapImage helpIcon;
  
  public HomeScreen() {
    this.selectedIndex = 0;
    useFooterStyle();
    
    // Icons are loaded only on screens wider than 160 pixels; on narrower screens the fields stay
    // null and are still passed to addIconText.
    if (screenWidth > 160) {
      shoppingIcon = this.loadIcon("SLico");
      searchIcon = this.loadIcon("SEAico");
      hotdealsIcon = this.loadIcon("HDico");
      personalizeIcon = this.loadIcon("PERico");
      helpIcon = this.loadIcon("HLPico");
    }
    
    SyncManager sync = SyncManager.getInstance();
    
    // Exit command unless the footer is drawn
    if (!Platform.customSoftkeys) {
      setCommand(9, "Exit");
    }
    // Number of menu items
    if (sync.hasHotDeals()) {
      itemCount = 5;
    } else {
      itemCount = 4;
    }
    // Keep the selection in range
    if (selectedIndex >= itemCount) {
      selectedIndex = 0;
    }
  }
  
  public final void onShow() {
  }
  
  /**
   * Gives the key label drawn before each entry; for example, 3 gives " [3] ".
   */
  private static String prefix(int number) {
    return " [" + number + "] ";
  }
  
  public final void drawContent(
    GraphicsPainter engine)
  {
    SyncManager manager = SyncManager.getInstance();
    if (selectedIndex >= itemCount) {
      selectedIndex = 0;
    }
    
    if (screenWidth >= 176) {
      setMargins(24, 16);
    } else {
      setMargins(8, 8);
    }
    setAlignment(0);
    
    resetVerticalAlign(0);
    beginPaint();
    
    // Draw splash
    drawIcon(splash.splashImage);
    setAlignment(-1);
    
    useFooterStyle();
    // Taken after the splash so the selectable band starts at the first entry; menuStartY,
    // menuEndY and itemHeight are all set before drawSelection runs.
    menuStartY = cursorY;
    
    addIconText(shoppingIcon,
      prefix(1) + "My Shopping List");
    addIconText(searchIcon,
      prefix(2) + "Search for Products");
      
    if (manager.hasHotDeals()) {
      // Hot deals, Personalize
      addIconText(hotdealsIcon,
        prefix(3) +
          manager.getSetting("hotdeals.title"));
      addIconText(personalizeIcon,
        prefix(4) + "Personalize");
      addIconText(helpIcon,
        prefix(5) + "Help");
      menuEndY = cursorY;
      itemHeight = currentStyle.getHeight();
    } else {
      // Personalize
      addIconText(personalizeIcon,
        prefix(3) + "Personalize");
      addIconText(helpIcon,
        prefix(4) + "Help");
      menuEndY = cursorY;
      itemHeight = currentStyle.getHeight();
    }
    
    drawSelection();
    if (Platform.customSoftkeys) {
      drawFooter("Exit", "");
    }
    endPaint();
  }
  
  public final boolean handleAction(Event ne) {
    int index = 0;
    
    switch (ne.type) {
      case 1:
      case 0:
        // A code of -1 marks plain navigation: the selection moves through handleKey and no entry
        // is opened. Any other code is the pressed number.
        if (ne.code == -1) {
          handleKey(ne);
          this.repaint();
          return true;
        } else {
          index = ne.code;
        }
        break;
        
      case 4:
        // A select with no code opens the highlighted row; selectedIndex counts from 0, so row 0
        // becomes index 1.
        index = (ne.code == -1) ? (selectedIndex + 1) : ne.code;
        break;
        
      case 5:
        MainController.getInstance().handleEvent(3);
        return true;
        
      default:
        index = ne.code;
        break;
    }
    
    SyncManager sync = SyncManager.getInstance();
    
    switch (index) {
      case 1:
        MainController.getInstance().handleEvent(1);
        break;
        
      case 2:
        MainController.getInstance().handleEvent(2);
        break;
        
      // Indexes 3 to 5 depend on hot deals, matching the numbering drawContent draws. Without hot
      // deals, index 5 opens nothing but still repaints and returns true.
      case 3:
        if (sync.hasHotDeals()) {
          MainController.getInstance().handleEvent(28);
        } else {
          openPersonalize();
        }
        break;
        
      case 4:
        if (sync.hasHotDeals()) {
          openPersonalize();
        } else {
          openHelp();
        }
        break;
        
      case 5:
        if (sync.hasHotDeals()) {
          openHelp();
        }
        break;
        
      case 9:
        MainController.getInstance().handleEvent(3);
        break;
        
      // Unmatched indexes return false, leaving the event unconsumed.
      default:
        return false;
    }
    this.repaint();
    return true;
  }
  
  private static void openPersonalize() {
    MainController.getInstance().handleEvent(19);
  }
  
  private static void openHelp() {
    MainController.getInstance().handleEvent(27);
  }
}
