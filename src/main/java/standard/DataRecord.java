package standard;

/**
 * <p>An offer: its key, price, distance and an optional sender</p>
 */
public final class DataRecord
{
  public byte[]     key = null;
  public long       price = -1;
  public short      distance = -1;
  public String     sender = null;

  // constructor
  public DataRecord(byte[] key, long price, int distance)
  {
    this.key = key;
    this.price = price;
    this.distance = (short)distance;
  }

  public DataRecord(byte[] key, long price, int distance, String sender, String value)
  {
    this.key = key;
    this.price = price;
    this.distance = (short)distance;
    this.sender = sender;
  }
}
