package standard;

public final class Product2 {
   public NamedString product = null;
   public DataRecord[] offers = null;
   public boolean selected = false;
   private boolean priceCached = false;
   private long cachedMinPrice;

   /**
    * Returns the lowest timestamp among the offers. It is computed once and cached, and needs at
    * least one offer. Later changes to offers are not reflected.
    */
   public final long getMinPrice() {
      if(!this.priceCached) {
         this.cachedMinPrice = this.offers[0].timestamp;

         for(int i = 1; i < this.offers.length; ++i) {
            if(this.offers[i].timestamp < this.cachedMinPrice) {
               this.cachedMinPrice = this.offers[i].timestamp;
            }
         }

         this.priceCached = true;
      }

      return this.cachedMinPrice;
   }
}
