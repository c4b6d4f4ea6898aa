package standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SaveTest {
    @Test
    public void saveAddsTheProductToTheListAndDeleteTakesItOut() throws Exception {
        Phone.unregistered();
        Phone.openProduct("sony", 1, 1);
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM2);
        Phone.register("2125550123", "10001");
        Phone.waitFor(HomeScreen.class);

        Phone.openProduct("sony", 1, 1);
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM2);
        String saved = Phone.waitForText("saved to My Shopping List");
        assertTrue(saved, saved.contains("Saved\n") && saved.contains("`Sony Bravia 40in LCD TV' saved") && saved.contains("[0] My Shopping List"));
        Phone.key(Canvas.KEY_NUM0);
        Phone.waitFor(ShoppingListScreen.class);
        String list = Phone.waitForText("1 Items");
        assertTrue(list, list.contains("[1]   Sony Bravia 40in LCD TV\n$1299"));
        assertTrue(Phone.shop.log.toString(), Phone.shop.log.get(6).contains("1 list entries"));

        openPaintedBeforeTheTick(Canvas.KEY_NUM1);
        Phone.waitForPage();
        Phone.key(Canvas.KEY_NUM0);
        Phone.waitForText(" [2] Delete");
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM0);
        Phone.waitForText(" [2] Save");
        assertEquals(99, SyncManager.getInstance().getShoppingList()[0].source);
        Phone.key(Canvas.KEY_NUM0);
        Phone.command("Prev");
        Phone.waitFor(ShoppingListScreen.class);
        Phone.waitForText("You currently have no items saved in My Shopping List.");
    }

    /** Picks the row, and paints its product page once after the page arrives and before the controller's next tick. */
    private static void openPaintedBeforeTheTick(int key) throws Exception {
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        final PacketStream stream;
        synchronized (Phone.shop.log) {
            // the stand-in answers the page only after this block
            Phone.key(key);
            ProductScreen page = Phone.waitFor(ProductScreen.class);
            Field session = ProductScreen.class.getDeclaredField("session");
            session.setAccessible(true);
            stream = (PacketStream) session.get(page);
            new Thread(() -> {
                // the controller ticks no screen while this holds it
                synchronized (MainController.getInstance()) {
                    held.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                    }
                }
            }).start();
            held.await();
        }
        Phone.waitUntil("the page", () -> stream.closed);
        Phone.screen();
        release.countDown();
    }
}
