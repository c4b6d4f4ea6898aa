package standard;

import javax.microedition.lcdui.Graphics;

/**
 * Thin wrapper over a MIDP Graphics context.
 */
public final class GraphicsPainter {

    public Graphics graphics;

    public GraphicsPainter(Graphics graphics) {
        this.graphics = graphics;
    }

    // draw the specified image on the wrapped graphics context
    public final void drawImage(BitmapImage image, int x, int y) {
        // In MIDP an anchor of 0 is treated as TOP | LEFT.
        graphics.drawImage(image.image, x, y, 0);
    }

    public final void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x,y,width,height);
    }

    public final void setColor(int value) {
        graphics.setColor(value);
    }

    public final void drawString(String value, int x, int y) {
        // Anchored at TOP | LEFT, so y is the top edge of the text.
        graphics.drawString(value, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
