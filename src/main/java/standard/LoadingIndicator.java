package standard;

public final class LoadingIndicator {
   private MenuScreen owner;
   private int frameStep;
   private int frameIndex;
   private boolean animated;
   private static BitmapImage[] frames;

   /**
    * Image frames are used only on screens taller than 128 pixels. They are loaded once and shared
    * by all instances.
    */
   public LoadingIndicator(MenuScreen owner) {
      this.owner = owner;
      this.frameStep = 1;
      this.frameIndex = 1;
      this.animated = false;
      if(MenuScreen.screenHeight > 128) {
         synchronized(this) {
            if(frames == null) {
               try {
                  frames = new BitmapImage[3];
                  frames[0] = BitmapImage.loadResource("/loading_1.png");
                  frames[1] = BitmapImage.loadResource("/loading_2.png");
                  frames[2] = BitmapImage.loadResource("/loading_3.png");
               } catch (Exception e) {
                  // If loading fails, animated stays false and the text frames are drawn instead.
                  return;
               }
            }
         }

         this.animated = true;
      }
   }

   public final void advance() {
      // bounce between frames 0 and 2
      if(this.frameIndex > 1 || this.frameIndex < 1) {
         this.frameStep = -this.frameStep;
      }

      // Starting at index 1 with step 1, successive calls give 2, 1, 0, 1, 2, 1, 0.
      this.frameIndex += this.frameStep;
   }

   public final void draw() {
      if(this.animated) {
         // The owner's vertical alignment is restored after the icon is drawn.
         int savedAlign = this.owner.verticalAlign;
         this.owner.verticalAlign = 2;
         this.owner.drawIcon(frames[this.frameIndex]);
         this.owner.verticalAlign = savedAlign;
      } else {
         this.owner.addText("");
         if(this.frameIndex == 1) {
            this.owner.addText("( Loading )");
         } else if(this.frameIndex == 0) {
            this.owner.addText("(Loading)");
         } else if(this.frameIndex == 2) {
            this.owner.addText("( (Loading) )");
         }

      }
   }
}
