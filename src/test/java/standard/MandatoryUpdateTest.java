package standard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MandatoryUpdateTest {
    @Test
    public void aMandatoryUpdateCannotBeSkipped() throws Exception {
        Phone.started(UpdateAlertTest.newerVersion("1"));
        Phone.command("OK");
        Phone.register("2125550123", "10001");
        Phone.waitFor(UpdateAlert.class);
        Phone.waitForText("Version 2.0 is now available");
        assertEquals(1, Phone.commands().size());
        assertEquals("Upgrade", Phone.commands().get(0).getLabel());
    }
}
