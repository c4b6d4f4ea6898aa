package standard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ProductPageTest {
    @Test
    public void aStoreOfferShowsTheProductStoreAndProductInfo() throws Exception {
        Phone.registered("2125550123", "10001");
        ProductScreen page = Phone.openProduct("sony", 1, 1);
        String text = Phone.drawnText();
        for (String shown : new String[] { "Sony Bravia 40in LCD TV", "Store\nMetro Electronics", "Price\n$1299.99", "In Stock\nYes",
            "Distance\n0.01 miles", "40-inch LCD TV with HDMI inputs.", "Store Info", "350 5th Ave", "New York, NY 10001",
            "Hours: Mon-Sat 9am-9pm", "Product Info", "MANUFACTURER: Sony", "MFP: KDL-40S", "Brand: Bravia", "SKU: SN-40S",
            "UPC: 027242000001", "Wall mount sold separately.", "Return Policy: 30 days with receipt" })
            assertTrue(shown + " in\n" + text, text.contains(shown));
        assertTrue(Phone.shop.log.get(3).startsWith("POST /m/x/p.m page o101s1aa"));
        Field image = ProductScreen.class.getDeclaredField("image");
        image.setAccessible(true);
        assertNotNull(image.get(page));
        Phone.game(Canvas.DOWN);
        Phone.waitUntil("a scroll", () -> page.scrollOffset > 0);
        Phone.command("Prev");
        Phone.waitFor(SearchResultsScreen.class);

        Phone.drawn.clear();
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitFor(ProductScreen.class);
        Phone.waitForText("[0] Options Menu");
        text = Phone.drawnText();
        assertTrue(text, text.contains("Store\nBuyOnline") && text.contains("Distance\nonline") && text.contains("Availability\nShips in 2 days"));
        assertFalse(text, text.contains("Store Info"));

        // a description whose first line overflows exactly where a space stands is broken before it
        Field list = MenuScreen.class.getDeclaredField("listStyle");
        list.setAccessible(true);
        TextRenderer style = (TextRenderer) list.get(null);
        // the page's text after its rows is drawn in the list style with margins of 2 and 2
        int room = MenuScreen.screenWidth - 4;
        StringBuilder model = new StringBuilder();
        while (style.stringWidth(model.toString()) < room)
            model.append((char) ('0' + model.length() % 10));
        Phone.command("Prev");
        Phone.waitFor(SearchResultsScreen.class);
        Phone.restartShop(Phone.dataWith("40-inch LCD TV with HDMI inputs.", model + " is the model number."));
        Phone.drawn.clear();
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitForPage();
        String first = Phone.drawn.stream().filter(line -> line.startsWith("0123")).findFirst().orElse("");
        assertTrue(first, !first.isEmpty() && style.stringWidth(first) < room);
    }
}
