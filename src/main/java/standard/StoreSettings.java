package standard;

/**
 * Store details tied to the resource at resourcePath.
 */
public final class StoreSettings extends ByteHolder {
   public String resourcePath = "/m/x/s.m";
   public String name;
   public String address;
   public String description;
}
