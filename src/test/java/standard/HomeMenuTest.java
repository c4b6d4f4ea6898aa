package standard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HomeMenuTest {
    @Test
    public void digitsAndArrowsPickTheItemsWhichRenumberWithoutHotDeals() throws Exception {
        Phone.unregistered();
        String home = Phone.waitForText("[4] Help");
        assertTrue(home, home.contains("[1] My Shopping List") && home.contains("[2] Search for Products") && home.contains("[3] Personalize"));
        assertFalse(home, home.contains("Hot Deals"));
        Phone.key(Canvas.KEY_NUM4);
        Phone.waitFor(HelpScreen.class);
        Phone.command("OK");
        Phone.waitFor(HomeScreen.class);
        Phone.key(Canvas.KEY_NUM1);
        Phone.register("2125550123", "10001");
        Phone.waitFor(HomeScreen.class);
        home = Phone.waitForText("[5] Help");
        assertTrue(home, home.contains("[3] Hot Deals") && home.contains("[4] Personalize"));
        Phone.game(Canvas.DOWN);
        Phone.game(Canvas.DOWN);
        Phone.game(Canvas.FIRE);
        Phone.waitFor(HotDealsScreen.class);
        Phone.command("Prev");
        Phone.waitFor(HomeScreen.class);
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitFor(SearchScreen.class);
        Phone.command("Back");
        Phone.waitFor(HomeScreen.class);
        Phone.command("Exit");
        Phone.waitUntil("an exit", () -> Phone.screenName().equals("none"));
    }
}
