package standard;

/**
 * The base class for packet data.
 */
class Packet {
  public boolean commError = false;
  public boolean ready;
  public String path;
  
  /**
   * These defaults return null or ignore input; packet types override them.
   */
  public byte [] serialize() { return null; }
  
  // Uses a byte array of a particular size
  public void append(byte [] newData, int newSize) {}
  
  public void endOfStream() {}
}
