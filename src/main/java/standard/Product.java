package standard;

/**
 * A product page: the product, the offer that was opened and its store, as the server sends them.
 */
public final class Product {
    /** the 8-byte offer key */
    public byte[] key;
    public String name;
    public String storeName;
    public String storeAddress;
    public String storeCity;
    public String storeState;
    public String storeZip;
    public String hours;
    public String phoneNumber;
    public String callTitle;
    /** in cents */
    public long price;
    public String availability;
    public String availabilityNote;
    public String inStock;
    /** in hundredths of a mile, 0 for an online offer */
    public long distance;
    public String description;
    public String manufacturer;
    public String mfp;
    public String brand;
    public String sku;
    public String upc;
    public String notes;
    public String returnPolicy;
    public byte[] imageData;
    public long imageSize;
    public byte[] mapData;
    public long mapSize;
}
