package standard;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SearchErrorsTest {
    private static void search(String keywords, String zip) throws Exception {
        Phone.waitFor(HomeScreen.class);
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitFor(SearchScreen.class);
        Phone.type(keywords);
        Phone.game(Canvas.DOWN);
        Phone.type(zip);
        Phone.command("Search");
    }

    private static void alert(String title, String text) throws Exception {
        Phone.waitFor(AlertScreen.class);
        Phone.waitForText(title);
        Phone.waitForText(text);
        Phone.command("OK");
        Phone.waitFor(HomeScreen.class);
    }

    @Test
    public void noMatchServerErrorsAndNoServerAreShown() throws Exception {
        Phone.registered("2125550123", "10001");
        search("zzz", "10001");
        Phone.waitFor(SearchResults.class);
        Phone.waitForText("No products matched");
        Phone.command("Prev");
        Phone.command("Back");
        search("", "10001");
        alert("SEARCH ERROR", "Please enter a product name");
        search("tv", "12345");
        alert("SEARCH ERROR", "The ZIP code 12345 is not known");
        Phone.shop.stop();
        search("tv", "10001");
        alert("Communications Error", "error in communicating with the server");
    }
}
