package standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpdateAlertTest {
    /** The shipped data naming a newer client version. */
    static String newerVersion(String mandatory) throws Exception {
        return Phone.dataWith("version||0||", "version|2.0|" + mandatory + "|Faster search|http://127.0.0.1/upgrade");
    }

    @Test
    public void aNewerVersionIsAnnouncedAfterTheSync() throws Exception {
        Phone.started(newerVersion("0"));
        Phone.command("OK");
        Phone.register("2125550123", "10001");
        Phone.waitFor(UpdateAlert.class);
        String alert = Phone.waitForText("Version 2.0 is now available");
        assertTrue(alert, alert.contains("Faster search"));
        Phone.command("Upgrade");
        assertEquals("http://127.0.0.1/upgrade", Phone.deviceRequest());
        Phone.command("Skip");
        Phone.waitFor(HomeScreen.class);
    }
}
