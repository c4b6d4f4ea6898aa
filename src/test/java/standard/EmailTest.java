package standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class EmailTest {
    /** From an online offer's page: options 1, the address and a message, Send; returns the result screen's text. */
    static String email(String address, String message) throws Exception {
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitFor(EmailFormScreen.class);
        if (address != null)
            Phone.type(address);
        Phone.game(Canvas.DOWN);
        Phone.game(Canvas.DOWN);
        Phone.type(message);
        Phone.command("Send");
        Phone.waitFor(SendEmailScreen.class);
        String result = Phone.waitForText("Send Email Result");
        Phone.command("OK");
        Phone.waitFor(ProductScreen.class);
        return result;
    }

    @Test
    public void theProductLinkIsMailedToTheAddress() throws Exception {
        Phone.registered("2125550123", "10001");
        Phone.key(Canvas.KEY_NUM4);
        Phone.waitFor(PersonalizeScreen.class);
        Phone.game(Canvas.DOWN);
        Phone.game(Canvas.DOWN);
        Phone.type("ann@example.com");
        Phone.command("Save");
        Phone.openProduct("sony", 1, 2);
        Phone.key(Canvas.KEY_NUM0);
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitFor(EmailFormScreen.class);
        String form = Phone.waitForText("Re: Sony Bravia 40in LCD TV");
        assertTrue(form, form.contains("ann@example.com"));
        Phone.command("Prev");
        Phone.waitFor(ProductScreen.class);

        String result = email(null, "For the kitchen");
        assertTrue(result, result.contains("The link to Sony Bravia 40in LCD TV was sent to ann@example.com."));
        String mail = Phone.shop.log.get(Phone.shop.log.size() - 1);
        assertTrue(mail, mail.startsWith("POST /m/x/e.m outbox: mail to ann@example.com: \"For the kitchen\" - Sony Bravia 40in LCD TV http://"));
        assertEquals(0, Phone.deviceRequests.size());
    }
}
