package standard;

/**
 * Resource record for the resource data to handle.
 */
public final class ResourceRecord extends ByteHolder {

    /**
     * Fields are public and mutable; only the path and the flag have defaults.
     */
    public String resourcePath = "/m/r.m";

    /** payload */
    public byte[] payload;

    public byte[] header;

    public boolean enabled = true;

    public byte[] trailer;

}
