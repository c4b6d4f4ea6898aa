package standard;

/**
 * Tracks remote message results.
 */
public final class TextResult extends ScreenHolder {
  /** Message title */
  public String title;
}
