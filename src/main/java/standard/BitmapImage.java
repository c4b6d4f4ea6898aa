package standard;

import javax.microedition.lcdui.Image;

/**
 * Wrapper around a MIDP Image.
 */
public final class BitmapImage {

    public Image image;

    // load the PNG image from the jar file
    public static BitmapImage loadResource(String path) {
        try {
            return new BitmapImage(Image.createImage(path));
        } catch (Exception e) {
            // Any load failure is rethrown unchecked with the path appended, so callers need no
            // catch.
            throw new RuntimeException(e + ":" + path);
        }
    }

    // load the PNG image from the byte array
    public static BitmapImage fromBytes(byte[] data, int offset, int length) {
        return new BitmapImage(Image.createImage(data, 0, length));
    }

    // create a new, blank image context
    public static BitmapImage createBlank(int width, int height) {
        // Only images made here are mutable. MIDP throws IllegalStateException from getGraphics on
        // immutable images.
        return new BitmapImage(Image.createImage(width, height));
    }

    // wrap the specified Image object
    private BitmapImage(Image image) {
        this.image = image;
    }

    // return a graphics context for the wrapped image
    public final GraphicsPainter getGraphics() {
        return new GraphicsPainter(image.getGraphics());
    }

}
