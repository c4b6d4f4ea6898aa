package standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class SyncTest {
    @Test
    public void theSyncTakesSettingsListAndHotDealsFromTheServer() throws Exception {
        Phone.registered("2125550123", "10001");
        SyncManager sync = SyncManager.getInstance();
        assertEquals("10001", sync.getSetting("lastzip"));
        assertEquals("100", sync.getSetting("lastdist"));
        assertEquals(0, sync.getShoppingList().length);
        assertEquals("Location: New York, NY", sync.getSetting("hotdeals.location"));
        assertEquals("4", sync.getSetting("hotdeals.total"));
        assertEquals("Sony Bravia 40in LCD TV", sync.hotDeals[0].name);
        assertEquals("Metro Electronics $1299.99", sync.hotDeals[0].url);
        sync.hotDeals[0].decodeImage();
        assertNotNull(sync.hotDeals[0].image);
        assertFalse(sync.needsSync);
        Phone.waitForText("[3] Hot Deals");
    }
}
