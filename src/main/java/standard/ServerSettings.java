package standard;

/**
 * The values of a product page request.
 */
public final class ServerSettings extends ByteHolder {
  /** The product page path. */
  public String pageUrl = "/m/x/p.m";
  /** The shopping-list view path. */
  public String viewUrl = "/m/x/v.m";
  /** The message type: 3 a page, 7 a shopping-list view. */
  public int messageType = 3;
  /** The offer key, or the token of a shopping-list entry. */
  byte [] token = null;
  /** A hot deal's product id. */
  byte [] productId = null;
  /** A hot deal's ZIP code. */
  String zip = null;
  /** Where the page was opened: 10 search, 14 hot deals, 20 shopping list. */
  int origin = 0;
}
