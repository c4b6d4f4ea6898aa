package standard;

import javax.microedition.lcdui.TextField;

/**
 * <p>Handles mobile number registration UI</p>
 */
public final class RegisterScreen extends MenuScreen
{
  private static String savedPhone = null;
  private static String phoneNumber = "";
  private static String zipCode = "";

  private LoadingIndicator   poller;
  private RequestJob         response;
  private TextInputScreen    phoneField;
  private TextInputScreen    zipField;
  private String             prompt;
  private int                focusField;
  private boolean            formShown;

  public RegisterScreen(RequestJob response, String prompt)
  {
    this.response = response;
    this.prompt = prompt;

    poller = new LoadingIndicator(this);
    formShown = false;

    SyncManager sync = SyncManager.getInstance();

    if (savedPhone == null)
      savedPhone = AppProperties.getPhoneNumber();

    // if we have a valid saved phone number, start with that by default
    if (savedPhone != null && savedPhone.equals("") == false)
      phoneNumber = savedPhone;

    // if we have a pre-filled registration number, use that instead
    if (sync.getSetting("regprompt.mynumber").equals("") == false)
      phoneNumber = sync.getSetting("regprompt.mynumber");

    if (sync.getSetting("lastzip").equals("") == false)
      zipCode = sync.getSetting("lastzip");

    if (sync.getSetting("regprompt.myzipcode").equals("") == false)
      zipCode = sync.getSetting("regprompt.myzipcode");

    phoneField = new TextInputScreen("Phone number", phoneNumber, TextField.NUMERIC, this);
    zipField = new TextInputScreen("ZIP code", zipCode, TextField.NUMERIC, this);

    if (Platform.customSoftkeys == false)
    {
      clearCommands();
      setCommand(1, "Skip");
      setCommand(2, "Register");
    }

    if (phoneNumber.equals(""))
      focusField = 1; // start editing phone number
    else
      focusField = 2; // phone number already known, now on zip

    markFocusedField();
  }

  private void markFocusedField()
  {
    phoneField.focused = focusField == 1;
    zipField.focused = focusField == 2;
  }

  public final void onShow()
  {
    if (formShown == true)
      return;

    if (response != null && (response.done || response.commError))
    {
      if (response.commError == true)
      {
        // display generic error alert and try again screen
        MainController.getInstance().showAlert("Registration Error", "There was a problem communicating with the registration server. Please try registering again later. ("+HttpClient.lastError+") If problems persist, visit shopper.example for more information.", this, "register");
      }
      else if (response.status != 0)
      {
        // registration was refused
        MainController.getInstance().showAlert("Could not register this number", "Try again in a few minutes, or visit deals.example for more information.", this, "register");
      }
      else
      {
        // registration succeeded: store the returned credentials
        SyncManager.getInstance().userId = response.userId;
        SyncManager.getInstance().sessionId = response.sessionId;
        SyncManager.getInstance().password = response.password;
        SyncManager.getInstance().registered = true;
        SyncManager.getInstance().setSetting("mynumber", ByteFormat.digitsOnly(response.request.phone));

        MainController.getInstance().handleEvent(21);
      }

      // we have now processed the result of the last server response
      response = null;
    }

    // advance poller frame whether we are showing an error or not
    poller.advance();
    repaint();
  }

  private void readFields()
  {
    if (phoneField != null)
      phoneNumber = phoneField.textBox.getString();
    if (zipField != null)
      zipCode = zipField.textBox.getString();

    if (phoneNumber != null && phoneNumber.equals("") == false)
      SyncManager.getInstance().setSetting("regprompt.mynumber", phoneNumber);

    if (zipCode != null && zipCode.equals("") == false)
      SyncManager.getInstance().setSetting("regprompt.myzipcode", zipCode);
  }


  /**
   * @param currentGraphics GraphicsPainter
   */
  public final void drawContent(GraphicsPainter currentGraphics)
  {
    readFields();

    // display registration UI
    setMargins(0, 0);
    beginPaint();
    showTitle("register");

    setMargins(6, 6);

    if (response == null)
    {
      useFooterStyle();
      alignCenter();
      addText(prompt);

      phoneField.paintContent(currentGraphics);
      zipField.paintContent(currentGraphics);
      formShown = true; // input form is shown, onShow skips result handling

      useHighlightStyle();
      addText("Terms of Use and Privacy Policy available at www.shopper.example");
    }

    else if (response.done == false)
    {
      // show progress while the registration request is pending
      setMargins(0, 0);

      resetVerticalAlign(0);
      resetAlignment();

      drawWrappedText("Registering...", true);

      alignMiddle();
      alignCenter();

      poller.draw();
      formShown = false;
    }

    if (Platform.customSoftkeys == true && response == null)
      drawFooter("Skip", "Register");

    endPaint();
  }


  /**
   * Handler function for UI action events
   * @param event Event
   * @return boolean
   */
  public final boolean handleAction(Event event)
  {
    readFields();

    if (response != null)
      return false;

    switch (event.type)
    {
      case 0: // up
        if (focusField == 2)
          focusField = 1;
        else if (focusField == 3)
          focusField = 2;
        markFocusedField();
        break;

      case 1: // down
        if (focusField == 1)
          focusField = 2;
        markFocusedField();
        break;

      case 4: // enter
        if (focusField == 1)
          phoneField.show();
        else if (focusField == 2)
          zipField.show();
        else if (focusField == 3)
          register();
        break;

      case 5:
        goToMainMenu();
        break;

      case 6:
        register();
        break;

      case 7: // menu command
        if (event.code == 1)
          goToMainMenu();
        else if (event.code == 2)
          register();
        else
          return false;
        break;

      default:
        return false;
    }

    repaint(); // if the cursor or draw state has changed, update display
    return true;
  }


  private void register()
  {
    readFields();

    if (phoneNumber.length() >= 10 && (phoneNumber.charAt(0) != '1' || phoneNumber.length() == 11))
    {
      if (zipCode.length() == 5)
      {
        ResourceRecord request = new ResourceRecord();

        if (phoneNumber.charAt(0) == '1')
          phoneNumber = phoneNumber.substring(1);

        byte[] phone = new byte[16];
        byte[] buf2 = phoneNumber.getBytes();
        int i;
        for (i = 0; i < buf2.length && i < phone.length; i++)
          phone[i] = buf2[i];

        if (zipCode.length() == 5)
          SyncManager.getInstance().setSetting("lastzip", zipCode);

        byte[] zip = new byte[6];
        buf2 = zipCode.getBytes();
        for (i = 0; i < buf2.length && i < zip.length; i++)
          zip[i] = buf2[i];

        request.phone = phone;
        // set special record fields for registration
        request.header = new byte[3];
        request.zip = zip;

        RequestJob regRequest = new RequestJob(request);
        regRequest.path = request.resourcePath;

        MainController.getInstance().handleEvent(14, regRequest);
      }
      else
      {
        MainController.getInstance().showAlert("Registration Error", "To complete free registration you must enter a valid 5-digit US zip code.", this, "register");
      }
    }
    else
    {
      MainController.getInstance().showAlert("Registration Error", "To complete free registration you must enter a valid 10-digit US phone number.", this, "register");
    }
  }

  private static void goToMainMenu()
  {
    MainController.getInstance().handleEvent(22);
  }
}
