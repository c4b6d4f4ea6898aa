package standard;

/**
 * Static state shared across the app; both versions start as "-1" with no update flagged.
 */
public final class VersionInfo
{
  public static String serverVersion = "-1";
  public static String localVersion = "-1";
  public static boolean updateAvailable = false;
}
