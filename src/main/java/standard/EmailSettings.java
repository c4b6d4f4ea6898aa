package standard;

/**
 * Email settings tied to the resource at resourcePath, enabled by default.
 */
final class EmailSettings extends ByteHolder {
   public String resourcePath = "/m/x/e.m";
   public boolean enabled = true;
   byte[] data2 = null;
   String title = null;
   String text = null;
}
