package standard;

/**
 * The product page request: settings.messageType (3 a page, 7 a shopping-list view), the session
 * id, the offer key and the other ServerSettings values. The answer is a status byte; 0
 * is followed by an 's' error message, anything else by the product's fields, then the image and
 * map bytes.
 */
public final class PacketStream extends Packet {
    private static final String PRODUCT_FORMAT = "sssssssssdsssdmsssssmmdd";

    ServerSettings settings;
    DataRecord offer;
    /** the screen the page was opened from (4, 18 or 30); -1 until set */
    int returnEvent = -1;
    /** when a shopping-list entry was sent; -1 for a page opened elsewhere */
    long sentDate = -1;
    Product product;
    /** set once the whole answer has been read */
    boolean closed;
    /** the server's error message */
    String errorMessage;
    private byte[] buffer = new byte[0];

    public PacketStream(ServerSettings settings, DataRecord offer) {
        this.settings = settings;
        this.offer = offer;
    }

    public final byte[] serialize() {
        return ByteFormat.pack("b*8*8*8*8bs", new Object[] {
            new Integer(settings.messageType),
            settings.data,
            offer.key,
            settings.token,
            settings.productId,
            new Integer(settings.origin),
            settings.zip
        });
    }

    public final void append(byte[] data, int length) {
        buffer = ByteFormat.append(buffer, data, length);
    }

    /**
     * Called once the stream has ended: reads the whole answer.
     */
    public final void endOfStream() {
        try {
            if (buffer[0] == 0) {
                errorMessage = (String) ByteFormat.unpack("bs", buffer)[1];
                commError = true;
            } else {
                Object[] fields = ByteFormat.unpack(PRODUCT_FORMAT, ByteFormat.skip(buffer, 1));
                Product page = new Product();
                page.key = offer.key;
                page.name = (String) fields[0];
                page.storeName = (String) fields[1];
                page.storeAddress = (String) fields[2];
                page.storeCity = (String) fields[3];
                page.storeState = (String) fields[4];
                page.storeZip = (String) fields[5];
                page.hours = (String) fields[6];
                page.phoneNumber = (String) fields[7];
                page.callTitle = (String) fields[8];
                page.price = ((Long) fields[9]).longValue();
                page.availability = (String) fields[10];
                page.availabilityNote = (String) fields[11];
                page.inStock = (String) fields[12];
                page.distance = ((Long) fields[13]).longValue();
                page.description = (String) fields[14];
                page.manufacturer = (String) fields[15];
                page.mfp = (String) fields[16];
                page.brand = (String) fields[17];
                page.sku = (String) fields[18];
                page.upc = (String) fields[19];
                page.notes = (String) fields[20];
                page.returnPolicy = (String) fields[21];
                page.imageSize = ((Long) fields[22]).longValue();
                page.mapSize = ((Long) fields[23]).longValue();
                // the image and the map end the answer; an empty image stays null
                int imageStart = buffer.length - (int) (page.imageSize + page.mapSize);
                if (page.imageSize > 0)
                    page.imageData = ByteFormat.skip(buffer, imageStart);
                page.mapData = ByteFormat.skip(buffer, imageStart + (int) page.imageSize);
                product = page;
            }
            closed = true;
        } catch (Exception e) {
            // a short or garbled answer
            commError = true;
        }
    }
}
