/*
 * Holds a Display reference, passed to the constructor, in a package-visible field.
 */
package standard;

import javax.microedition.lcdui.Display;

public final class DisplayHolder {

    Display display;

    public DisplayHolder(Display display) {
        this.display = display;
    }
}
