package standard;

import javax.microedition.io.ConnectionNotFoundException;

final class Platform extends ScreenAdapter {
   public static boolean customSoftkeys = false;
   public static int leftSoftkeyCode = -6;
   public static int rightSoftkeyCode = -7;

   /**
    * Dials the number through MIDlet.platformRequest with a "tel:" URI made of its digits only.
    * Returns 1 when the request says the MIDlet must exit first, 0 when it does not, and -1 if the
    * URI cannot be handled.
    */
   public static int dial(String number) {
      boolean handled;

      try {
         handled = MainController.midlet.platformRequest("tel:" + ByteFormat.digitsOf(number));
      } catch (ConnectionNotFoundException e) {
         return -1;
      }

      if(handled) {
         return 1;
      } else {
         return 0;
      }
   }

   /**
    * Same result codes as dial, for any URL.
    */
   public static int openUrl(String url) {
      boolean handled;

      try {
         handled = MainController.midlet.platformRequest(url);
      } catch (ConnectionNotFoundException e) {
         return -1;
      }

      if(handled) {
         return 1;
      } else {
         return 0;
      }
   }
}
