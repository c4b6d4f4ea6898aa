package standard;

/**
 * Stores integration details obtained from the server.
 */
public final class ServerSettings extends ByteHolder {
  /** The server "Send to Phone" URL. */
  public String pageUrl = "/m/x/p.m";
  /** The view product URL (send link). */
  public String viewUrl = "/m/x/v.m";
  /** The server post version. */
  public int version = 3;
  /** The secure device token. */
  byte [] sessionToken = null;
  /** Hot deals data. */
  byte [] cachedData = null;
  /** Error message. */
  String errorMessage = null;
  /** Number of retries */
  int retryCount = 0;
}
