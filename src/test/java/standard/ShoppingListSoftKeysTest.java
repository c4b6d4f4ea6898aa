package standard;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ShoppingListSoftKeysTest {
    private static final int LEFT = -6, RIGHT = -7;

    @Test
    public void onAPhoneWithSoftKeysTheRightOneDeletesThePickedRowsInDeleteMode() throws Exception {
        Phone.startShop("stubs/shop.data");
        Phone.start("memory", Phone.descriptor("drm-IsTrial: true",
            "drm-IsTrial: true\nCustomSoftkeys: true\nSoftkeyLeftKeycode: " + LEFT + "\nSoftkeyRightKeycode: " + RIGHT));
        Phone.waitFor(TrialNotice.class);
        Phone.key(LEFT);
        Phone.waitFor(RegisterScreen.class);
        Phone.game(Canvas.UP);
        Phone.type("2125550123");
        Phone.game(Canvas.DOWN);
        Phone.type("10001");
        Phone.key(RIGHT);
        Phone.waitFor(HomeScreen.class);

        Phone.saveShoppingList(2);
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitFor(ShoppingListScreen.class);
        // a screen made while a full-screen one shows measures another height, and makes new styles
        Phone.record();
        Phone.waitForText("2 Items");
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitForText("Select Products to Delete");
        Phone.key(Canvas.KEY_NUM1);
        Phone.key(RIGHT);
        Phone.waitForText("1 Items");
        assertEquals(99, SyncManager.getInstance().getShoppingList()[0].source);
    }
}
