package standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class UpdateAlertTest {
    /** The shipped data naming a newer client version. */
    static String newerVersion(String mandatory) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/shop.data")), StandardCharsets.UTF_8)
            .replace("version||0||", "version|2.0|" + mandatory + "|Faster search|http://127.0.0.1/upgrade");
        File file = File.createTempFile("shop", ".data");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void aNewerVersionIsAnnouncedAfterTheSync() throws Exception {
        Phone.startShop(newerVersion("0"));
        Phone.start("memory", Phone.descriptor());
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
