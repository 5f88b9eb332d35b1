package com.velrotor.GeomapVT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/** Jobs 9-13: taps and long taps on the map, POI media, modes, the timer's announcements, location fixes. */
@RunWith(RobolectricTestRunner.class)
public class MapTouchTest {
    private act_mappa_new map;
    private String url;
    private File year;
    /**
     * Engines already started, so each TextToSpeech gets its init callback once.
     */
    private final Set<TextToSpeech> engines = new HashSet<>();
    private ActivityController<act_mappa_new> controller;

    @Before
    public void downloadedLocation() throws Exception {
        TestSupport.freshProcess();
        TestSupport.grantPermissions();
        TestSupport.startSite();
        year = TestSupport.downloadedLocation(false);
        // An accelerometer has to exist for the map screen's sensor listener; the pause test
        // counts that listener.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Starts the map screen, waits for the POI list and shows the map with the POI button, as the user does. */
    private void open() throws Exception {
        controller = Robolectric.buildActivity(act_mappa_new.class).setup();
        map = act_mappa_new.mostCurrent;
        until(() -> map.listView.IsInitialized() && map.poiSpinnerButton.getObject().getCurrentTextColor() == 0xFFFFFFFF
                && view().getWidth() > 0);
        map.poiSpinnerButton.getObject().performClick(); // this releases the speech, which the first announcement brings back
        // Waiting for both a "Sei a" title and one spoken line means the speech engine is back up
        // before a test starts.
        until(() -> String.valueOf(map.getTitle()).startsWith("Sei a") && !spoken().isEmpty());
    }

    private MapView view() {
        return map.mapView.getObject();
    }

    private Point at(double lat, double lon) {
        // The pixel depends on the current zoom and centre, so it is computed right before each
        // touch.
        return view().getProjection().toPixels(new GeoPoint(lat, lon), null);
    }

    /** A touch on the map view at p: a tap, or a long press when held for holdMs. */
    private void touch(Point p, long holdMs) throws Exception {
        // Both events share one down time. The up comes at least 50 ms later so a zero hold is
        // still a tap; the 1000 ms holds below make long presses.
        long down = SystemClock.uptimeMillis();
        view().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        TestSupport.pumpFor(holdMs);
        view().dispatchTouchEvent(MotionEvent.obtain(down, down + Math.max(holdMs, 50), MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** Runs the looper until done; a speech engine the app creates comes up, as the engine service answers on a device. */
    private void until(BooleanSupplier done) throws Exception {
        // Speaking needs a successful init. The set makes sure each new engine gets SUCCESS once,
        // not on every poll.
        assertTrue(TestSupport.pumpUntil(() -> {
            TextToSpeech t = ShadowTextToSpeech.getLastTextToSpeechInstance();
            if (t != null && engines.add(t)) {
                shadowOf(t).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }
            return done.getAsBoolean();
        }, 20000));
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    private static String nextUrl() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Each call takes the next queued intent, so a URL is read only once; null means no
        // activity was started.
        return i == null ? null : i.getAction() + " " + i.getDataString();
    }

    /** The route URL's two points, checked against the expected ones within a few metres. */
    private static void assertRoute(String url, GeoPoint from, GeoPoint to) {
        // The first point ends in "++,+" and the second uses "+,+". Only unsigned decimals match.
        Matcher m = Pattern.compile("android.intent.action.VIEW https://www.google.it/maps/dir/([\\d.]+)\\+\\+,\\+([\\d.]+)/([\\d.]+)\\+,\\+([\\d.]+)").matcher(String.valueOf(url));
        assertTrue(url, m.matches());
        // A 5 m margin covers the pixel-to-coordinate rounding.
        assertTrue(url, from.distanceTo(new GeoPoint(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)))) < 5);
        assertTrue(url, to.distanceTo(new GeoPoint(Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4)))) < 5);
    }

    private void geocoderFinds(boolean found) {
        Address a = new Address(Locale.ITALY);
        a.setCountryName("Italia");
        a.setCountryCode("IT");
        a.setAdminArea("Puglia");
        a.setSubAdminArea("BT");
        a.setLocality("Trani");
        a.setThoroughfare("Piazza Duomo");
        a.setSubThoroughfare("1");
        a.setLatitude(41.1077);
        a.setLongitude(16.6898);
        // From now on every lookup returns this one address, or an empty list. It needs the
        // geocoder the opened screen created.
        shadowOf(map.geocoder.getObject()).setFromLocation(found ? Arrays.asList(a) : new ArrayList<>());
    }

    @Test
    public void tapTitlesTheNearestPoiAndNavigationAsksForARoute() throws Exception {
        open();
        GeoPoint porta = new GeoPoint(41.10670, 16.69300), torrione = new GeoPoint(41.10775, 16.68985);
        touch(at(41.10670, 16.69300), 0);
        until(() -> "porta".equals(map.getTitle()));
        // At zoom 12 the top-right corner is far from every POI.
        view().getController().setZoom(12); // far from every POI: the nearest one still titles the tap
        touch(new Point(view().getWidth() - 2, 2), 0);
        until(() -> "chiesa".equals(map.getTitle()));
        assertNull(dialog());

        view().getController().setZoom(16);
        // Centred among the POIs at zoom 16, Porta Baresana and Torrione are both on screen for
        // the taps.
        view().getController().setCenter(new GeoPoint(41.1082, 16.6919));
        map._chknavigation.getObject().performClick();
        touch(at(41.10670, 16.69300), 0);
        until(() -> dialog() != null);
        assertEquals("\n\nAttivare la navigazione punto-punto", message());
        // The refresh timer stays stopped while the question is shown.
        assertFalse(map.refreshTimer.getEnabled());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "Navigazione punto-punto"
        until(() -> "Seleziona la destinazione\n".equals(map.toastMessage._lbltoast.getText().toString()));
        // Choosing point-to-point only asks for a destination; the route comes from the next tap.
        assertNull(nextUrl());
        touch(at(41.10775, 16.68985), 0);
        until(() -> (url = nextUrl()) != null);
        // The route runs from the first tapped POI to the second.
        assertRoute(url, porta, torrione);
        assertTrue(map.refreshTimer.getEnabled());

        AlertDialog asked = dialog();
        touch(at(41.10775, 16.68985), 0); // a new pair starts with the question again
        until(() -> dialog() != asked);
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // "Annulla": only the timer resumes
        until(() -> map.refreshTimer.getEnabled());
        AlertDialog annulla = dialog();
        touch(at(41.10775, 16.68985), 0);
        until(() -> dialog() != annulla);
        assertEquals("\n\nAttivare la navigazione punto-punto", message());

        geocoderFinds(true);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Info"
        until(() -> message().contains("Lat:"));
        // (?s) lets ".*" cross the province line. The coordinates follow after a blank line.
        assertTrue(message(), message().matches("(?s)Nazione: +Italia \\(IT\\)\nRegione: +Puglia\n.*Localit\u00e0: +Trani\nIndirizzo: +Piazza Duomo 1"
                + "\n\n Lat: 41\\.107\\d*\n Lon: 16\\.689\\d*\n"));
        geocoderFinds(false);
        AlertDialog info = dialog();
        touch(at(41.10775, 16.68985), 0);
        until(() -> dialog() != info);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        until(() -> message().contains("Lat:"));
        // With no address found, only the two coordinate lines remain.
        assertTrue(message(), message().matches(" Lat: 41\\.107\\d*\n Lon: 16\\.689\\d*\n"));
        assertNull(nextUrl());
    }

    @Test
    public void longTapRoutesToTheNearestPoiOrGivesTheAddressAndOpensTheVideo() throws Exception {
        open();
        map._chknavigation.getObject().performClick(); // Naviga, with Audio on: the nearest POI spoken, titled, routed to
        Point p = at(41.1079, 16.6903);
        // The route starts at the coordinate the pixel maps back to, not at the exact value asked
        // for.
        GeoPoint touched = (GeoPoint) view().getProjection().fromPixels(p.x, p.y);
        touch(p, 1000);
        until(() -> (url = nextUrl()) != null);
        assertEquals("torre", map.getTitle());
        assertTrue(spoken().contains("Il poi pi\u00f9 vicino al punto selezionato \u00e8 torre"));
        assertRoute(url, touched, new GeoPoint(41.10775, 16.68985));

        map._chknavigation.getObject().performClick(); // far from every POI: the address, shown with Audio off
        map._chkvoice.getObject().performClick();
        geocoderFinds(true);
        view().getController().setZoom(12);
        touch(new Point(view().getWidth() - 2, 2), 1000);
        until(() -> dialog() != null && message().startsWith("Nazione:"));
        map._chkvoice.getObject().performClick(); // and spoken with Audio on
        touch(new Point(view().getWidth() - 2, 2), 1000);
        // The spoken address puts each field on its own line, except locality and street, which
        // run together.
        until(() -> spoken().contains("Italia\nPuglia\nBT\nTraniPiazza Duomo\n1\n"));
        // An address shows no POI media, and no route opens.
        assertFalse(map._img_mediapoi.getVisible());
        assertNull(nextUrl());

        view().getController().setZoom(16); // within the POI distance: the POI's media, here its video
        view().getController().setCenter(new GeoPoint(41.1067, 16.6930));
        touch(at(41.10670, 16.69300), 1000);
        // Both the visible media view and its loaded HTML are needed before the check.
        until(() -> map._img_mediapoi.getVisible() && html() != null);
        assertEquals("porta", map.getTitle());
        assertTrue(html(), html().contains("<iframe width=\"100%\" height=\"85%\" src=\"https://www.youtube.com/embed/aqz-KE-bpKQ\""));
        // Listening is disabled for a video POI.
        assertFalse(map._b_ascolta_mediapoi.getObject().isEnabled());
    }

    @Test
    public void photoPoiPlaysItsMp3AndTheMediaViewOpensStreetView() throws Exception {
        // This URL, doubled slash included, is what the long press requests; the media info must
        // be registered under exactly this string.
        String mp3 = "http://mapsite.example/mapsite/Via_Traiana//2024/Cattedrale/Cattedrale.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(2500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        open();
        touch(at(41.10865, 16.69125), 1000);
        until(() -> html() != null && !players.isEmpty());
        assertTrue(map._img_mediapoi.getVisible());
        assertTrue(html(), html().contains("<img src=\"http://mapsite.example/mapsite/Via_Traiana/2024/Cattedrale/Cattedrale.jpg\""));
        ShadowMediaPlayer first = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(mp3), first.getDataSource());
        until(() -> first.getState() == ShadowMediaPlayer.State.STARTED);
        // The media timer runs while the track plays and listening stays disabled.
        assertTrue(map.mediaTimer.getEnabled());
        assertFalse(map._b_ascolta_mediapoi.getObject().isEnabled());
        until(() -> !map.mediaTimer.getEnabled()); // the media timer ends with the track and frees the buttons
        assertTrue(map._b_ascolta_mediapoi.getObject().isEnabled() && map._b_esci_mediapoi.getObject().isEnabled());

        int n = players.size(); // the long press's reset and the mp3's
        map._b_ascolta_mediapoi.getObject().performClick(); // "Ascolta" plays it again
        until(() -> players.size() == n + 1 && players.get(n).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(mp3), players.get(n).getDataSource());
        map._chkvoice.getObject().performClick(); // the Audio box releases the player, and so does the car radio
        until(() -> players.get(n).getState() == ShadowMediaPlayer.State.END && map._b_ascolta_mediapoi.getObject().isEnabled());
        map._b_ascolta_mediapoi.getObject().performClick(); // Audio off: prepared, not played
        until(() -> players.size() == n + 2 && players.get(n + 1).getState() == ShadowMediaPlayer.State.PREPARED);
        map.autoRadio.getObject().performClick();
        until(() -> players.get(n + 1).getState() == ShadowMediaPlayer.State.END);

        // a long press on the media view opens street view at the current point (Chromium hands it to the view's
        // listener; Robolectric's web view provider does not, so the listener gets it here)
        shadowOf(map._img_mediapoi.getObject()).getOnLongClickListener().onLongClick(map._img_mediapoi.getObject());
        until(() -> map.mapWebView.IsInitialized() && shadowOf(map.mapWebView.getObject()).getLastLoadedUrl() != null);
        // Everything after the coordinates is a fixed suffix.
        Matcher m = Pattern.compile("https://www.instantstreetview.com/@([\\d.]+),([\\d.]+),-56.96h,5p,0.01z")
                .matcher(shadowOf(map.mapWebView.getObject()).getLastLoadedUrl());
        assertTrue(m.matches());
        // The street view opens at the current point, within 2 m.
        assertTrue(act_mappa_new.currentPoint.getObject().distanceTo(new GeoPoint(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)))) < 2);
        assertTrue(map.mapWebView.getObject().getParent() != null);
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // Back removes it, the map stays
        until(() -> map.mapWebView.getObject().getParent() == null);
        assertFalse(map.isFinishing());
    }

    @Test
    public void timerAnnouncesEachNearestPoiOnceFromTheManualMarker() throws Exception {
        open();
        // The first announcement measures to Cattedrale's text and also becomes the title.
        assertTrue(spoken().get(0), spoken().get(0).matches("Sei a \\d+ metri da perch\u00e9 cos\u00ec \u00e8 l'opera pi\u00f9 bella, per\u00f2"));
        assertEquals(spoken().get(0), map.getTitle());
        GeoPoint torrione = new GeoPoint(41.10775, 16.68985);
        // Dropping 20 px above the centre avoids a tap on the marker's own spot. The marker
        // follows the drag, and the map then centres on it.
        drag(at(41.10775, 16.68985), new Point(view().getWidth() / 2, view().getHeight() / 2 - 20)); // the marker follows
        until(() -> map.locationOverlay.GetMyLocation().getObject().distanceTo(view().getMapCenter()) < 2);
        // The centre is only near Torrione, within 60 m, because the drop point is offset from it.
        assertTrue(torrione.distanceTo(view().getMapCenter()) < 60);
        // The toast shows the POI's name, a blank line, then its description.
        until(() -> "torre\n\nTorre del Trecento\n".equals(map.toastMessage._lbltoast.getText().toString()));
        until(() -> spoken().size() == 2);
        // Close enough, the distance is given as "pochi metri".
        assertTrue(spoken().get(1), spoken().get(1).matches("Sei a (\\d+ metri|pochi metri) da torre"));
        TestSupport.pumpFor(3500); // the next tick: the same POI is not announced again
        assertEquals(2, spoken().size());
        map.autoRadio.getObject().performClick(); // the car radio starts over: announced once more
        until(() -> spoken().size() == 3);
        view().getController().setZoom(12); // far from every POI: the title names the nearest one, nothing is said
        drag(new Point(view().getWidth() - 2, 2), new Point(2, view().getHeight() - 2));
        // A lower-case title with four or more digits, so 1000 m or more, names the nearest POI
        // without speaking.
        until(() -> String.valueOf(map.getTitle()).matches("sei a \\d{4,} metri da (Torrione Angioino|Chiesa del Purgatorio)"));
        assertEquals(3, spoken().size());

        map.gpsCheckBox.getObject().performClick(); // GPS/Uomo box: automatic location, then manual again
        assertEquals("GPS/Uomo", map.gpsCheckBox.getText());
        assertTrue(view().getOverlays().contains(map.myLocationOverlay.getObject()) && map.myLocationOverlay.getMyLocationEnabled());
        assertFalse(view().getOverlays().contains(map.locationOverlay.getObject()));
        map.gpsCheckBox.getObject().performClick();
        assertEquals("Uomo/GPS", map.gpsCheckBox.getText());
        assertFalse(view().getOverlays().contains(map.myLocationOverlay.getObject()) || map.myLocationOverlay.getMyLocationEnabled());
        assertTrue(view().getOverlays().contains(map.locationOverlay.getObject()));
    }

    @Test
    public void gpsFixesFeedTheTimerAndTheListAndAreRegisteredAndPauseStopsTheSensor() throws Exception {
        TestSupport.useDatabase();
        open();
        geocoderFinds(true);
        map.gpsCheckBox.getObject().performClick(); // GPS/Uomo box: the fixes give the current point
        for (int i = 1; i <= 3; i++) {
            fix(41.10665, 16.69300);
            int n = i;
            // Each fix is counted before the next is sent, so the counts stay 1, 2, 3.
            until(() -> utility._fix_count == n);
        }
        until(() -> "Trani|Piazza Duomo 1".equals(utility._geocoded_address)); // the third fix is geocoded
        // The geocoded third fix is not yet written; registration waits for the fourth.
        assertEquals(0, registered());
        fix(41.10665, 16.69300); // and registered through WritingTel, with the address, as the next fix comes
        until(() -> utility._fix_count == 4);
        assertEquals(1, registered());
        until(() -> spoken().contains("Sei a pochi metri da porta"));
        assertEquals("Sei a pochi metri da porta", map.getTitle());

        map.poiSpinnerButton.getObject().performClick(); // the list, reloaded on each tick in GPS mode
        // In GPS mode the list is rebuilt on each tick, so a new fix changes which row comes
        // first.
        until(() -> firstRow().startsWith("Porta Baresana"));
        fix(41.10776, 16.68986);
        until(() -> firstRow().startsWith("Torrione"));

        ShadowSensorManager sensors = shadowOf((SensorManager) map.getSystemService(Context.SENSOR_SERVICE));
        // One listener: the accelerometer registered by the screen.
        assertEquals(1, sensors.getListeners().size());
        controller.pause(); // saves centre, zoom and my-location state and stops the sensor; resume restarts it
        assertTrue(sensors.getListeners().isEmpty());
        assertEquals(view().getMapCenter(), act_mappa_new.center.getObject());
        assertEquals(view().getZoomLevel(), act_mappa_new.zoomLevel);
        assertTrue(act_mappa_new.myLocationEnabled);
        controller.resume();
        until(() -> sensors.getListeners().size() == 1);
    }

    private void fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // The fix carries the current wall-clock time.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    private static int registered() throws Exception {
        // Only rows with this site, program and geocoded address are counted.
        try (java.sql.Connection c = java.sql.DriverManager.getConnection(TestSupport.DB_URL, TestSupport.DB_USER, TestSupport.DB_PASSWORD);
             java.sql.ResultSet r = c.createStatement().executeQuery("SELECT COUNT(*) FROM Elenco_Geomap WHERE Telefono = 'www.mapsite.example'"
                     + " AND programma = 'mapsite' AND zonaGPS = 'Trani|Piazza Duomo 1'")) {
            r.next();
            return r.getInt(1);
        }
    }

    private String firstRow() {
        ListView lv = map.listView.getObject();
        // An empty list yields "", so the poll keeps waiting instead of throwing.
        View row = lv.getAdapter().getCount() == 0 ? null : lv.getAdapter().getView(0, null, lv);
        return row == null ? "" : String.valueOf(((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0)).getText());
    }

    private void drag(Point from, Point to) {
        long t = SystemClock.uptimeMillis();
        view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        // Ten even steps over 200 ms move the map with the finger.
        for (int i = 1; i <= 10; i++) {
            view().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    from.x + (to.x - from.x) * i / 10f, from.y + (to.y - from.y) * i / 10f, 0));
        }
        view().dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, to.x, to.y, 0)); // held: no fling
        view().dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, to.x, to.y, 0));
    }

    private List<String> spoken() {
        // The spoken text recorded by the screen's current speech engine.
        return shadowOf(map.tts.getObject()).getSpokenTextList();
    }

    private String html() {
        ShadowWebView.LoadDataWithBaseURL d = shadowOf(map._img_mediapoi.getObject()).getLastLoadDataWithBaseURL();
        return d == null ? null : d.data;
    }
}
