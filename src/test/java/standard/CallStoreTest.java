package standard;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CallStoreTest {
    @Test
    public void callStoreAsksTheDeviceToDialTheStore() throws Exception {
        Phone.registered("2125550123", "10001");
        ProductScreen page = Phone.openProduct("sony", 1, 1);
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitFor(CallConfirm.class);
        Phone.waitForText("Preparing to call (212) 555-0101");
        Phone.command("Back");
        assertEquals(page, Phone.waitFor(ProductScreen.class));
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitFor(CallConfirm.class);
        Phone.command("Call Store");
        assertEquals("tel:2125550101", Phone.deviceRequest());
        // the emulator dials without the MIDlet exiting, so the product page comes back
        assertEquals(page, Phone.waitFor(ProductScreen.class));
    }
}
