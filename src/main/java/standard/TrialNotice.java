package standard;

/**
 * <p>Handles UI for trial notices</p>
 */
public final class TrialNotice extends MenuScreen
{
  /**
   * @param currentGraphics GraphicsPainter
   */
  public final void drawContent(GraphicsPainter currentGraphics)
  {
    beginPaint();

    // display static title text
    useDefaultStyle();
    addText("Acme Deal Finder");
    addText("");
    useFooterStyle();

    clearCommands();

    if (!MainController.trialExpired)
    {
      // trial is active, show remaining days and upgrade option

      boolean showWarning = false;

      if (MainController.trialWarning)
      {
        addText("This is the TRIAL VERSION of Acme Deal Finder and it will expire in "+MainController.trialDays+" days.");
        showWarning = true;
        setCommand(1, "OK");
      }
      else
      {
        addText("This is the "+MainController.trialDays+" day TRIAL VERSION of Acme Deal Finder.  Click UPGRADE to upgrade to the full version.");
        setCommand(2, "Later");

      }

      if (Platform.customSoftkeys == true)
      {
        if (showWarning)
        {
          drawFooter("OK", "Upgrade");
        }
        else
        {
          drawFooter("Later", "Upgrade");
        }
      }
      else
      {
        if (showWarning)
          setCommand(1, "OK");
        else
          setCommand(2, "Later");
        setCommand(3, "Upgrade");
      }

    }
    else
    {
      addText("Your TRIAL VERSION of Acme Deal Finder has expired.  Please UPGRADE to continue to find products and deals near you.");

      if (Platform.customSoftkeys == true)
      {
        drawFooter("Upgrade", "Exit");
      }
      else
      {
        setCommand(3, "Upgrade");
        setCommand(4, "Exit");
      }
    }

    endPaint();
  }

  private static void proceed()
  {
    MainController.getInstance().handleEvent(22);
  }

  private void upgrade()
  {
    Platform.openUrl(MainController.trialUpgradeUrl);
    MainController.getInstance().handleEvent(3);
  }


  /**
   * Handler function for UI action events
   * @param event Event
   * @return boolean
   */
  public final boolean handleAction(Event event)
  {
    boolean handled = true;

    switch (event.type)
    {
      case 5:
        if (MainController.trialExpired)
          upgrade();
        else
          proceed();
        break;

      case 6:
        if (MainController.trialExpired)
          upgrade();
        else
          MainController.getInstance().handleEvent(3);
        break;

      case 7: // menu command
        switch (event.code)
        {
          case 1:
          case 2:
            proceed();
            break;

          case 3:
            upgrade();
            break;

          case 4:
            MainController.getInstance().handleEvent(3);
            break;

          default:
            handled = false;
            break;
        }
        break;

      default:
        handled = false;
        break;
    }

    return handled;
  }

}
