package standard;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ShoppingListPagesTest {
    @Test
    public void nextAndPrevPageThroughALongListAndAnEmptyListSaysSo() throws Exception {
        Phone.registered("2125550123", "10001");
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitFor(ShoppingListScreen.class);
        Phone.waitForText("You currently have no items saved in My Shopping List.");
        Phone.command("Prev");
        Phone.waitFor(HomeScreen.class);

        Phone.saveShoppingList(12);
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitFor(ShoppingListScreen.class);
        String page = Phone.waitForText("12 Items");
        assertTrue(page, page.contains("[1]   Product A") && !page.contains("Product L"));
        Phone.command("Next");
        page = Phone.waitForText("Product L");
        assertTrue(page, !page.contains("Product A"));
        Phone.command("Prev");
        Phone.waitForText("[1]   Product A");
    }
}
