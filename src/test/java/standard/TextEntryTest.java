package standard;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class TextEntryTest {
    @Test
    public void fireOpensTheTextBoxAndDoneShowsTheTypedText() throws Exception {
        Phone.registered("2125550123", "10001");
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitFor(SearchScreen.class);
        Phone.game(Canvas.DOWN);
        Phone.game(Canvas.FIRE);
        TextBox box = Phone.waitFor(TextBox.class);
        assertEquals("ZIP code", box.getTitle());
        assertEquals("10001", box.getString());
        box.setString("10011");
        Phone.command("Done");
        Phone.waitFor(SearchScreen.class);
        Phone.waitForText("10011");
    }
}
