package standard;

/**
 * Pairs a screen with its active flag; no behaviour of its own.
 */
class ScreenHolder {
  public boolean active;
  public MenuScreen screen;
}
