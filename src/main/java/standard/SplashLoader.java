package standard;

/**
 * Loads the splash image sized for the screen.
 */
public final class SplashLoader {
  /** Logo splash */
  ImageResource splashImage;

  public SplashLoader(MenuScreen menuScreen) {
    // Checks run from largest to smallest, so each screen gets the biggest splash whose width and
    // height limits it meets.
    if (MenuScreen.screenWidth >= 200 &&
      MenuScreen.screenHeight >= 200)
    {
      splashImage = ImageResource.loadResource("/splash_xl.png");
    } else if (MenuScreen.screenWidth >= 170 &&
      MenuScreen.screenHeight >= 200)
    {
      splashImage = ImageResource.loadResource("/splash_lg.png");
    } else if (MenuScreen.screenWidth >= 128 &&
      MenuScreen.screenHeight > 140)
    {
      splashImage = ImageResource.loadResource("/splash_md.png");
    } else {
      splashImage = ImageResource.loadResource("/splash_sm.png");
    }
  }
}
