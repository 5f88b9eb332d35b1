package com.velrotor.GeomapVT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.view.KeyEvent;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

/** Job 6: the exit question (back key, -2) and the connection timer's exit (-1). */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
    }

    private static main start() {
        TestSupport.grantPermissions();
        return Robolectric.buildActivity(main.class).setup().get();
    }

    private static String lastDialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void backKeyAsksTheExitQuestion() throws Exception {
        main activity = start();
        // Waits for the start to end (timer created and disabled) before pressing back.
        assertTrue(TestSupport.pumpUntil(() -> main._connectiontimer.IsInitialized() && !main._connectiontimer.getEnabled(), 30000));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(TestSupport.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        System.out.println("exit question: " + lastDialogText());
        assertEquals("Uscire da Geomap_VT?", lastDialogText());
        // The question alone neither exits nor finishes the activity.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void connectionTimerTickShowsItsMessageAndExits() throws Exception {
        TestSupport.useDatabase();
        // The socket is bound but never accepted, so the connection neither fails nor answers and
        // the timer stays enabled.
        try (ServerSocket silent = new ServerSocket(0)) {
            starter._jdbcurl = "jdbc:mariadb://127.0.0.1:" + silent.getLocalPort() + "/geomapvt";
            main activity = start();
            assertTrue(TestSupport.pumpUntil(() -> main._connectiontimer.IsInitialized() && main._connectiontimer.getEnabled(), 30000));
            // Advances the clock by one interval, so the timer ticks once.
            ShadowSystemClock.advanceBy(Duration.ofMillis(main._connectiontimer.getInterval()));
            assertTrue(TestSupport.pumpUntil(() -> ShadowProcess.wasKilled(Process.myPid()), 5000));
            System.out.println("connection timer: " + lastDialogText());
            assertEquals("Collegamento con il sito dei POI impossibile", lastDialogText());
            assertTrue(activity.isFinishing());
        }
    }
}
