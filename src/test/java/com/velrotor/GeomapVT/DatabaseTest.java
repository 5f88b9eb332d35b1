package com.velrotor.GeomapVT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Job 2: starter's ReadingPOI and WritingTel on the local MariaDB, called as main calls them; the licence check. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
    }

    private static main start() throws Exception {
        TestSupport.grantPermissions();
        return Robolectric.buildActivity(main.class).setup().get();
    }

    /** Main started without a database: its own database calls end (false) before the test calls starter. */
    private static void startWithoutDatabase() throws Exception {
        start();
        // Main's start is over once the connection timer exists and is disabled. Without a
        // database, its own calls have already ended.
        assertTrue(TestSupport.pumpUntil(() -> main._connectiontimer.IsInitialized() && !main._connectiontimer.getEnabled(), 30000));
        // Lets messages still queued by the start run before starter is called.
        TestSupport.pumpFor(300);
    }

    /** Calls the starter sub as main does (CallSubNew2/3 on starter, WaitFor "complete") and returns its completion. */
    private static Object callStarter(String sub, Object... args) throws Exception {
        // got[0] holds the completion value and got[1] records that it arrived.
        Object[] got = {null, false};
        BA.ResumableSub waiter = new BA.ResumableSub() {
            @Override
            public void resume(BA ba, Object[] result) throws Exception {
                // The first resume starts the call and waits on it. The second resume receives the
                // "complete" result.
                if (state == 0) {
                    state = 1;
                    // One argument goes through CallSubNew2, two go through CallSubNew3.
                    Common.WaitFor("complete", main.processBA, this, args.length == 1
                            ? Common.CallSubNew2(main.processBA, starter.getObject(), sub, args[0])
                            : Common.CallSubNew3(main.processBA, starter.getObject(), sub, args[0], args[1]));
                } else {
                    got[0] = result[0];
                    got[1] = true;
                }
            }
        };
        // Started by hand. Later resumes come from WaitFor.
        waiter.resume(main.processBA, null);
        assertTrue(sub + " completes", TestSupport.pumpUntil(() -> (Boolean) got[1], 30000));
        return got[0];
    }

    @Test
    public void readingPoiFillsLicenceStartDateAndPoiLists() throws Exception {
        startWithoutDatabase();
        TestSupport.useDatabase();
        assertEquals(true, callStarter("ReadingPOI", "5550001"));
        assertEquals("2020-01-31", main._licenseexpiry);
        assertEquals(30, main._licensegracedays);
        // The start date is in MM/dd/yyyy form.
        assertEquals("03/15/2024", main._datainizio);
        assertEquals(Arrays.asList("Arco", "Ponte"), utility._lista_foto.getObject());
        assertEquals(Arrays.asList("41.1290", "41.1310"), utility._lista_lat.getObject());
        assertEquals(Arrays.asList("16.8660", "16.8700"), utility._lista_lon.getObject());
        assertEquals(Arrays.asList("Arco di Traiano", "Ponte romano"), utility._lista_desc.getObject());
        assertEquals(Arrays.asList("40", "30"), utility._lista_dimz.getObject());
        assertEquals(Arrays.asList("1", "1"), utility._lista_abilita.getObject());
    }

    @Test
    public void unreachableServerCompletesFalse() throws Exception {
        startWithoutDatabase();
        TestSupport.useDatabase();
        int port;
        // The socket is closed at once, so nothing listens on the port and the connection is
        // refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        starter._jdbcurl = "jdbc:mariadb://127.0.0.1:" + port + "/geomapvt";
        assertEquals(false, callStarter("ReadingPOI", "5550001"));
        // When the read fails, the licence expiry stays empty.
        assertEquals("", main._licenseexpiry);
        assertEquals(false, callStarter("WritingTel", "5550001", "GeomapVT;Benevento"));
    }

    @Test
    public void writingTelInsertsPhoneDatesProgramAndZone() throws Exception {
        startWithoutDatabase();
        TestSupport.useDatabase();
        // Today's date is in DateTime.Date form, which is what ReadingPOI gives an unregistered
        // phone.
        String today = DateTime.Date(DateTime.getNow());
        assertEquals(true, callStarter("ReadingPOI", "5550002"));
        assertEquals("a phone not registered starts today", today, main._datainizio);
        // Truncated to the whole second because DataLancio has no milliseconds. For example,
        // 12:00:00.750 becomes 12:00:00.000.
        long before = System.currentTimeMillis() / 1000 * 1000;
        assertEquals(true, callStarter("WritingTel", "5550002", "GeomapVT;Benevento"));
        try (Connection c = DriverManager.getConnection(TestSupport.DB_URL, TestSupport.DB_USER, TestSupport.DB_PASSWORD);
             ResultSet rs = c.createStatement().executeQuery("SELECT * FROM Elenco_Geomap WHERE Telefono = '5550002'")) {
            assertTrue(rs.next());
            assertEquals(today, rs.getString("DataInizio"));
            String launch = rs.getString("DataLancio");
            System.out.println("WritingTel row: 5550002, " + today + ", " + launch + ", " + rs.getString("programma") + ", "
                    + rs.getString("zonaGPS"));
            assertTrue(launch, launch.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
            // Parsed in the default time zone, the same one DateTime uses when writing.
            long at = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(launch).getTime();
            assertTrue(launch, at >= before && at <= System.currentTimeMillis());
            assertEquals("GeomapVT", rs.getString("programma"));
            assertEquals("Benevento", rs.getString("zonaGPS"));
            assertFalse("one row", rs.next());
        }
    }

    @Test
    public void licenceCheckShowsExpiryAndExits() throws Exception {
        // The database is set before the start, so main's own licence check runs against it.
        TestSupport.useDatabase();
        main activity = start();
        assertTrue(TestSupport.pumpUntil(() -> ShadowProcess.wasKilled(Process.myPid()), 30000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getMessage().toString();
        System.out.println("licence dialog: " + text);
        assertEquals("This lib has expired on 31 January 2020", text);
        assertTrue(activity.isFinishing());
        // The mapsite folder on external storage is created only after the check, so it must not
        // exist.
        assertFalse("nothing after the check runs", new java.io.File(android.os.Environment.getExternalStorageDirectory(), "mapsite").exists());
    }
}
