package standard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * cookie and lastError are static, so every instance shares the session cookie and the latest
 * error text.
 */
public final class HttpClient
{
  static String baseUrl = "";
  private String path = "/m/a.m";
  private HttpConnection connection = null;
  private InputStream input = null;
  private OutputStream output = null;
  private int step;
  public static String cookie = null;
  public static String lastError = "";
  public boolean sessionExpired = false;
  static boolean traceEnabled = false;
  static int traceCount = 0;

  public HttpClient()
  { }

  public HttpClient(String path)
  {
    if(path != null)
      this.path = path;
  }

  /**
   * Returns 0 once the response stream is open, or -1 with lastError set. Body order: bytes 0 and
   * 2, footer length, footer bytes, content length, content.
   */
  public final int postPayload(byte[] content)
  {
     // build a preference message and put it in front of the content
     PreferenceMessage footer;
     (footer=new PreferenceMessage()).storeId = AppProperties.getClientTypeId();
     byte[] footerBytes = footer.toBytes();
     byte[] fullContent;
     fullContent = ByteFormat.pack( "bb"+"d*"+(footerBytes.length)+"d*"+(content.length),
					     new Object[]
					     {
						new Integer(0),
						new Integer(2),
						new Long(footerBytes.length),
						footerBytes,
						new Long(content.length),
						content
					     } );
      String payloadLength = Integer.toString(fullContent.length);
      
    // step counts progress through openAndPost so the error text shows how far the request got.
    step = 1;
    String url = (new StringBuffer(String.valueOf(baseUrl))).append(path).toString();
    try
    {
      return openAndPost(url, fullContent);
    }
    catch(SecurityException e)
    {
      lastError = "It appears your device denied Shopfinder access to the internet. "
		  +" You may have to exit and restart Shopfinder to see your device's internet permission prompt.";
    }
    catch(Exception e)
    {
      lastError = "Connect error(" + step + "): [" + baseUrl + " " + path + "] "
	          + e + "[:" + traceEnabled + "/" + traceCount + ":]";
    }
    return -1;
  }

  /**
   * Only valid after postPayload returned 0. A -1 result, at end of stream or on error, closes and
   * clears all streams, so further calls fail.
   */
  public final int readChunk(byte bb[], int offset, int length)
  {
    int count = -1;
    try
    {
      count = input.read(bb, offset, length);
    }
    catch(IOException ioexception)
    {
      lastError = (new StringBuffer("Read error: ")).append(ioexception).toString();
    }
    if(count < 0)
    {
      try
      {
        input.close();
        output.close();
        connection.close();
      }
      catch(Exception exception) { }
      input = null;
      output = null;
      connection = null;
    }
    return count;
  }

    private int openAndPost(String url, byte[] content) throws IOException
    {
	    String contentLength = Integer.toString(content.length);
	    step++;
	    // true asks for timeout exceptions.
	    connection = (HttpConnection)Connector.open(url, Connector.READ_WRITE, true);
	    step++; connection.setRequestMethod("POST");
	    step++; connection.setRequestProperty("Host", "shopfinder.example");
	    step++; if(cookie != null)
		connection.setRequestProperty("Cookie", cookie);
	    step++; connection.setRequestProperty("Connection", "close");
 	    connection.setRequestProperty("Content-Type", "binary/octet-stream");
	    connection.setRequestProperty("Content-Length", contentLength);
	    step++;
	    output = connection.openOutputStream();
	    output.write(content);
	    output.flush();
	    step++;
	    int responseCode;
	    if((responseCode = connection.getResponseCode()) != 200)
	    {
		// A redirect is read as an expired session; sessionExpired lets the caller retry.
		if (responseCode == 301 || responseCode == 302) { 
		  sessionExpired = true;
		  lastError = "Session expired, try again please!";
	        } else {
		  lastError = (new StringBuffer("HTTP error: ")).append(responseCode).toString();
	        }
		return -1;
            }
	    step++;
	    String key;
	    step++;
	    // load and save the identity cookie
	    for(int j = 0; (key = connection.getHeaderFieldKey(j)) != null; j++)
	    {
		String value = connection.getHeaderField(j);
		if(key.toLowerCase().equals("set-cookie")) {
		    int end = value.indexOf(";");
		    cookie = end < 0 ? value : value.substring(0, end);
		}
	    }
	    step++;
	    // Left open for readChunk, which closes it.
	    input = connection.openInputStream();
	    step++;
	    return 0;
    }
}
