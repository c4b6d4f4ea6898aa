package standard;

/**
 * SMS settings tied to the resource at resourcePath, enabled by default.
 */
final class SmsSettings extends ByteHolder {
   public String resourcePath = "/m/x/sms.m";
   public boolean enabled = true;
   byte[] headerData = null;
   byte[] bodyData = null;
   byte[] signatureData = null;
   String recipient;
}
