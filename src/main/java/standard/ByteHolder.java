package standard;

/**
 * Mutable holder for a byte array; data stays null until set.
 */
class ByteHolder {

    // the wrapped byte array
    public byte[] data = null;

    ByteHolder() { }

}
