package standard;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SyncErrorsTest {
    // a sync from the hot deals screen, for another ZIP
    private static void syncFails(String because) throws Exception {
        Phone.key(Canvas.KEY_NUM3);
        Phone.waitFor(HotDealsScreen.class);
        Phone.key(Canvas.KEY_NUM0);
        Phone.type("10011");
        Phone.command("Submit");
        Phone.waitFor(AlertScreen.class);
        Phone.waitForText("Session Setup Failed");
        Phone.waitForText(because);
        Phone.command("OK");
        Phone.waitFor(HomeScreen.class);
    }

    @Test
    public void unknownCredentialsOrNoServerFailTheSessionSetup() throws Exception {
        Phone.registered("2125550123", "10001");
        Phone.restartShop("stubs/shop.data");
        syncFails("Server rejected our connection");
        Phone.shop.stop();
        syncFails("Cannot establish network connection");
    }
}
