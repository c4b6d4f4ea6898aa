package standard;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpTest {
    @Test
    public void helpScrollsItsTextWithTheVersionAndOkGoesHome() throws Exception {
        Phone.registered("2125550123", "10001");
        Phone.drawn.clear();
        Phone.key(Canvas.KEY_NUM5);
        HelpScreen help = Phone.waitFor(HelpScreen.class);
        String text = Phone.drawnText();
        assertTrue(text, text.contains("SHOPPING LIST") && text.contains("CALL STORE") && text.contains("Slifter [1.7]"));
        Phone.game(Canvas.DOWN);
        Phone.waitUntil("a scroll", () -> help.scrollOffset > 0);
        Phone.command("OK");
        Phone.waitFor(HomeScreen.class);
    }
}
