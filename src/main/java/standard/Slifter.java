package standard;

import javax.microedition.midlet.MIDlet;

/**
 * <p>MIDlet entry point for the mobile client</p>
 *
 */

public class Slifter extends MIDlet
{
  private MainController controller = null;


  /**
   * constructor
   */
  public Slifter()
  {
    String buf = null;

    // fetch server address override from JAD properties
    if (HttpClient.baseUrl == "")
    {
      buf = getAppProperty("Slhost");
      if (buf == null) buf = "shopper.example";
      HttpClient.baseUrl = "http://"+buf+"/mobile";
      String port = getAppProperty("Slport");
      if (port != null) HttpClient.baseUrl = "http://"+buf+":"+port+"/mobile";
    }

    buf = getAppProperty("UseNativeFont");
    if (buf != null && buf.equals("true"))
    {
      AppProperties.useNativeFont = true;
    }

    buf = getAppProperty("CustomSoftkeys");
    if (buf != null && buf.equals("true"))
    {
      Platform.customSoftkeys = true;
      buf = getAppProperty("SoftkeyLeftKeycode");
      Platform.leftSoftkeyCode = Integer.parseInt(buf);
      buf = getAppProperty("SoftkeyRightKeycode");
      Platform.rightSoftkeyCode = Integer.parseInt(buf);
    }

    buf = getAppProperty("Refsrc");
    if (buf != null)
    {
      PreferenceMessage.serverToken = buf;
    }

    MainController.checkTrial(this);
  }

  public void startApp()
  {
    if(MainController.midlet == null) {
      MainController.midlet = this;
      controller = MainController.getInstance();
    }
  }

  public void pauseApp()
  {
  }

  /**
   * releases the controller
   * @param unconditional boolean
   */
  public void destroyApp(boolean unconditional)
  {
    if(controller != null) {
      controller.exit();
      controller = null;
    }
  }
}
