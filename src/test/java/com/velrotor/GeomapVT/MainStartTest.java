package com.velrotor.GeomapVT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Job 1: the start, up to the licence check. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    private static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550001");
    }

    @Test
    public void startWithoutDatabaseEndsAtTheLicenceCheck() throws Exception {
        grantAll();
        Robolectric.buildActivity(main.class).setup();
        assertTrue(TestSupport.pumpUntil(() -> "5550001".equals(utility._deviceidtext) && main._connectiontimer.IsInitialized()
                && !main._connectiontimer.getEnabled(), 30000));
        TestSupport.pumpFor(1000);
        assertEquals("", main._licenseexpiry);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse("nothing after the check runs", new java.io.File(android.os.Environment.getExternalStorageDirectory(), "mapsite").exists());
    }
}
