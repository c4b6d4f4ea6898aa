/*
 * Chooses one of four splash resources from the static screen size, testing the largest first; for
 * example, a 176 by 208 screen fails the extra-large width check and gets the large image.
 */
package standard;

/**
 * Loads the splash image sized for the screen.
 */
public final class SplashLoader {
  /** Logo splash */
  BitmapImage splashImage;

  public SplashLoader(MenuScreen menuScreen) {
    if (MenuScreen.screenWidth >= 200 &&
      MenuScreen.screenHeight >= 200)
    {
      splashImage = BitmapImage.loadResource("/splash_xl.png");
    } else if (MenuScreen.screenWidth >= 170 &&
      MenuScreen.screenHeight >= 200)
    {
      splashImage = BitmapImage.loadResource("/splash_lg.png");
    } else if (MenuScreen.screenWidth >= 128 &&
      MenuScreen.screenHeight > 140)
    {
      splashImage = BitmapImage.loadResource("/splash_md.png");
    } else {
      splashImage = BitmapImage.loadResource("/splash_sm.png");
    }
  }
}
