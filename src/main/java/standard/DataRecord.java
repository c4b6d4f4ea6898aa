package standard;

/**
 * <p>Record data with a timestamp, a code and an optional label</p>
 */
public final class DataRecord
{
  public byte[]     data = null;
  public long       timestamp = -1;
  public short      code = -1;
  public String     label = null;

  // constructor
  public DataRecord(byte[] data, long timestamp, int code)
  {
    this.data = data;
    this.timestamp = timestamp;
    this.code = (short)code;
  }

  public DataRecord(byte[] data, long timestamp, int code, String label, String value)
  {
    this.data = data;
    this.timestamp = timestamp;
    this.code = (short)code;
    this.label = label;
  }
}
