package standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class RegisterTest {
    @Test
    public void registeringStoresTheCredentialsSyncsAndGoesHome() throws Exception {
        Phone.started("stubs/shop.data");
        Phone.command("OK");
        Phone.register("2125550123", "10001");
        Phone.waitFor(HomeScreen.class);
        SyncManager sync = SyncManager.getInstance();
        assertTrue(sync.registered);
        assertEquals("2125550123", sync.getSetting("mynumber"));
        assertTrue(!Arrays.equals(new byte[8], sync.password));
        assertEquals("POST /m/r.m register 2125550123 ZIP 10001: ok, 1 users", Phone.shop.log.get(0));
        assertTrue(Phone.shop.log.get(1).startsWith("POST /m/a.m sync 2125550123 (  ): ZIP 10001 within 100"));
    }
}
