package standard;

import javax.microedition.lcdui.Font;

/**
 * TextRenderer using the MIDP system font. setFont must run before measuring or drawing, because
 * font starts null.
 */
public final class SystemFontRenderer extends TextRenderer {

    private Font font;

    public final void setFont(int text) {
        // Size 1 gives the medium font; any other value gives small.
        if (text == 1) {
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

    public final void drawText(int text, int context, GraphicsPainter payload, String value, boolean result) {
        // Highlighted text uses the right color and other text uses left.
        if (result)
            payload.setColor(right);
        else
            payload.setColor(left);
        payload.drawString(value, text, context);
    }

    public final void drawText(int text, int context, GraphicsPainter payload, String result) {
        drawText(text, context, payload, result, false);
    }

}
