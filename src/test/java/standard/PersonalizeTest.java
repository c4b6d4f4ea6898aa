package standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PersonalizeTest {
    @Test
    public void saveStoresTheFieldsWhichTheNextSyncSendsAndBackDropsThem() throws Exception {
        Phone.registered("2125550123", "10001");
        Phone.key(Canvas.KEY_NUM4);
        Phone.waitFor(PersonalizeScreen.class);
        String form = Phone.waitForText("Mobile Number: 2125550123");
        assertTrue(form, form.contains("Default Zip Code 10001") && form.contains("Searchable Distance (miles) 100"));
        Phone.type("Ann");
        Phone.game(Canvas.DOWN);
        Phone.type("Lee");
        Phone.game(Canvas.DOWN);
        Phone.type("ann@example.com");
        Phone.game(Canvas.DOWN);
        Phone.game(Canvas.DOWN);
        Phone.type("25");
        Phone.command("Save");
        Phone.waitFor(HomeScreen.class);
        assertEquals("Ann", SyncManager.getInstance().getSetting("fname"));

        Phone.key(Canvas.KEY_NUM4);
        Phone.waitFor(PersonalizeScreen.class);
        Phone.type("Bob");
        Phone.command("Back");
        Phone.waitFor(HomeScreen.class);
        assertEquals("Ann", SyncManager.getInstance().getSetting("fname"));

        // the next sync: new hot deals for the same ZIP
        Phone.key(Canvas.KEY_NUM3);
        Phone.waitFor(HotDealsScreen.class);
        Phone.key(Canvas.KEY_NUM0);
        Phone.command("Submit");
        Phone.waitUntil("a sync", () -> Phone.shop.log.size() == 3);
        assertTrue(Phone.shop.log.get(2), Phone.shop.log.get(2).startsWith("POST /m/a.m sync 2125550123 (Ann Lee ann@example.com): ZIP 10001 within 25,"));
    }
}
