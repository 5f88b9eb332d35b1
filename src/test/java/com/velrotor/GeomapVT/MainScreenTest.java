package com.velrotor.GeomapVT;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 3, 4, 5 (and 17 as main uses it): the location list, navigation, a location's POIs, the splash. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * The local copy of the files the test site serves. Downloads are compared byte for byte
     * against it.
     */
    private static final File SITE = new File("src/test/resources/mapsite/mapsite.example/mapsite");
    private ActivityController<main> controller;

    @Before
    public void startUntilTheLicenceCheck() throws Exception {
        TestSupport.freshProcess();
        TestSupport.startSite();
        TestSupport.grantPermissions();
        // No database is set, so the start ends at the licence check.
        controller = Robolectric.buildActivity(main.class).setup();
        // no database: the start ends at the licence check (MainStartTest)
        assertTrue(TestSupport.pumpUntil(() -> main._connectiontimer.IsInitialized() && !main._connectiontimer.getEnabled()
                && main._listready, 30000));
        // Lets messages still queued by the start run.
        TestSupport.pumpFor(1000);
    }

    /** What main sets right after the licence check (Activity_Create, case 58), without the splash. */
    private static void setWhatMainSetsAfterTheCheck() throws Exception {
        main m = main.mostCurrent;
        m._activity.LoadLayout("1", m.activityBA);
        utility._ftp_host = "www.mapsite.example";
        utility._site_host = "mapsite.example";
        utility._ftp_user = "<FTP_USER>";
        utility._ftp_password = "<FTP_PASSWORD>";
        utility._site_folder = "mapsite";
        // Creates the mapsite folder on external storage that downloads are written into.
        anywheresoftware.b4a.objects.streams.File.MakeDir("", ext("").getPath());
    }

    private static File ext(String path) {
        return new File(Environment.getExternalStorageDirectory(), "mapsite/" + path);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** The clv2 rows on screen: each row's item panel. */
    private static ArrayList<ViewGroup> rowPanels() {
        // The structure is base, then scroll view, then rows container, then each row, then its
        // item panel. The panel's first child is the name label, and any image is a later child.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) main.mostCurrent._clv2._base.getObject()).getChildAt(0);
        ViewGroup rows = (ViewGroup) scroll.getChildAt(0);
        ArrayList<ViewGroup> panels = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            panels.add((ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(0));
        }
        return panels;
    }

    private static TreeSet<String> rows() {
        TreeSet<String> names = new TreeSet<>();
        rowPanels().forEach(p -> names.add(((TextView) p.getChildAt(0)).getText().toString()));
        return names;
    }

    private static void click(String row) {
        for (ViewGroup p : rowPanels()) {
            if (((TextView) p.getChildAt(0)).getText().toString().equals(row)) {
                ((View) p.getParent()).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + row + " in " + rows());
    }

    private static Intent startedActivity(long ms) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is polled until one appears.
        assertTrue("an activity is started", TestSupport.pumpUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, ms));
        return started[0];
    }

    private static TextView toast() {
        return main.mostCurrent._tostmessage._lbltoast;
    }

    /** Job 5 then job 4: main's own code after the check, the splash and its OK button, Via_Traiana's POIs, the map. */
    @Test
    public void splashThenOkOpensViaTraianaDownloadsItsPoisAndStartsTheMap() throws Exception {
        main.ResumableSub_Activity_Create afterTheCheck = new main.ResumableSub_Activity_Create(null, true);
        // Resumes main's Activity_Create at the step right after the licence check.
        afterTheCheck.state = 58;
        afterTheCheck.resume(main.processBA, null);
        assertEquals("Geomap_VT", main.mostCurrent.getTitle().toString());
        View splash = afterTheCheck._img.getObject();
        // The splash background is set once about_Via_Traiana.png has been downloaded.
        assertTrue(TestSupport.pumpUntil(() -> splash.getBackground() != null, 20000));
        assertArrayEquals(Files.readAllBytes(new File(SITE, "about_Via_Traiana.png").toPath()),
                Files.readAllBytes(ext("about_Via_Traiana.png").toPath()));
        TestSupport.saveScreen(main.mostCurrent, "main_splash");
        TestSupport.pumpFor(300);
        // peek does not consume, so an intent started by OK is still found afterwards.
        assertNull("waits for OK", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("Premere OK per continuare", ((TextView) ((ViewGroup) main.mostCurrent._waitpanel.getObject())
                .getChildAt(1)).getText().toString());

        main.mostCurrent._btnattesa.getObject().performClick();
        Intent map = startedActivity(60000);
        assertEquals(act_mappa_new.class.getName(), map.getComponent().getClassName());
        assertEquals(View.GONE, splash.getVisibility());
        File year = ext("Via_Traiana/2024");
        // cp1252 bytes as main maps them: 0x92 ', 0xE0 \u00e0, 0xE9 \u00e9, 0xE8 \u00e8, 0xEC \u00ec, 0xF2 \u00f2, 0xF9 \u00f9
        assertEquals("41.10865;16.69125;Cattedrale_della_citt\u00e0;perch\u00e9 cos\u00ec \u00e8 l'opera pi\u00f9 bella, per\u00f2;Cattedrale romanica",
                read(new File(year, "Cattedrale/Cattedrale.csv")));
        assertArrayEquals(Files.readAllBytes(new File(SITE, "Via_Traiana/2024/Cattedrale/Cattedrale.jpg").toPath()),
                Files.readAllBytes(new File(year, "Cattedrale/Cattedrale.jpg").toPath()));
        assertEquals("mp3 marker", "x", read(new File(year, "Cattedrale/Cattedrale.mp3")));
        assertEquals("aqz-KE-bpKQ", read(new File(year, "Porta_Baresana/Porta_Baresana.mp4")));
        assertEquals(read(new File(SITE, "Via_Traiana/2024/Purgatorio/Purgatorio.txt")),
                read(new File(year, "Purgatorio/Purgatorio.txt")));
        assertTrue(new File(year, "update01.upd").isFile());
        String lista = read(new File(year, "ListaFiles.txt"));
        System.out.println("started " + map.getComponent().getClassName() + "; files: " + Files.walk(year.toPath())
                .filter(Files::isRegularFile).map(f -> year.toPath().relativize(f).toString()).sorted().toList());
        System.out.println("ListaFiles.txt: " + lista);
        String folder = null;
        TreeSet<String> entries = new TreeSet<>();
        // ListaFiles.txt is ";"-separated, with a "D:folder" entry followed by that folder's
        // "F:folder.ext" entries. For example:
        // "D:Porta_San_Sebastiano;F:Porta_San_Sebastiano.csv;".
        for (String entry : lista.split(";")) {
            if (entry.startsWith("D:")) {
                folder = entry.substring(2);
            } else {
                // Every file entry belongs to the last D: folder and is named after it.
                assertTrue(entry, entry.startsWith("F:" + folder + "."));
            }
            entries.add(entry);
        }
        assertEquals(new TreeSet<>(Arrays.asList("D:Cattedrale", "F:Cattedrale.csv", "F:Cattedrale.jpg", "F:Cattedrale.mp3",
                "D:Porta_Baresana", "F:Porta_Baresana.csv", "F:Porta_Baresana.mp4", "D:Purgatorio", "F:Purgatorio.csv",
                "F:Purgatorio.txt", "D:Torrione", "F:Torrione.csv", "F:Torrione.txt")), entries);
        // After the load the toast keeps the last progress text, "4 di 4" for four POI folders.
        assertTrue(toast().getText().toString().startsWith("Download POI  4 di 4\n\n"));
    }

    /** Job 3: the location list from the site, a location with two years, a year opens the map. */
    @Test
    public void locationListThenALocationThenAYear() throws Exception {
        setWhatMainSetsAfterTheCheck();
        // Pause and resume raise activity_resume, which loads the location list.
        controller.pause().resume();
        assertTrue(TestSupport.pumpUntil(() -> toast().getText().toString().contains("Caricamento elenco voci"), 20000));
        assertTrue(TestSupport.pumpUntil(() -> rows().size() == 2 && main._listready, 30000));
        System.out.println("rows: " + rows());
        assertEquals(new TreeSet<>(Arrays.asList("Via_Appia", "Via_Traiana")), rows());
        assertTrue("the listings' FTP connections are closed", TestSupport.pumpUntil(() -> TestSupport.openFtpConnections() == 0, 5000));
        assertEquals("Elenco localit\u00e0", main.mostCurrent.getTitle().toString());
        for (ViewGroup row : rowPanels()) {
            assertTrue("image on the row", row.getChildCount() > 1);
        }
        for (String f : new String[] {"Via_Traiana.png", "Via_Appia.png", "testo_Via_Traiana.png", "sito_Via_Traiana.txt",
                "update01.upd"}) {
            assertArrayEquals(f, Files.readAllBytes(new File(SITE, f).toPath()), Files.readAllBytes(ext(f).toPath()));
        }
        TestSupport.pumpFor(200);
        // After the list loads, the toast is cleared to an empty text.
        assertEquals("toast cleared", "", toast().getText().toString());
        TestSupport.saveScreen(main.mostCurrent, "main_list");

        click("Via_Appia");
        assertTrue(TestSupport.pumpUntil(() -> rows().equals(new TreeSet<>(Arrays.asList("2022", "2023"))) && main._listready,
                30000));
        System.out.println("Via_Appia rows: " + rows());
        click("2023");
        Intent map = startedActivity(30000);
        assertEquals(act_mappa_new.class.getName(), map.getComponent().getClassName());
        assertEquals("D:Porta_San_Sebastiano;F:Porta_San_Sebastiano.csv;", read(ext("Via_Appia/2023/ListaFiles.txt")));
        assertTrue(ext("Via_Appia/2023/Porta_San_Sebastiano/Porta_San_Sebastiano.csv").isFile());
        // Only the chosen year's POIs are downloaded.
        assertFalse("the other year is not loaded", ext("Via_Appia/2022/Cecilia_Metella").exists());
        assertTrue("the POI load's FTP connection is closed", TestSupport.pumpUntil(() -> TestSupport.openFtpConnections() == 0, 5000));
    }

    /** A location the site does not have, a file it does not have, a year opened with the site out of reach: nothing hangs. */
    @Test
    public void missingFolderMissingFileAndUnreachableSiteAreHarmless() throws Exception {
        setWhatMainSetsAfterTheCheck();
        // A location missing on the site ends with an empty list, no started activity and no
        // dialog.
        main._attiva_item_lista("Via_Inesistente");
        assertTrue(TestSupport.pumpUntil(() -> main._listready, 20000));
        // An idle main looper means no wait is still polling.
        assertTrue("the opening stops waiting", TestSupport.pumpUntil(() -> shadowOf(Looper.getMainLooper()).isIdle(), 5000));
        TestSupport.pumpFor(500);
        assertTrue(rows().isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Object[] done = new Object[1];
        BA.ResumableSub waiter = new BA.ResumableSub() {
            @Override
            public void resume(BA ba, Object[] result) {
                done[0] = result[0];
            }
        };
        // A missing file completes with false and writes nothing.
        Common.WaitFor("complete", main.processBA, waiter,
                main._scarica_e_salva("http://mapsite.example/mapsite/nessuno.png", ext("").getPath(), "nessuno.png"));
        assertTrue(TestSupport.pumpUntil(() -> done[0] != null, 20000));
        assertEquals(false, done[0]);
        assertFalse(ext("nessuno.png").exists());

        // Pause and resume load the list again after the empty one.
        controller.pause().resume();
        assertTrue(TestSupport.pumpUntil(() -> rows().size() == 2 && main._listready, 30000));
        assertEquals(new TreeSet<>(Arrays.asList("Via_Appia", "Via_Traiana")), rows());

        click("Via_Appia");
        assertTrue(TestSupport.pumpUntil(() -> rows().equals(new TreeSet<>(Arrays.asList("2022", "2023"))) && main._listready,
                30000));
        utility._ftp_host = "127.0.0.2"; // the FTP site is out of reach from here on
        click("2023");
        // Even with the site out of reach, the POI load ends and the map still opens.
        Intent map = startedActivity(30000);
        assertEquals("the load ends and the map opens", act_mappa_new.class.getName(), map.getComponent().getClassName());
    }
}
