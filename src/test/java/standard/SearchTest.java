package standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SearchTest {
    @Test
    public void searchPagesThroughTheResults() throws Exception {
        Phone.registered("2125550123", "10001");
        Phone.key(Canvas.KEY_NUM2);
        SearchScreen form = Phone.waitFor(SearchScreen.class);
        Phone.type("tv");
        Phone.command("Search");
        Phone.waitFor(SearchResults.class);
        String page = Phone.waitForText("Page 1 of 2");
        assertTrue(page, page.contains("[1] Sony Bravia 40in LCD TV") && page.contains("$1199") && page.contains("[0] New search"));
        assertEquals("POST /m/x/s.m search 'tv' ZIP 10001 within 100 miles: 12 products", Phone.shop.log.get(2));
        Phone.command("Next");
        assertTrue(Phone.waitForText("Page 2 of 2").contains("[5] RCA 13in Portable TV"));
        Phone.command("Prev");
        Phone.waitForText("Page 1 of 2");
        Phone.key(Canvas.KEY_NUM0);
        assertEquals(form, Phone.waitFor(SearchScreen.class));
        Phone.waitForText("tv");
    }
}
