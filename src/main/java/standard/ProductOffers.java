package standard;

public final class ProductOffers {
   public NamedString product = null;
   public DataRecord[] offers = null;
   public boolean sortByDistance = false;
   private boolean priceCached = false;
   private long cachedMinPrice;

   /**
    * Returns the lowest price among the offers. It is computed once and cached, and needs at
    * least one offer. Later changes to offers are not reflected.
    */
   public final long getMinPrice() {
      if(!this.priceCached) {
         this.cachedMinPrice = this.offers[0].price;

         for(int i = 1; i < this.offers.length; ++i) {
            if(this.offers[i].price < this.cachedMinPrice) {
               this.cachedMinPrice = this.offers[i].price;
            }
         }

         this.priceCached = true;
      }

      return this.cachedMinPrice;
   }
}
