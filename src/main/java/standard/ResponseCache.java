package standard;

// holds raw image data and its decoded form
public final class ResponseCache
{
  byte[]        payload;
  byte[]        checksum;
  String        name;
  String        url;
  byte[]        rawData;
  BitmapImage   parsedResponse;


  public final void parse()
  {
    if (parsedResponse == null)
    {
      // decode the raw data as an image
      byte[] buffer2 = rawData;
      try
      {
        parsedResponse = BitmapImage.fromBytes(buffer2, 0, buffer2.length);
      }
      catch (Exception imageBad)
      {
        // cannot decode data - abort
      }
    }
  }

}
