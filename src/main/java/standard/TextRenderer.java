package standard;

/**
 * Base for text measuring and drawing. The screen size and colors stay -1 until set.
 */
public abstract class TextRenderer {

    // default screen dimensions
    public static int screenWidth = -1;
    public static int screenHeight = -1;

    // current text colors
    public int left = -1;
    public int top = -1;
    public int right = -1;
    public int bottom = -1;

    // set the font and the colors
    public final void setFontWithPadding(int size, int component, int quantity, int context, int length) {
        left = component;
        top = quantity;
        right = context;
        bottom = length;
        setFont(size);
    }

    // set the default screen size of the all the TextRenderer objects
    public static void setScreenSize(int theScreenWidth, int theScreenHeight) {
        screenWidth = theScreenWidth;
        screenHeight = theScreenHeight;
    }

    public abstract void setFont(int text);

    public abstract int stringWidth(String text);

    public abstract int charsWidth(char[] text, int start, int end);

    public abstract int getHeight();

    public abstract void drawText(int component, int quantity, GraphicsPainter context, String payload, boolean text);

    public abstract void drawText(int component, int quantity, GraphicsPainter context, String payload);
}
