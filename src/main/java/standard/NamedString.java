package standard;

/**
 * Holds one name, set from the second constructor argument, null included.
 */
public final class NamedString {

    // the name of the property
    public String name = null;

    // create the property with the given name; the byte data is not kept
    public NamedString(byte[] buffer, String buf) {
        name = buf;
    }

}
