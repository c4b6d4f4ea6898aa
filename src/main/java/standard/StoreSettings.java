package standard;

/**
 * A search request: the ZIP, distance and keywords, for the resource at resourcePath.
 */
public final class StoreSettings extends ByteHolder {
   public String resourcePath = "/m/x/s.m";
   public String zip;
   public String distance;
   public String keywords;
}
