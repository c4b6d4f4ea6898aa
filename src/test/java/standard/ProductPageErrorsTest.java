package standard;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ProductPageErrorsTest {
    @Test
    public void anUnknownProductShowsTheServersMessageAndNoServerAnAlert() throws Exception {
        Phone.registered("2125550123", "10001");
        Phone.openProduct("sony", 1, 1);
        Phone.command("Prev");
        Phone.waitFor(SearchResultsScreen.class);
        Phone.restartShop(Phone.dataWith("offer|o101s1aa|", "offer|o101s1xx|"));
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitFor(ProductScreen.class);
        Phone.waitForText("This product is no longer available.");
        Phone.waitUntil("commands", () -> Phone.commands().size() > 0);
        assertEquals("Prev", Phone.commands().get(0).getLabel());
        assertEquals(1, Phone.commands().size());
        Phone.command("Prev");
        Phone.waitFor(SearchResultsScreen.class);

        Phone.shop.stop();
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitFor(AlertScreen.class);
        Phone.waitForText("Error contacting server");
    }
}
