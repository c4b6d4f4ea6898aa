package standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ShoppingListTest {
    @Test
    public void rowsOpenTheirProductAndDeleteModeRemovesPickedRows() throws Exception {
        Phone.registered("2125550123", "10001");
        Phone.openProduct("samsung", 1, 1);
        SendToFriendTest.send("2125550123", "Look");
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM4);
        Phone.openProduct("sony", 1, 1);
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM0);
        Phone.waitFor(ShoppingListScreen.class);
        String list = Phone.waitForText("2 Items");
        assertTrue(list, list.contains("[1]   Sony Bravia 40in LCD TV\n$1299\n[2]   Samsung 32in LCD TV\n$599"));

        Phone.key(Canvas.KEY_NUM2);
        Phone.waitForPage();
        String page = Phone.drawnText();
        assertTrue(page, page.contains("Sender\n2125550123") && page.contains("Date\n"));
        assertTrue(Phone.shop.log.get(Phone.shop.log.size() - 1).startsWith("POST /m/x/v.m view o102s1aa"));
        assertEquals(2, SyncManager.getInstance().getShoppingList()[1].source);
        Phone.command("Prev");
        Phone.waitFor(ShoppingListScreen.class);

        Phone.key(Canvas.KEY_NUM0);
        assertTrue(Phone.waitForText("[0] Hide").contains(" [1] Personalize\n [2] Delete Mode"));
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitForText("Select Products to Delete");
        Phone.key(Canvas.KEY_NUM1);
        Phone.key(Canvas.KEY_NUM0);
        assertTrue(Phone.waitForText("[0] Hide").contains(" [1] Go back\n [2] Delete"));
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitForText("2 Items");

        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM1);
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM2);
        list = Phone.waitForText("1 Items");
        assertTrue(list, list.contains("[1]   Samsung 32in LCD TV"));
        assertEquals(99, SyncManager.getInstance().getShoppingList()[0].source);
    }
}
