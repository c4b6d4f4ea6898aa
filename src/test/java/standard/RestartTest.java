package standard;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RestartTest {
    @Test
    public void exitSavesAndTheNextStartSkipsRegistration() throws Exception {
        String jad = Phone.startedOnFiles();
        Phone.command("OK");
        Phone.register("2125550123", "10001");
        Phone.waitFor(HomeScreen.class);
        Phone.openProduct("sony", 1, 1);
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitForText("Saved");
        Phone.command("Prev");
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM4);
        Phone.waitFor(HomeScreen.class);
        Phone.command("Exit");
        Phone.waitUntil("an exit", () -> Phone.screenName().equals("none"));

        String run = Phone.startAgain(jad, "Later");
        assertTrue(run, run.contains("screen HomeScreen\n"));
        assertTrue(run, run.contains("registered 2125550123\nsaved Sony Bravia 40in LCD TV\n"));
    }
}
