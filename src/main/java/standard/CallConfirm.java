package standard;

public final class CallConfirm extends MenuScreen {
   private String phoneNumber;
   private Product callInfo;

   /**
    * Soft commands are used only when no in-canvas footer is painted.
    */
   public CallConfirm(Product product) {
      this.callInfo = product;
      this.phoneNumber = product.phoneNumber;
      if(!Platform.customSoftkeys) {
         this.clearCommands();
         this.setCommand(1, "Call Store");
         this.setCommand(2, "Back");
      }

   }

   public final void drawContent(GraphicsPainter painter) {
      this.setMargins(0, 0);
      this.beginPaint();
      this.showTitle("callstore");
      this.resetAlignment();
      this.useAltStyle();
      this.drawThreePartLine("", this.callInfo.callTitle, "", true);
      this.setMargins(2, 2);
      this.useFooterStyle();
      this.alignCenter();
      this.addText("");
      this.addText("Preparing to call " + this.phoneNumber);
      this.addText("Press 'Call Store' to proceed, or 'Back' to abort.");
      if(Platform.customSoftkeys) {
         this.drawFooter("Back", "Call Store");
      }

      this.endPaint();
   }

   /**
    * Asks the platform to dial the number. A result of 0 posts event 4, a result of 1 posts event
    * 12, and a failed request (-1) posts event 11 with the product.
    */
   private void placeCall() {
      switch(Platform.dial(this.phoneNumber)) {
      case 0:
         MainController.getInstance().handleEvent(4);
         break;
      case 1:
         MainController.getInstance().handleEvent(12);
         break;
      default:
         MainController.getInstance().handleEvent(11, this.callInfo);
      }

   }

   /**
    * Fire and event 6 both place the call, and event 5 goes back.
    */
   public final boolean handleAction(Event event) {
      switch(event.type) {
      case 4:
      case 6:
         this.placeCall();
         return true;
      case 5:
         MainController.getInstance().handleEvent(4);
         return true;
      // Soft command codes other than 1 and 2 fall through to default and return false.
      case 7:
         if(event.code == 1) {
            this.placeCall();
            return true;
         }

         if(event.code == 2) {
            MainController.getInstance().handleEvent(4);
            return true;
         }
      default:
         return false;
      }
   }
}
