package standard;

public final class UpdateAlert
  extends MenuScreen
{
    public static boolean mandatory;
    public static String version;
    public static String features;
    public static String upgradeUrl;
    private Object next;

    public UpdateAlert(Object next) {
        this.next = next;
	// Soft-key commands are registered only without Platform.customSoftkeys; otherwise drawContent
	// paints the same choices as a footer.
	if( !Platform.customSoftkeys ) {
	    super.clearCommands();
	    // A mandatory update offers no Skip.
	    if( !mandatory )
		super.setCommand(1, "Skip");
	    super.setCommand(2, "Upgrade");
	}
    }

    public final void drawContent(GraphicsPainter g)
    {
        super.setMargins(0, 0);
	super.beginPaint();
	super.showTitle("sync");
	super.useAltStyle();
	super.resetAlignment();
	super.drawWrappedText("Update Alert", true);

        super.useFooterStyle();
	super.addText("");

	super.addText( new StringBuffer("Version ").append(version).append(" is now available").toString());
	super.addText( "New features include:");

	super.useHighlightStyle();
	super.addText("");
	super.addText(features);

	super.useFooterStyle();
	// The else belongs to the inner if, so nothing is drawn here without custom soft keys.
	if( Platform.customSoftkeys ) 
	    if( mandatory )
		super.drawFooter("", "Upgrade");
	    else
		super.drawFooter("Skip", "Upgrade");
	super.useFooterStyle();
	super.alignCenter();
	super.endPaint();
    }

    private void proceed()
    {
        MainController mc = MainController.getInstance();
	mc.handleEvent(22, next);
    }

    public final boolean handleAction(Event event)
    {
        // Type 5 and command 1 (Skip) both leave through event 22; type 6 and command 2 (Upgrade)
        // open upgradeUrl.
        switch(event.type)
        {
	default:
	    break;
        case 5: // '\005'
	    proceed();
	    return true;
        case 6: // '\006'
	    Platform.openUrl(upgradeUrl);
	    return true;
        case 7: // '\007'
	    switch(event.code)
	    {
            default:
		break;
            case 2: // '\002'
		Platform.openUrl(upgradeUrl);
		break;
            case 1: // '\001'
		proceed();
		break;
	    }
        }
        return false;
    }
}
