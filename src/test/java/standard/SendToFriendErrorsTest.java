package standard;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SendToFriendErrorsTest {
    @Test
    public void aBadNumberGetsTheServersTextAndNoServerACommunicationsError() throws Exception {
        Phone.registered("2125550123", "10001");
        Phone.openProduct("samsung", 1, 1);
        String result = SendToFriendTest.send("0125550199", "Hi");
        assertTrue(result, result.contains("'0125550199' is not a valid US mobile number."));
        Phone.shop.stop();
        result = SendToFriendTest.send("2125550199", "Hi");
        assertTrue(result, result.contains("Communications error while sending to friend; please try again later"));
    }
}
