package standard;

/**
 * An email request for the resource at resourcePath, enabled by default.
 */
final class EmailSettings extends ByteHolder {
   public String resourcePath = "/m/x/e.m";
   public boolean enabled = true;
   byte[] offerKey = null;
   String address = null;
   String message = null;
}
