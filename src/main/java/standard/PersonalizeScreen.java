/*
 * Edits the user's first and last name, email, default ZIP code and search distance, each held in
 * a TextInputScreen seeded from SyncManager settings. focusIndex, from 1 to 5, picks the focused
 * field. Up and down events move it, markFocusedField flags that field and scrolls to it, and a
 * select event opens that field's editor. Save writes all five values back, persists them and
 * returns, while Back returns without writing; both return by posting event 4 with the id given to
 * the constructor.
 */
package standard;

import javax.microedition.lcdui.TextField;

/**
 * Modifiable personalization display.
 */
public final class PersonalizeScreen extends MenuScreen {
  private TextInputScreen firstName;
  private TextInputScreen lastName;
  private TextInputScreen email;
  private TextInputScreen zipCode;
  private TextInputScreen distance;
  /**
   * The source passed to the constructor, handed back to the controller by goBack to return there.
   */
  private int screenId;
  private int focusIndex;
  
  public PersonalizeScreen(int source) {
    screenId = source;
    SyncManager sync;
    sync = SyncManager.getInstance();
    
    // Fetch values from sync manager
    firstName = new TextInputScreen(
      "First Name", sync.getSetting("fname"),
      TextField.ANY, this);
    lastName = new TextInputScreen(
      "Last Name", sync.getSetting("lname"),
      TextField.ANY, this);
    email = new TextInputScreen(
      "My Email",
      sync.getSetting("myemail"),
      TextField.EMAILADDR, this);
    zipCode = new TextInputScreen(
      "Default Zip Code",
      sync.getSetting("lastzip"),
      TextField.NUMERIC, this);
    
    // The stored unit flag is parsed as an integer: 0 labels the distance in miles and any other
    // number in km. A value that is not an integer makes parseInt throw NumberFormatException.
    String units = sync.getSetting("distanceunits");
    
    if (Integer.parseInt(units) ==
      0)
    {
      distance =
        new TextInputScreen("Searchable Distance (miles)",
        sync.getSetting(
          "lastdist"),
          TextField.NUMERIC,
          this);
    } else {
      distance =
        new TextInputScreen("Searchable Distance (km)",
        sync.getSetting(
          "lastdist"),
          TextField.NUMERIC,
          this);
    }
    
    // Set up navigation commands
    setCommand(0, "Back");
    setCommand(1, "Save");
    // Focus starts on the first field; with focusIndex 1, markFocusedField sets scrollOffset to 0
    // and so needs no startY from an earlier paint.
    focusIndex = 1;
    markFocusedField();
  }
  
  /**
   * Rebuilt on every drawContent call, in the fixed order first name, last name, email, ZIP code,
   * distance.
   */
  public final void fillScrollBuffer() {
    beginScrollBuffer();
    
    // List each field
    useFooterStyle();
    resetAlignment();
    setMargins(4, 4);
    
    firstName.paintContent(currentGraphics);
    lastName.paintContent(currentGraphics);
    email.paintContent(currentGraphics);
    zipCode.paintContent(currentGraphics);
    distance.paintContent(currentGraphics);
    
    updateScroll();
  }
  
  private void markFocusedField() {    
    firstName.focused = (focusIndex == 1);
    lastName.focused = (focusIndex == 2);
    email.focused = (focusIndex == 3);
    zipCode.focused = (focusIndex == 4);
    distance.focused = (focusIndex == 5);
    
    // Scrolls so the focused field sits two footer-line heights below the top of the view; for
    // example, startY 80 with a line height of 12 gives 80 - (12 << 1) = 56. The first field
    // scrolls to 0.
    if (firstName.focused) {
      scrollOffset = 0;
    } else if (lastName.focused) {
      scrollOffset =
        (lastName.startY - (footerStyleGetter().getHeight() << 1));
    } else if (email.focused) {
      scrollOffset =
        (email.startY - (footerStyleGetter().getHeight() << 1));
    } else if (zipCode.focused) {
      scrollOffset =
        (zipCode.startY - (footerStyleGetter().getHeight() << 1));
    } else {
      scrollOffset =
        (distance.startY - (footerStyleGetter().getHeight() << 1));
    }
  }
  
  public final void drawContent(
    GraphicsPainter engine)
  {
    // The buffer is filled before beginPaint so that drawScrollView below shows the current
    // fields.
    fillScrollBuffer();
    
    SyncManager sync = SyncManager.getInstance();
    beginPaint();
    showTitle("personalize");
    
    // Show mobile number
    useAltStyle();
    alignCenter();
    setMargins(0, 0);
    drawWrappedText(
      ("Mobile Number: ") +
        sync.getSetting("mynumber"),
      true);
    
    // Draw the scroll buffer
    drawScrollView();
    
    endPaint();
  }
  
  public final boolean handleAction(Event ne) {
    switch (ne.type) {
      case 0:
        // Move focus to the previous field
        switch (focusIndex) {
          // Focus stops at 1; at the first field nothing changes, but the screen still repaints.
          case 6:
            focusIndex = 5;
            break;
          case 5:
            focusIndex = 4;
            break;
          case 4:
            focusIndex = 3;
            break;
          case 3:
            focusIndex = 2;
            break;
          case 2:
            focusIndex = 1;
            break;
          default:
        }
        markFocusedField();
        this.repaint();
        break;
        
      // Moving down stops at 5; focusIndex is only ever set to values from 1 to 5, so the 6 cases
      // elsewhere are not reached.
      case 1:
        // Move focus to the next field
        switch (focusIndex) {
          case 1:
            focusIndex = 2;
            break;
          case 2:
            focusIndex = 3;
            break;
          case 3:
            focusIndex = 4;
            break;
          case 4:
            focusIndex = 5;
            break;
          default:
        }
        markFocusedField();
        this.repaint();
        return true;
        
      case 4:
        // Select opens the focused field's own input screen.
        switch (focusIndex) {
          case 1:
            firstName.show();
            break;
          case 2:
            lastName.show();
            break;
          case 3:
            email.show();
            break;
          case 4:
            zipCode.show();
            break;
          case 5:
            distance.show();
            break;
          case 6:
            saveSettings();
            break;
        }
        break;
        
      case 7:
        // Command 0 is Back and 1 is Save, matching the setCommand calls in the constructor; other
        // codes are left unhandled.
        switch (ne.code) {
          case 0:
            goBack();
            return true;
            
          case 1:
            saveSettings();
            return true;
            
          default:
            return false;
        }
        
      default:
        break;
    }
    return false;
  }
  
  private void goBack() {
    MainController mainController;
    mainController = MainController.getInstance();
    mainController.handleEvent(
      4,
      new Integer(screenId));
  }
  
  /**
   * Writes the five fields back under the keys the constructor read them from, persists them with
   * saveSettings, then returns through goBack. The Mobile Number line is only shown and is not
   * written here.
   */
  private void saveSettings() {
    SyncManager sync = SyncManager.getInstance();
    
    sync.getSetting("distanceunits").equals("0");
    
    sync.setSetting(
      "lastzip", zipCode.textBox.getString());
    sync.setSetting(
      "myemail", email.textBox.getString());
    sync.setSetting(
      "lastdist", distance.textBox.getString());
    sync.setSetting(
      "fname", firstName.textBox.getString());
    sync.setSetting(
      "lname", lastName.textBox.getString());

    sync.saveSettings();
    this.goBack();
  }
}
