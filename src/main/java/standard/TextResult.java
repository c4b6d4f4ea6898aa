package standard;

/**
 * Tracks remote message results.
 */
public final class TextResult extends ScreenHolder {
  /** Message title */
  public String title;

  /**
   * Draws the title at the screen's cursor while active.
   */
  public final void drawR(GraphicsPainter painter) {
    if (active)
      painter.drawString(title, screen.cursorX, screen.cursorY);
  }
}
