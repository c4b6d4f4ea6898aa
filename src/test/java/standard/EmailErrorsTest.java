package standard;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EmailErrorsTest {
    @Test
    public void aBadAddressGetsTheServersTextAndNoServerACommunicationsError() throws Exception {
        Phone.registered("2125550123", "10001");
        Phone.openProduct("sony", 1, 2);
        String result = EmailTest.email("ann", "Hi");
        assertTrue(result, result.contains("'ann' is not a valid email address."));
        Phone.shop.stop();
        result = EmailTest.email("ann@example.com", "Hi");
        assertTrue(result, result.contains("Communications error while sending -- please try again in a moment"));
    }
}
