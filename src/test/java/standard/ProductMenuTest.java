package standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ProductMenuTest {
    @Test
    public void keyZeroOpensTheOptionsWhoseItemsWork() throws Exception {
        Phone.registered("2125550123", "10001");
        ProductScreen page = Phone.openProduct("sony", 1, 1);
        Phone.key(Canvas.KEY_NUM0);
        String menu = Phone.waitForText("[0] Hide");
        assertTrue(menu, menu.contains("Options Menu\n [1] Call Store\n [2] Save\n [3] Search More Locations\n [4] Home"));
        Phone.key(Canvas.KEY_NUM0);
        Phone.waitForText("[0] Options Menu");
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM3);
        Phone.waitFor(SearchScreen.class);
        Phone.waitForText("Sony Bravia 40in LCD TV");
        Phone.command("Back");
        assertEquals(page, Phone.waitFor(ProductScreen.class));
        Phone.command("Send");
        Phone.waitFor(SendToFriend.class);
        Phone.command("Prev");
        Phone.waitFor(ProductScreen.class);
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM4);
        Phone.waitFor(HomeScreen.class);

        Phone.openProduct("sony", 1, 2);
        Phone.key(Canvas.KEY_NUM0);
        Phone.waitForText(" [1] Email Product Link");
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitFor(EmailFormScreen.class);
    }
}
