package standard;

/**
 * A send-to-friend request for the resource at resourcePath, enabled by default.
 */
final class SmsSettings extends ByteHolder {
   public String resourcePath = "/m/x/sms.m";
   public boolean enabled = true;
   byte[] friendNumber = null;
   byte[] senderNumber = null;
   byte[] offerKey = null;
   String message;
}
