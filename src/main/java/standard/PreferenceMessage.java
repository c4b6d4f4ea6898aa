/*
 * Packs a request with the format "bbbsss": three byte values 9, storeId and 0, then the server
 * version, the local version and the shared static serverToken.
 */
package standard;

/**
 * Message posted by client to request server configuration.
 */
public final class PreferenceMessage extends ByteHolder {
  public static String serverToken = "";
  public int storeId = -1;
  
  public final byte [] toBytes() {
    return ByteFormat.pack("bbbsss",
      new Object[] {
        new Integer(9),
        new Integer(storeId),
        new Integer(0),
        VersionInfo.serverVersion,
        VersionInfo.localVersion,
        serverToken
      });
  }
}
