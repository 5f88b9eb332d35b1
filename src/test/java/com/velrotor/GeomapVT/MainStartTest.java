package com.velrotor.GeomapVT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Job 1: the start, up to the licence check. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    /**
     * A start with no database on the device is expected to stop at the licence check, with no
     * dialog and no kill.
     */
    @Test
    public void startWithoutDatabaseEndsAtTheLicenceCheck() throws Exception {
        TestSupport.grantPermissions();
        Robolectric.buildActivity(main.class).setup();
        // Waits up to 30 s until the device id is read and the connection timer exists but is
        // disabled.
        assertTrue(TestSupport.pumpUntil(() -> "5550001".equals(utility._deviceidtext) && main._connectiontimer.IsInitialized()
                && !main._connectiontimer.getEnabled(), 30000));
        // One more second lets queued work run, so the checks below see the settled state.
        TestSupport.pumpFor(1000);
        assertEquals("", main._licenseexpiry);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse("nothing after the check runs", new java.io.File(android.os.Environment.getExternalStorageDirectory(), "mapsite").exists());
    }
}
