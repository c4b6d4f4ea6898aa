/*
 * Shows a "Just a moment..." screen with a LoadingIndicator tied to this screen. Each onShow
 * advances the indicator once and repaints, and drawContent draws it centred under the title.
 */
package standard;

public final class SyncScreen extends MenuScreen {
    private LoadingIndicator syncTask;

    /**
    * Sync
    */
    public SyncScreen() {
        this.syncTask = new LoadingIndicator(this);
    }

    public final void onShow() {
        this.syncTask.advance();
        repaint();
    }

    public final void drawContent(GraphicsPainter g) {
        this.setMargins(0, 0);
        this.beginPaint();
        this.showTitle("sync");
        this.resetAlignment();
        
        this.useAltStyle();
		this.drawWrappedText("Just a moment...", true);
		this.useFooterStyle();
        
        this.alignCenter();
        this.syncTask.draw();
        
        this.endPaint();
    }
}
