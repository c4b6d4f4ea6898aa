package standard;

/**
 * <p>A packet that sends a message and reads back a text response</p>
 */
final class PacketBuffer extends Packet
{
  private EmailSettings request = null;
  private byte[]  buffer = null;
  private int     msgType = -1;
  private int     strLength = -1;

  public String   text = null;


  PacketBuffer(EmailSettings request)
  {
    this.request = request;
    ready = request.enabled;
  }



  public final byte[] serialize()
  {
    return ByteFormat.pack("b*8*8sss", new Object[] {
      new Integer(5),
      request.data,
      request.offerKey,
      request.address,
      new String(""),
      request.message
    });
  }


  /**
   * parses incoming text data; fields not yet complete are read on later calls
   * @param payload byte[]
   * @param payloadLength int
   */
  public final void append(byte[] payload, int payloadLength)
  {
    // read incoming data into buffer and, if successful so far, remove those bytes from the live payload
    if (buffer == null) // first message
    {
      buffer = new byte[payloadLength];
      System.arraycopy(payload, 0, buffer, 0, payloadLength);
    }
    else
    {
      buffer = ByteFormat.append(buffer, payload, payloadLength);
    }

    // stateful protocol, need to read in payloads as they come in on the network
    // 1 byte message type, 2 bytes text length, (text length) bytes text content

    if (msgType == -1)
    {
      if (buffer.length < 1)
        return;

      Object[] arrayValue = ByteFormat.unpack("b", buffer);
      msgType = ((Integer)arrayValue[0]).intValue();
      buffer = ByteFormat.skip(buffer, 1);
    }

    if (strLength == -1)
    {
      if (buffer.length < 2)
        return;

      Object[] arrayValue = ByteFormat.unpack("w", buffer);
      strLength = ((Integer)arrayValue[0]).intValue();
      buffer = ByteFormat.skip(buffer, 2);
    }

    if (text == null)
    {
      if (buffer.length < strLength)
        return;

      text = new String(buffer, 0, strLength);
      buffer = ByteFormat.skip(buffer, strLength);
    }
  }

  public final void endOfStream()
  {
    buffer = null;
  }

}
