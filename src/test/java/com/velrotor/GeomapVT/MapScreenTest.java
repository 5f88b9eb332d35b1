package com.velrotor.GeomapVT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 7 and 8: the map screen opened on a downloaded location, its POI list and the list's clicks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreenTest {
    /**
     * The exact URL the list click gives the player; the registered media info is found only under
     * this string.
     */
    private static final String MP3 = "http://mapsite.example/mapsite/Via_Traiana/2024/Cattedrale/Cattedrale.mp3";
    private File year;
    private act_mappa_new map;

    /** The location's POIs as main's download leaves them, and the values main sets before _openmap. */
    @Before
    public void downloadedLocation() throws Exception {
        TestSupport.freshProcess();
        year = TestSupport.downloadedLocation(false);
    }

    /** Starts the map screen and waits until the POI list is built and the map laid out. */
    private void open() throws Exception {
        Robolectric.buildActivity(act_mappa_new.class).setup();
        map = act_mappa_new.mostCurrent;
        // The POI button's text turns opaque white only after setup, and the projection needs a
        // laid-out map, so all three must hold before any check.
        assertTrue(TestSupport.pumpUntil(() -> map.listView.IsInitialized()
                && map.poiSpinnerButton.getObject().getCurrentTextColor() == 0xFFFFFFFF
                && map.mapView.getObject().getWidth() > 0, 20000));
        // A short extra pump lets work queued by that last step finish.
        TestSupport.pumpFor(300);
    }

    private MapView mapView() {
        return map.mapView.getObject();
    }

    /** Each row's texts as "first line / second line", with "+photo" when it shows an image. */
    private List<String> rows() {
        ListView lv = map.listView.getObject();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time. The casts expect
            // the image at child 0 and a group of two texts at child 1.
            ViewGroup row = (ViewGroup) lv.getAdapter().getView(i, null, lv);
            ViewGroup lines = (ViewGroup) row.getChildAt(1);
            // A photo counts only when the drawable is a BitmapDrawable that holds a bitmap.
            out.add(((TextView) lines.getChildAt(0)).getText() + " / " + ((TextView) lines.getChildAt(1)).getText()
                    + (((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap() != null ? " +photo" : ""));
        }
        return out;
    }

    private List<GeoPoint> markers() {
        List<GeoPoint> out = new ArrayList<>();
        // Only icon overlays are read, in overlay order and then item order, so the expected lists
        // below depend on that order.
        for (Overlay o : mapView().getOverlays()) {
            if (o instanceof ItemizedIconOverlay) {
                ItemizedIconOverlay<?> icons = (ItemizedIconOverlay<?>) o;
                for (int i = 0; i < icons.size(); i++) {
                    out.add((GeoPoint) icons.getItem(i).getPoint());
                }
            }
        }
        return out;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void opensWithMarkersPathBoundsAndTheListByDistance() throws Exception {
        open();
        // Each of the four POI positions is expected twice.
        assertEquals(Arrays.asList(new GeoPoint(41.10865, 16.69125), new GeoPoint(41.10865, 16.69125),
                new GeoPoint(41.10670, 16.69300), new GeoPoint(41.10670, 16.69300),
                new GeoPoint(41.10980, 16.69390), new GeoPoint(41.10980, 16.69390),
                new GeoPoint(41.10775, 16.68985), new GeoPoint(41.10775, 16.68985)), markers());
        int pathPoints = -1;
        for (Overlay o : mapView().getOverlays()) {
            if (o instanceof PathOverlay) {
                // The last path overlay wins; -1 stays if there is none.
                pathPoints = ((PathOverlay) o).getNumberOfPoints();
            }
        }
        assertEquals("the POIs with a text: Purgatorio and Torrione", 2, pathPoints);
        BoundingBoxE6 box = mapView().getBoundingBox();
        // At zoom 15 or more with every marker inside the box, the map is fitted to the POIs
        // rather than left wide.
        assertTrue("zoom " + mapView().getZoomLevel(), mapView().getZoomLevel() >= 15);
        for (GeoPoint p : markers()) {
            assertTrue(box + " holds " + p, box.contains(p));
        }
        // The first row has no distance and the others follow it in rising order: 154, 256, 261
        // mt.
        assertEquals(Arrays.asList("Cattedrale / (GPS - [41.10865,16.69125]) +photo",
                "Torrione / (154 mt da GPS - [41.10775,16.68985])",
                "Purgatorio / (256 mt da GPS - [41.10980,16.69390])",
                "Porta Baresana / (261 mt da GPS - [41.10670,16.69300])"), rows());
        assertTrue(map.listView.getVisible());
        String elenco = read(new File(year, "ElencoPoiPresenti.txt"));
        // The line format is name|longitude|latitude|text|media path, with longitude first.
        // Accented letters must survive the UTF-8 round trip.
        assertTrue(elenco, elenco.startsWith("Cattedrale_della_citt\u00e0|16.69125|41.10865|perch\u00e9 cos\u00ec \u00e8 l'opera pi\u00f9 bella, per\u00f2|/2024/Cattedrale/Cattedrale\n"));
        // One line per POI, four in all, and poi.csv holds the same text.
        assertEquals(4, elenco.split("\n").length);
        assertEquals(elenco, read(new File(year, "poi.csv")));
        // Splitting on the U+25A0 separator gives four parts; String.split drops trailing empty
        // parts.
        assertEquals(4, read(new File(year, "allpoi.txt")).split("\u25a0").length);

        // the POI button shows the map; the timer then measures from the map centre, amid the POIs
        map.poiSpinnerButton.getObject().performClick();
        // A title with "metri" comes from the timer's first measure once the map shows.
        assertTrue(TestSupport.pumpUntil(() -> String.valueOf(map.getTitle()).contains("metri"), 8000));
        assertFalse(map.listView.getVisible());
        assertEquals(View.VISIBLE, mapView().getVisibility());
        java.util.regex.Matcher title = java.util.regex.Pattern.compile("[Ss]ei a (\\d+) metri").matcher(map.getTitle());
        // The centre lies among the POIs, whose farthest row is 261 mt, so the measure stays under
        // 300.
        assertTrue(String.valueOf(map.getTitle()), title.find() && Integer.parseInt(title.group(1)) < 300);
        map.poiSpinnerButton.getObject().performClick();
        TestSupport.pumpFor(300);
        assertTrue(map.listView.getVisible());
        assertEquals("Nascondi POI", map.poiSpinnerButton.getText());
    }

    @Test
    public void listClickPreparesThePoiMp3AndPlaysItWithAudioOn() throws Exception {
        // A 1500 ms track with no preparation delay. Without this entry the shadow player has no
        // media for the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3), new ShadowMediaPlayer.MediaInfo(1500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player the app creates is collected, so the last entry is the newest.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        open();
        map._chkvoice.getObject().performClick(); // Audio off: prepared only
        ListView lv = map.listView.getObject();
        // Row 0 is Cattedrale, the POI that has the mp3.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        TestSupport.pumpFor(300);
        ShadowMediaPlayer first = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(MP3), first.getDataSource());
        assertEquals(ShadowMediaPlayer.State.PREPARED, first.getState());

        map._chkvoice.getObject().performClick(); // Audio on: played to its end
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        TestSupport.pumpFor(500);
        ShadowMediaPlayer second = players.get(players.size() - 1);
        // The second click ends the first player before it makes a new one.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertEquals(DataSource.toDataSource(MP3), second.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, second.getState());
        assertTrue(act_mappa_new.audioPlaying);
        // The track lasts 1500 ms, well inside the 5 s wait.
        assertTrue("played to its end", TestSupport.pumpUntil(() -> !act_mappa_new.audioPlaying, 5000));
    }

    @Test
    public void longClickCentresTheMapOnThePoiOrAsksToTurnGpsOff() throws Exception {
        open();
        ListView lv = map.listView.getObject();
        map.gpsCheckBox.getObject().performClick(); // GPS on
        TestSupport.pumpFor(300);
        GeoPoint centre = (GeoPoint) mapView().getMapCenter();
        // With GPS on, a long click only asks; the centre and the list must stay as they were.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
        TestSupport.pumpFor(300);
        assertEquals("Disattivare GPS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(centre, mapView().getMapCenter());
        assertTrue(map.listView.getVisible());

        map.gpsCheckBox.getObject().performClick(); // GPS off
        // Row 1 is Torrione, by the distance order.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1); // Torrione
        TestSupport.pumpFor(300);
        GeoPoint torrione = new GeoPoint(41.10775, 16.68985);
        assertEquals(18, mapView().getZoomLevel());
        // A 5 m margin absorbs the rounding of the centre's coordinates.
        assertTrue(String.valueOf(mapView().getMapCenter()), torrione.distanceTo(mapView().getMapCenter()) < 5);
        // The manual location marker moves to the POI too.
        assertTrue(torrione.distanceTo(map.locationOverlay.GetMyLocation().getObject()) < 5);
        assertFalse(map.listView.getVisible());
    }

    @Test
    public void twoPoiFilesInOneFolderKeepTheirOwnMediaPaths() throws Exception {
        // A second POI file in Torrione's folder, to check that each file keeps its own media
        // path.
        Files.write(new File(year, "Torrione/Torre_Nord.csv").toPath(), "41.10790;16.68970;Torre_Nord;torre nord".getBytes());
        Files.write(new File(year, "Torrione/Torre_Nord.txt").toPath(), "Torre nord".getBytes());
        File lista = new File(year, "ListaFiles.txt");
        // The new files go into ListaFiles.txt right after Torrione.txt, in the same "F:name;"
        // form, so the load sees them.
        Files.write(lista.toPath(), read(lista).replace("F:Torrione.txt;", "F:Torrione.txt;F:Torre_Nord.csv;F:Torre_Nord.txt;")
                .getBytes(StandardCharsets.UTF_8));
        open();
        String elenco = read(new File(year, "ElencoPoiPresenti.txt"));
        assertTrue(elenco, elenco.contains("|/2024/Torrione/Torrione\n"));
        assertTrue(elenco, elenco.contains("Torre_Nord|16.68970|41.10790|torre nord|/2024/Torrione/Torre_Nord\n"));
    }

    @Test
    public void aLatitudeThatDoesNotParseIsReportedAndTheOtherPoisLoad() throws Exception {
        // The letter O in the latitude makes the parse fail for this POI only.
        Files.write(new File(year, "Porta_Baresana/Porta_Baresana.csv").toPath(), "41.1O670;16.69300;Porta_Baresana;porta".getBytes());
        open();
        // The three remaining POIs, twice each; Porta Baresana is absent.
        assertEquals(Arrays.asList(new GeoPoint(41.10865, 16.69125), new GeoPoint(41.10865, 16.69125),
                new GeoPoint(41.10980, 16.69390), new GeoPoint(41.10980, 16.69390),
                new GeoPoint(41.10775, 16.68985), new GeoPoint(41.10775, 16.68985)), markers());
        String elenco = read(new File(year, "ElencoPoiPresenti.txt"));
        assertEquals(3, elenco.split("\n").length);
        assertFalse(elenco.contains("Porta_Baresana"));
        List<String> dialogs = new ArrayList<>();
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
            dialogs.add(String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()));
        }
        // The first dialog names the exception. The second repeats the record's four fields and
        // then shows the latitude one character at a time in brackets.
        assertTrue(dialogs.toString(), dialogs.get(0).contains("NumberFormatException"));
        assertTrue(dialogs.toString(), dialogs.get(1).startsWith("41.1O670\n16.69300\nPorta_Baresana\nporta\n\n (4)  (1)  (.)  (1)  (O) "));
    }
}
