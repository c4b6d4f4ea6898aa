package standard;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void trialNoticeComesFirstThenRegistration() throws Exception {
        Phone.started("stubs/shop.data");
        Phone.waitFor(TrialNotice.class);
        Phone.waitForText("it will expire in 7");
        Phone.command("OK");
        Phone.waitFor(RegisterScreen.class);
        assertTrue(Phone.waitForText("you must register").contains("Phone number"));
    }
}
