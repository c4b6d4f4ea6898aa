package standard;

import javax.microedition.lcdui.Font;

/**
 * TextRenderer using the MIDP system font. setFont must run before measuring or drawing, because
 * font starts null.
 */
public final class SystemFontRenderer extends TextRenderer {

    private Font font;

    public final void setFont(int size) {
        // Size 1 gives the medium font; any other value gives small.
        if (size == 1) {
            font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
        } else {
            font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        }
    }

    public final int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public final int charsWidth(char[] text, int start, int end) {
        return font.charsWidth(text, start, end);
    }

    public final int getHeight() {
        return font.getHeight();
    }

    public final void drawText(int x, int y, GraphicsPainter painter, String text, boolean highlighted) {
        // Highlighted text uses the highlight text color and other text uses the text color.
        if (highlighted)
            painter.setColor(highlightTextColor);
        else
            painter.setColor(textColor);
        painter.drawString(text, x, y);
    }

    public final void drawText(int x, int y, GraphicsPainter painter, String text) {
        drawText(x, y, painter, text, false);
    }

}
