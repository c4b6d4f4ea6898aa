package standard;

// one hot deal: its product id, offer key, name, link line and image data, and the decoded image
public final class ResponseCache
{
  byte[]        productId;
  byte[]        offerKey;
  String        name;
  String        url;
  byte[]        imageData;
  BitmapImage   image;


  public final void decodeImage()
  {
    if (image == null)
    {
      // decode the image data
      try
      {
        image = BitmapImage.fromBytes(imageData, 0, imageData.length);
      }
      catch (Exception imageBad)
      {
        // cannot decode data - abort
      }
    }
  }

}
