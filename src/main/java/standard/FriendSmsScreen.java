package standard;

/**
 * result.text doubles as the status: null while sending, otherwise the message shown.
 */
final class FriendSmsScreen
  extends MenuScreen
{
    private ProductPacket result;
    private TextResult button;
    private boolean sent;
    private LoadingIndicator sendTask;

    public FriendSmsScreen(ProductPacket result)
    {
	this.result = result;
	sent = false;
	setCommands();
	sendTask = new LoadingIndicator(this);
    }

    /**
     * Rebuilds the commands: OK appears once sent, and only without
     * Platform.customSoftkeys.
     */
    private void setCommands()
    {
	super.clearCommands();
	if(sent && !Platform.customSoftkeys)
	    super.setCommand(1, "OK");
    }

    public final void onShow()
    {
	// After a result is shown, reshowing does not send again.
	if( sent )
	    return;

	// A communications error becomes the result message without advancing the indicator.
	if( result.commError ) {
	    result.text = "Communications error while sending to friend; please try again later";
	    sent = true;
	    setCommands();
	    super.repaint();
	    return;
	}
	// Each show advances the indicator; sending counts as done once text is filled.
	sendTask.advance();
	if(result.text != null)
	{
	    sent = true;
	    setCommands();
	    super.repaint();
	    return;
	} else {
	    super.repaint();
	    return;
	}
    }

    public final void drawContent(GraphicsPainter g)
    {
	super.setMargins(0, 0);
	super.beginPaint();
	super.showTitle("sms");

	super.resetAlignment();
	super.useAltStyle();
	if(result.text == null) {
	    super.drawThreePartLine("Sending to Friend...", "", "", true);
	    super.setMargins(2, 2);
	    super.useFooterStyle();
	    super.alignCenter();
	    sendTask.draw();
	} else {
	    super.drawThreePartLine("Send to Friend Result", "", "", true);
	    super.setMargins(2, 2);
	    super.useFooterStyle();
	    super.alignCenter();
	    super.addText("");
	    super.addText(result.text);
	    if(button != null)
		button.drawR(g);
	    super.setMargins(0, 0);
	    super.alignBottom();
	    super.useOptionStyle();
	    if( Platform.customSoftkeys )
		super.drawFooter("", "OK");
	}
	super.endPaint();
    }

    public final boolean handleAction(Event e)
    {
        MainController mc;
	// Input is ignored until a result exists; types 4, 6 and 7 all leave via event 4.
	if(!sent)
	    return false;
	switch(e.type)
	{
        default:
	    break;
        case 4: // '\004'
        case 6: // '\006'
        case 7: // '\007'
	    mc = MainController.getInstance();
	    mc.handleEvent(4);
	    return true;
	}
	return false;
    }
}
