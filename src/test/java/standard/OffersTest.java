package standard;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OffersTest {
    @Test
    public void offersShowDistanceAndPriceAndSortByPriceThenDistance() throws Exception {
        Phone.registered("2125550123", "10001");
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitFor(SearchScreen.class);
        Phone.type("tv");
        Phone.command("Search");
        Phone.waitFor(SearchResults.class);
        Phone.waitForText("Page 1 of 2");
        Phone.command("Next");
        Phone.waitForText("Page 2 of 2");
        Phone.key(Canvas.KEY_NUM5);
        Phone.waitFor(SearchResultsScreen.class);
        String offers = Phone.waitForText("RCA 13in Portable TV");
        assertTrue(offers, offers.contains("[1] 3.93 miles\n$89.99") && offers.contains("[2] online\n$79.99"));
        Phone.command("Prev");
        Phone.waitFor(SearchResults.class);
        Phone.waitForText("Page 2 of 2");
        Phone.command("Prev");
        Phone.waitForText("Page 1 of 2");

        Phone.key(Canvas.KEY_NUM2);
        Phone.waitFor(SearchResultsScreen.class);
        offers = Phone.waitForText("[0] Sort by price");
        assertTrue(offers, offers.contains("[1] 0.01 miles\n$599.99\n[2] 0.63 miles\n$579.05\n[3] online\n$549.99"));
        Phone.key(Canvas.KEY_NUM0);
        offers = Phone.waitForText("[0] Sort by distance");
        assertTrue(offers, offers.contains("[1] online\n$549.99\n[2] 0.63 miles\n$579.05\n[3] 0.01 miles\n$599.99"));
        Phone.key(Canvas.KEY_NUM0);
        offers = Phone.waitForText("[0] Sort by price");
        assertTrue(offers, offers.contains("[1] online\n$549.99\n[2] 0.01 miles\n$599.99\n[3] 0.63 miles\n$579.05"));
    }
}
