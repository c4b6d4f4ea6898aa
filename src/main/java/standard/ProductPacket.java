package standard;

/**
 * Packet containing information about a coupon/product detail.
 */
final class ProductPacket extends Packet {
  private SmsSettings request = null;
  private byte [] buffer = null;
  private int type = -1;
  private int length = -1;
  public String text = null;
  
  ProductPacket(SmsSettings request) {
    this.request = request;
    // ready copies the request's enabled flag at construction only.
    ready = request.enabled;
  }
  
  public final byte[] serialize() {
    return ByteFormat.pack(
      "b*8*16*16*8s",
      new Object[] {
        new Integer(4),
        request.data,
        request.friendNumber,
        request.senderNumber,
        request.offerKey,
        request.message
      });
  }
  
  /**
   * Parses incrementally: a one-byte type, a two-byte length, then text of that many bytes. Each
   * stage waits for enough bytes and is parsed only once. The first chunk is copied so the caller
   * may reuse newData.
   */
  public final void append(byte [] newData, int newSize) {
    if (buffer == null) {
      buffer = new byte[newSize];
      System.arraycopy(newData, 0, buffer, 0, newSize);
    } else {
      buffer = ByteFormat.append(buffer, newData, newSize);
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
    
    if (text == null) {
      if (buffer.length < length) {
        return;
      }
      text = new String(buffer, 0, length);
      buffer = ByteFormat.skip(buffer, length);
    }
  }
    
  /**
   * Drops buffered bytes but keeps the type, length and text already parsed.
   */
  public final void endOfStream() {
    buffer = null;
  }
}
