/*
 * Builds a store search request and decodes the server's reply into an array of ProductOffers.
 * serialize packs the request type, session bytes, padded zip, distance and keywords from a
 * StoreSettings. append runs a resumable decoder. The first byte is an error flag or the result
 * count; each result then has a length byte, a name of that length, a 4-byte product ID, an
 * offer-count byte, and 14 bytes per offer. Callers read results or errorText once append stops,
 * and endOfStream discards leftover bytes.
 */
package standard;

/**
 * Parses a search response incrementally. append accepts any split of the bytes and resumes where
 * it stopped, keeping its place in buffer, resultsRead, recordLength, currentResult and itemIndex.
 */
public final class SearchResponseParser extends Packet {
    /**
     * Null until the count byte is read; its length is that count, and slots fill in order.
     */
    public ProductOffers[] results = null;
    private StoreSettings request = null;
    private byte[] buffer = null;
    private int resultsRead = -1;
    /**
     * -1 means the length byte of the current result has not been read yet.
     */
    private int recordLength = -1;
    /**
     * Next offer slot to fill in currentResult.
     */
    private int itemIndex = -1;
    private ProductOffers currentResult = null;
    /**
     * Once set, every later append call returns at once.
     */
    String errorText = null;

    public SearchResponseParser(StoreSettings request) {
        this.request = request;
    }

    public final byte[] serialize() {
        Integer type = new Integer(2);
        byte[] sessionId = this.request.data;
        byte[] zipBytes = ByteFormat.toPaddedBytes(this.request.zip);
        int distance = 0;
        
        // In kilometre mode the distance is converted to miles for the
        // request: 10 km becomes 1000 / 161 = 6. Integer.parseInt throws NumberFormatException on
        // non-numeric text.
        if(SyncManager.getInstance().getSetting("distanceunits").equals("0")){//use miles
	        distance = Integer.parseInt(this.request.distance);
        }else{//use kilometers
	        distance = (Integer.parseInt(this.request.distance) *100) / 161;
        }
        
        Integer distanceValue = new Integer(distance);
        String keywords = this.request.keywords;
        // Objects are packed in the order the format lists them: type, session ID, zip bytes,
        // distance, keywords.
        byte[] packet = ByteFormat.pack("b*8*6bs", new Object[] { type, sessionId, zipBytes, distanceValue, keywords });

        this.request.zip.equals("USEGPS");
        return packet;
    }

    public final void append(byte[] in_Bytes, int in_BytesRead) {
        Object[] fields;

        while ((this.results == null) || (this.resultsRead < this.results.length)) {
            if (this.errorText != null) {
                return;
            }

            if (this.buffer == null) {
                // The first call copies exactly in_BytesRead bytes; a first call with zero bytes
                // leaves an empty buffer and returns below.
                this.buffer = new byte[in_BytesRead];
                System.arraycopy(in_Bytes, 0, this.buffer, 0, in_BytesRead);
            } else if (in_BytesRead > 0) {
                this.buffer = ByteFormat.append(this.buffer, in_Bytes, in_BytesRead);
            }

            if (this.results == null) {
                if (this.buffer.length < 1) {
                    return;
                }

                // a leading zero followed by more data is an error message
                if ((this.buffer[0] == 0) && (this.buffer.length > 1)) {
                    byte messageLength = this.buffer[1];
                    // Waits for the flag, the length byte and the whole message. Example: length 5
                    // needs 7 bytes.
                    if (this.buffer.length < (messageLength + 2)) {
                        return;
                    }

                    this.errorText = (String) (fields = ByteFormat.unpack("bs", this.buffer))[1];
                    this.buffer = ByteFormat.skip(this.buffer, messageLength + 2);

                    return;
                }

                // Masking reads the count as 0 to 255. Example: byte -56 gives 200.
                int resultCount = this.buffer[0] & 0xFF;
                this.buffer = ByteFormat.skip(this.buffer, 1);

                this.results = new ProductOffers[resultCount];
                this.resultsRead = 0;

                this.currentResult = null;
                this.recordLength = -1;

                if (resultCount == 0) {
                    return;
                }
            }

            if (this.results[this.resultsRead] == null) {
                if (this.recordLength == -1) {
                    if (this.buffer.length < 1) {
                        return;
                    }

                    fields = ByteFormat.unpack("b", this.buffer);

                    this.buffer = ByteFormat.skip(this.buffer, 1);

                    this.recordLength = ((Integer) fields[0]).intValue() & 0xFF;
                }

                if (this.currentResult == null) {
                    // Needs the name, the 4-byte ID and the offer-count byte. Example:
                    // recordLength 10 needs 15 bytes.
                    if (this.buffer.length < (this.recordLength + 4 + 1)) {
                        return;
                    }

                    String format = "*" + this.recordLength + "*4b";
                    fields = ByteFormat.unpack(format, this.buffer);

                    this.buffer = ByteFormat.skip(this.buffer, this.recordLength + 4 + 1);

                    int offerCount = ((Integer) fields[2]).intValue() & 0xFF;
                    byte[] productId = (byte[]) fields[1];
                    String productName = new String((byte[]) fields[0]);

                    this.currentResult = new ProductOffers();
                    this.currentResult.product = new NamedString(productId, productName);
                    this.currentResult.offers = new DataRecord[offerCount];

                    this.itemIndex = 0;
                }

                // A product with no offers completes without reading offer bytes.
                if (this.currentResult.offers.length == 0) {
                    this.results[this.resultsRead] = this.currentResult;
                    ++this.resultsRead;

                    this.recordLength = -1;
                    this.currentResult = null;
                } else if (this.currentResult.offers[this.itemIndex] == null) {
                    if (this.buffer.length < 14) {
                        return;
                    }

                    fields = ByteFormat.unpack("*8dw", this.buffer);

                    this.buffer = ByteFormat.skip(this.buffer, 14);

                    this.currentResult.offers[this.itemIndex] = new DataRecord((byte[]) fields[0], 
                    		((Long) fields[1]).longValue(), ((Integer) fields[2]).intValue());

                    ++this.itemIndex;
                    // After the last offer the result is stored and the sentinels reset, so the
                    // next pass reads a new length byte.
                    if (this.itemIndex >= this.currentResult.offers.length) {
                        this.results[this.resultsRead] = this.currentResult;
                        ++this.resultsRead;

                        this.recordLength = -1;
                        this.currentResult = null;
                    }
                }
            }

            // Later passes of the loop parse what is already buffered without appending the same
            // input again.
            in_BytesRead = 0;
        }
    }

    public final void endOfStream() {
        // Only unparsed bytes are dropped; results and errorText stay readable.
        this.buffer = null;
    }
}
