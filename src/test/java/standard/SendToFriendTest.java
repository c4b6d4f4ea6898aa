package standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SendToFriendTest {
    /** From a product page: Send, the friend's number and a message, Send; returns the result screen's text. */
    static String send(String number, String message) throws Exception {
        Phone.command("Send");
        Phone.waitFor(SendToFriend.class);
        Phone.type(number);
        Phone.game(Canvas.DOWN);
        Phone.type(message);
        Phone.command("Send");
        Phone.waitFor(FriendSmsScreen.class);
        String result = Phone.waitForText("Send to Friend Result");
        Phone.command("OK");
        Phone.waitFor(ProductScreen.class);
        return result;
    }

    @Test
    public void theFriendGetsTheProductInHisListAtHisNextSync() throws Exception {
        Phone.registered("2125550123", "10001");
        Phone.openProduct("samsung", 1, 1);
        String result = send("2125550123", "Look at this");
        assertTrue(result, result.contains("Your message about Samsung 32in LCD TV was sent to 2125550123."));
        assertEquals("POST /m/x/sms.m outbox: SMS to 2125550123 from 2125550123: \"Look at this\" - Samsung 32in LCD TV",
            Phone.shop.log.get(4));

        // the friend (here the same user) syncs before his shopping list
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM0);
        Phone.waitFor(ShoppingListScreen.class);
        Phone.waitForText("2 Items");
        Header sent = SyncManager.getInstance().getShoppingList()[1];
        assertEquals("Samsung 32in LCD TV", sent.name);
        assertEquals("2125550123", sent.sender);
        assertEquals(12, sent.source);
    }
}
