package standard;

/**
 * Packet containing information about a coupon/product detail.
 */
final class ProductPacket extends Packet {
  private SmsSettings store = null;
  private byte [] buffer = null;
  private int type = -1;
  private int length = -1;
  public String name2 = null;
  
  ProductPacket(SmsSettings handler) {
    store = handler;
    // ready copies the handler's enabled flag at construction only.
    ready = handler.enabled;
  }
  
  public final byte[] serialize() {
    return ByteFormat.pack(
      "b*8*16*16*8s",
      new Object[] {
        new Integer(4),
        store.data,
        store.headerData,
        store.bodyData,
        store.signatureData,
        store.recipient
      });
  }
  
  /**
   * Parses incrementally: a one-byte type, a two-byte length, then name2 of that many bytes. Each
   * stage waits for enough bytes and is parsed only once. The first chunk is copied so the caller
   * may reuse newData.
   */
  public final void append3(byte [] newData, int newSize) {
    if (buffer == null) {
      buffer = new byte[newSize];
      System.arraycopy(newData, 0, buffer, 0, newSize);
    } else {
      buffer = ByteFormat.append2(buffer, newData, newSize);
    }
    
    if (type == -1) {
      if (buffer.length < 1) {
        return;
      }
      type = ((Integer) ByteFormat.unpack("b",
        buffer)[0]).intValue();
      buffer = ByteFormat.skip(buffer, 1);
    }
    
    if (length == -1) {
      if (buffer.length < 2) {
        return;
      }
      length = ((Integer) ByteFormat.unpack("w",
        buffer)[0]).intValue();
      buffer = ByteFormat.skip(buffer, 2);
    }
    
    if (name2 == null) {
      if (buffer.length < length) {
        return;
      }
      name2 = new String(buffer, 0, length);
      buffer = ByteFormat.skip(buffer, length);
    }
  }
    
  /**
   * Drops buffered bytes but keeps the type, length and name2 already parsed.
   */
  public final void reset() {
    buffer = null;
  }
}
