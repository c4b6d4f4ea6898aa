package standard;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import stubs.ShopServer;

/**
 * Starts the server stand-in on a free loopback port and the MIDlet in MicroEmulator in this JVM
 * (from a copy of the descriptor pointing at that port), and works the screens as the device does.
 */
final class Phone {
    static ShopServer shop;
    static int port;
    /** the URLs the MIDlet asked the device to open or dial */
    static final List<String> deviceRequests = new Vector<String>();

    static void startShop(String dataFile) throws IOException {
        shop = new ShopServer(dataFile);
        port = shop.start(0);
    }

    /** The descriptor pointing at the stand-in, with each [from, to] text replaced. */
    static String descriptor(String... replacements) throws IOException {
        String jad = new String(Files.readAllBytes(Paths.get("src/main/resources/Slifter.jad")), StandardCharsets.UTF_8)
            .replace("Slport: 8080", "Slport: " + port);
        for (int i = 0; i < replacements.length; i += 2)
            jad = jad.replace(replacements[i], replacements[i + 1]);
        File file = File.createTempFile("slifter", ".jad");
        file.deleteOnExit();
        Files.write(file.toPath(), jad.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    static void start(String rms, String jad) {
        Message.addListener((level, title, text, thrown) -> {
            if (text != null && text.contains("handle the following URL:"))
                deviceRequests.add(text.substring(text.indexOf("URL:") + 4).trim());
        });
        Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "standard.Slifter", "--propertiesjad", jad });
    }

    static Displayable current() {
        return Display.getDisplay(MainController.midlet).getCurrent();
    }

    /** Waits up to ten seconds for a screen of the given type, and returns it. */
    static <T> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (MainController.midlet != null && type.isInstance(current()))
                return type.cast(current());
            Thread.sleep(50);
        }
        fail("no " + type.getSimpleName() + " after ten seconds, but " + current());
        return null;
    }

    /** Waits up to ten seconds for the condition. */
    static void waitUntil(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        if (!condition.getAsBoolean())
            fail(what + " did not happen in ten seconds");
    }

    static void key(int keyCode) {
        ((MenuCanvas) current()).keyPressed(keyCode);
    }

    static void game(int action) {
        Canvas canvas = (Canvas) current();
        key(canvas.getKeyCode(action));
    }

    /** Picks the current screen's command with this label, waiting up to ten seconds for it. */
    static void command(String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            Displayable screen = current();
            for (Object command : ((Vector<?>) commands.invoke(screen)).toArray())
                if (((Command) command).getLabel().equals(label)) {
                    ((CommandListener) listener.invoke(screen)).commandAction((Command) command, screen);
                    return;
                }
        }
        fail("no command " + label + " on " + current());
    }

    /** Fire on the focused field: types the text into the phone's text box and picks Done. */
    static void type(String text) throws Exception {
        game(Canvas.FIRE);
        waitFor(TextBox.class).setString(text);
        command("Done");
        waitFor(MenuScreen.class);
    }
}
