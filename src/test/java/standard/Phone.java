package standard;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import stubs.ShopServer;

/**
 * Starts the server stand-in on a free loopback port and the MIDlet in MicroEmulator in this JVM
 * (from a copy of the descriptor pointing at that port), works the screens as the device does, and
 * reads back the texts they draw.
 */
final class Phone {
    static ShopServer shop;
    static int port;
    /** the home folder of startedOnFiles */
    static String home;
    /** the URLs the MIDlet asked the device to open or dial */
    static final List<String> deviceRequests = new Vector<String>();
    /** the texts the screens drew, in order */
    static final List<String> drawn = new Vector<String>();

    /** Draws through a screen style and keeps each text it draws. */
    private static final class Recorder extends TextRenderer {
        private final TextRenderer style;

        Recorder(TextRenderer style) {
            this.style = style;
            textColor = style.textColor;
            backgroundColor = style.backgroundColor;
            highlightTextColor = style.highlightTextColor;
            highlightBackgroundColor = style.highlightBackgroundColor;
        }

        public void setFont(int size) {
            style.setFont(size);
        }

        public int stringWidth(String text) {
            return style.stringWidth(text);
        }

        public int charsWidth(char[] text, int start, int end) {
            return style.charsWidth(text, start, end);
        }

        public int getHeight() {
            return style.getHeight();
        }

        public void drawText(int x, int y, GraphicsPainter painter, String text, boolean highlighted) {
            drawn.add(text);
            style.drawText(x, y, painter, text, highlighted);
        }

        public void drawText(int x, int y, GraphicsPainter painter, String text) {
            drawn.add(text);
            style.drawText(x, y, painter, text);
        }
    }

    static void startShop(String dataFile) throws IOException {
        shop = new ShopServer(dataFile);
        port = shop.start(0);
    }

    /** A new stand-in on the same port: it knows no user. */
    static void restartShop(String dataFile) throws IOException {
        shop.stop();
        shop = new ShopServer(dataFile);
        shop.start(port);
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

    /** Starts the MIDlet with the record stores in memory or in files, and waits for its first screen. */
    static void start(String rms, String jad) throws Exception {
        Message.addListener((level, title, text, thrown) -> {
            if (text != null && text.contains("handle the following URL:"))
                deviceRequests.add(text.substring(text.indexOf("URL:") + 4).trim());
        });
        Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "standard.Slifter", "--propertiesjad", jad });
        waitFor(MenuScreen.class);
        record();
    }

    /** Draws the screens' text styles through Recorders, again after a screen of another height made new styles. */
    static void record() throws ReflectiveOperationException {
        for (String name : new String[] { "defaultStyle", "altStyle", "optionStyle", "listStyle", "footerStyle", "highlightStyle" }) {
            Field style = MenuScreen.class.getDeclaredField(name);
            style.setAccessible(true);
            if (!(style.get(null) instanceof Recorder))
                style.set(null, new Recorder((TextRenderer) style.get(null)));
        }
    }

    /** Saves a shopping list of this many entries, named Product A, Product B and so on. */
    static void saveShoppingList(int entries) {
        Header[] list = new Header[entries];
        for (int i = 0; i < list.length; i++) {
            list[i] = new Header();
            list[i].token = new byte[8];
            list[i].sender = "Myself";
            list[i].name = "Product " + (char) ('A' + i);
            list[i].key = new byte[8];
            list[i].source = 1;
            list[i].user = "";
        }
        SyncManager.getInstance().saveShoppingList(list);
    }

    /** The stand-in on this data, and the MIDlet with its record stores in memory, at its trial notice. */
    static void started(String dataFile) throws Exception {
        startShop(dataFile);
        start("memory", descriptor());
    }

    /**
     * The stand-in on the shipped data, and the MIDlet with its record stores in files under a new
     * home folder (set as user.home); returns the descriptor.
     */
    static String startedOnFiles() throws Exception {
        home = Files.createTempDirectory("home").toString();
        System.setProperty("user.home", home);
        startShop("stubs/shop.data");
        String jad = descriptor();
        start("file", jad);
        return jad;
    }

    /** The shipped data with a text replaced, in a new file. */
    static String dataWith(String from, String to) throws IOException {
        String data = new String(Files.readAllBytes(Paths.get("stubs/shop.data")), StandardCharsets.UTF_8).replace(from, to);
        File file = File.createTempFile("shop", ".data");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** The stand-in on the shipped data, and the MIDlet at the home menu, registration skipped. */
    static void unregistered() throws Exception {
        started("stubs/shop.data");
        command("OK");
        waitFor(RegisterScreen.class);
        command("Skip");
        waitFor(HomeScreen.class);
    }

    /** The stand-in on the shipped data, and a new user registered with this number and ZIP, at the home menu. */
    static void registered(String number, String zip) throws Exception {
        started("stubs/shop.data");
        command("OK");
        register(number, zip);
        waitFor(HomeScreen.class);
    }

    /** Fills in the registration screen and picks Register. */
    static void register(String number, String zip) throws Exception {
        waitFor(RegisterScreen.class);
        game(Canvas.UP);
        type(number);
        game(Canvas.DOWN);
        type(zip);
        command("Register");
    }

    /**
     * From the home menu: searches around 10001, picks a product, then an offer, and waits for its
     * page; drawnText then holds all the page drew.
     */
    static ProductScreen openProduct(String keywords, int product, int offer) throws Exception {
        waitFor(HomeScreen.class);
        key(Canvas.KEY_NUM2);
        waitFor(SearchScreen.class);
        type(keywords);
        game(Canvas.DOWN);
        type("10001");
        command("Search");
        waitFor(SearchResults.class);
        waitForText("Page 1 of");
        key(Canvas.KEY_NUM0 + product);
        waitFor(SearchResultsScreen.class);
        drawn.clear();
        key(Canvas.KEY_NUM0 + offer);
        return waitForPage();
    }

    /** Waits, without forcing a paint, for a product page to load and offer Send. */
    static ProductScreen waitForPage() throws InterruptedException {
        ProductScreen page = waitFor(ProductScreen.class);
        waitUntil("a loaded page", () -> commands().stream().anyMatch(command -> command.getLabel().equals("Send")));
        return page;
    }

    static Displayable current() {
        return Display.getDisplay(MainController.midlet).getCurrent();
    }

    /** Waits up to ten seconds for a screen of the given type, and returns it. */
    static <T> T waitFor(Class<T> type) throws InterruptedException {
        waitUntil("a " + type.getSimpleName(), () -> MainController.midlet != null && type.isInstance(current()));
        return type.cast(current());
    }

    /** Waits up to ten seconds for the condition. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        if (!condition.getAsBoolean())
            fail("no " + what + " after ten seconds, but " + current());
    }

    /** The texts the current screen draws when it is next painted, a line each, wrapped lines joined. */
    static String screen() throws InterruptedException {
        Thread.sleep(100);
        drawn.clear();
        ((Canvas) current()).repaint();
        waitUntil("paint", () -> !drawn.isEmpty());
        Thread.sleep(200);
        return drawnText();
    }

    /** The texts drawn since the record was last cleared, a line each, wrapped lines joined. */
    static String drawnText() {
        return String.join("\n", drawn.toArray(new String[0])).replace("\n ", " ");
    }

    /** Waits up to ten seconds for the current screen to draw this text, and returns all it draws. */
    static String waitForText(String text) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            String screen = screen();
            if (screen.contains(text))
                return screen;
        }
        fail("no '" + text + "' on " + current() + ", but:\n" + screen());
        return null;
    }

    /** Waits up to ten seconds for the MIDlet to ask the device to open or dial a URL, and returns it. */
    static String deviceRequest() throws InterruptedException {
        waitUntil("device request", () -> !deviceRequests.isEmpty());
        return deviceRequests.remove(0);
    }

    /** Runs the action on the emulator's event thread, between paints, as the device delivers keys and commands. */
    static void onDevice(Runnable action) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MainController.midlet).callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        if (!done.await(10, TimeUnit.SECONDS))
            fail("the device is busy");
    }

    static void key(int keyCode) throws InterruptedException {
        MenuCanvas screen = (MenuCanvas) current();
        onDevice(() -> screen.keyPressed(keyCode));
    }

    static void game(int action) throws InterruptedException {
        key(((Canvas) current()).getKeyCode(action));
    }

    /** Picks the current screen's command with this label, waiting up to ten seconds for it. */
    static void command(String label) throws Exception {
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Command command : commands())
                if (command.getLabel().equals(label)) {
                    Method getListener = Displayable.class.getDeclaredMethod("getCommandListener");
                    getListener.setAccessible(true);
                    Displayable screen = current();
                    CommandListener listener = (CommandListener) getListener.invoke(screen);
                    onDevice(() -> listener.commandAction(command, screen));
                    return;
                }
        fail("no command " + label + " on " + current());
    }

    /** The commands the current screen offers. */
    static List<Command> commands() {
        List<Command> list = new ArrayList<Command>();
        try {
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            for (Object command : ((Vector<?>) commands.invoke(current())).toArray())
                list.add((Command) command);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Fire on the focused field: types the text into the phone's text box and picks Done. */
    static void type(String text) throws Exception {
        game(Canvas.FIRE);
        waitFor(TextBox.class).setString(text);
        command("Done");
        waitFor(MenuScreen.class);
    }

    /**
     * Another start of the MIDlet, in its own JVM, on the file record stores of startedOnFiles:
     * answers the trial notice with the given command and returns the lines that run printed.
     */
    static String startAgain(String jad, String command) throws Exception {
        Process run = new ProcessBuilder("java", "-Duser.home=" + home, "-Djava.awt.headless=true", "-cp",
            System.getProperty("java.class.path"), Phone.class.getName(), jad, command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader lines = new BufferedReader(new InputStreamReader(run.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = lines.readLine()) != null;)
                out.append(line).append('\n');
        }
        run.waitFor(60, TimeUnit.SECONDS);
        return out.toString();
    }

    /** The current screen's class name, or "none" once the MIDlet has exited. */
    static String screenName() {
        return MIDletBridge.getMIDletContext(MainController.midlet) == null ? "none" : current().getClass().getSimpleName();
    }

    /**
     * The run of startAgain: prints the trial notice's commands, then the screen its command leads
     * to, the device requests and the registration.
     */
    public static void main(String[] args) throws Exception {
        try {
            start("file", args[0]);
            waitFor(TrialNotice.class);
            screen();
            for (Command command : commands())
                System.out.println("command " + command.getLabel());
            command(args[1]);
            waitUntil("a next screen", () -> !screenName().equals("TrialNotice"));
            for (int i = 0; i < 40 && deviceRequests.isEmpty(); i++)
                Thread.sleep(50);
            System.out.println("screen " + screenName());
            System.out.println("requests " + deviceRequests);
            SyncManager sync = SyncManager.getInstance();
            System.out.println((sync.registered ? "registered " : "unregistered ") + sync.getSetting("mynumber"));
            for (Header entry : sync.getShoppingList())
                System.out.println("saved " + entry.name);
        } catch (Throwable e) {
            e.printStackTrace(System.out);
        } finally {
            System.exit(0);
        }
    }
}
