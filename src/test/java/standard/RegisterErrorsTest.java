package standard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegisterErrorsTest {
    private static void alert(String text) throws Exception {
        Phone.waitFor(AlertScreen.class);
        Phone.waitForText(text);
        Phone.command("OK");
        Phone.waitFor(RegisterScreen.class);
    }

    @Test
    public void badNumbersAndZipsRefusalsAndNoServerShowTheirAlerts() throws Exception {
        Phone.started("stubs/shop.data");
        Phone.command("OK");
        Phone.register("212555012", "10001");
        alert("valid 10-digit US phone number");
        Phone.register("2125550123", "1000");
        alert("valid 5-digit US zip code");
        Phone.register("0125550123", "10001");
        alert("Could not register this number");
        Phone.shop.stop();
        Phone.register("2125550123", "10001");
        alert("Registration Error");
        assertFalse(SyncManager.getInstance().registered);

        Phone.command("Skip");
        Phone.waitFor(HomeScreen.class);
        assertFalse(SyncManager.getInstance().registered);
        assertTrue(Phone.waitForText("Help").contains("[3] Personalize"));
    }
}
