package standard;

/**
 * Base for text measuring and drawing. The screen size and colors stay -1 until set.
 */
public abstract class TextRenderer {

    // default screen dimensions
    public static int screenWidth = -1;
    public static int screenHeight = -1;

    // current text colors
    public int textColor = -1;
    public int backgroundColor = -1;
    public int highlightTextColor = -1;
    public int highlightBackgroundColor = -1;

    // set the font and the colors
    public final void setFontAndColors(int size, int textColor, int backgroundColor,
            int highlightTextColor, int highlightBackgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.highlightTextColor = highlightTextColor;
        this.highlightBackgroundColor = highlightBackgroundColor;
        setFont(size);
    }

    // set the default screen size of the all the TextRenderer objects
    public static void setScreenSize(int theScreenWidth, int theScreenHeight) {
        screenWidth = theScreenWidth;
        screenHeight = theScreenHeight;
    }

    public abstract void setFont(int size);

    public abstract int stringWidth(String text);

    public abstract int charsWidth(char[] text, int start, int end);

    public abstract int getHeight();

    public abstract void drawText(int x, int y, GraphicsPainter painter, String text, boolean highlighted);

    public abstract void drawText(int x, int y, GraphicsPainter painter, String text);
}
