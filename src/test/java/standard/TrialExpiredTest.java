package standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class TrialExpiredTest {
    @Test
    public void anExpiredTrialOffersOnlyUpgradeAndExit() throws Exception {
        String jad = Phone.startedOnFiles();
        Phone.waitFor(TrialNotice.class);
        // the first start stored today; put eight days ago in its place
        RecordStore drm = RecordStore.openRecordStore("drm", false);
        drm.setRecord(1, ByteFormat.longToBytes(System.currentTimeMillis() - 8 * 86400000L), 0, 8);
        drm.closeRecordStore();

        String run = Phone.startAgain(jad, "Upgrade");
        assertTrue(run, run.contains("command Upgrade\ncommand Exit\n"));
        assertFalse(run, run.contains("command OK") || run.contains("command Later"));
        assertTrue(run, run.contains("screen none\nrequests [http://localhost:8080/upgrade]"));

        String stillExpired = Phone.startAgain(jad, "Exit");
        assertTrue(stillExpired, stillExpired.contains("command Upgrade\ncommand Exit\n"));
        assertTrue(stillExpired, stillExpired.contains("screen none\nrequests []"));
        assertEquals(1, RecordStore.openRecordStore("drm", false).getNumRecords());
    }
}
