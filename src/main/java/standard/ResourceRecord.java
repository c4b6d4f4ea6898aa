package standard;

/**
 * The registration request for the resource at resourcePath.
 */
public final class ResourceRecord extends ByteHolder {

    /**
     * Fields are public and mutable; only the path and the flag have defaults.
     */
    public String resourcePath = "/m/r.m";

    /** the phone number */
    public byte[] phone;

    public byte[] header;

    public boolean enabled = true;

    public byte[] zip;

}
