package standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HotDealsTest {
    @Test
    public void dealsNearTheUserOpenTheirPageAndFollowANewZip() throws Exception {
        Phone.registered("2125550123", "10001");
        Phone.key(Canvas.KEY_NUM3);
        HotDealsScreen deals = Phone.waitFor(HotDealsScreen.class);
        String text = Phone.waitForText("Location: New York, NY");
        assertTrue(text, text.contains("[1]\nSony Bravia 40in LCD TV Metro Electronics $1299.99") && text.contains("[0] Modify Location"));
        assertNotNull(SyncManager.getInstance().hotDeals[0].image);
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitForPage();
        assertTrue(Phone.drawnText().contains("Store\nVillage Gadgets"));
        Phone.command("Prev");
        assertEquals(deals, Phone.waitFor(HotDealsScreen.class));

        Phone.key(Canvas.KEY_NUM0);
        Phone.waitForText("Please enter your local 5-digit zip code.");
        Phone.type("90210");
        Phone.command("Submit");
        Phone.waitUntil("a new hot deals screen", () -> Phone.current() instanceof HotDealsScreen && Phone.current() != deals);
        text = Phone.waitForText("Location: Beverly Hills, CA");
        assertTrue(text, text.contains("Sunset Electronics $1279.99"));

        // no deals in memory and an empty stored record: the screen opens and says so
        Phone.command("Prev");
        Phone.waitFor(HomeScreen.class);
        SyncManager.getInstance().hotDeals = null;
        SyncManager.getInstance().store.put("hotdeals", new byte[0]);
        Phone.key(Canvas.KEY_NUM3);
        Phone.waitFor(HotDealsScreen.class);
        Phone.waitForText("None available at this time.");
    }
}
