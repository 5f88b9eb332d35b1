package com.velrotor.GeomapVT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: act_velrotor (the site page from the map's button, close_me) and act_gps (starter's fixes); job 17: toasts. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String SITE = "http://mapsite.example/mapsite/Via_Traiana.html";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test starts from cleared activity statics, so a mostCurrent or processBA left by
        // the previous test cannot satisfy the waits below.
        TestSupport.freshProcess();
        TestSupport.grantPermissions();
    }

    /** Via_Traiana's POIs as main's download leaves them, its site file if asked, then main's _openmap starts the map. */
    private static act_mappa_new openMap(boolean withSite) throws Exception {
        TestSupport.downloadedLocation(withSite);
        Robolectric.buildActivity(act_mappa_new.class).setup();
        // The map counts as ready only when its activity exists and the POI toggle has run; both
        // happen on the main looper, so it must be pumped.
        assertTrue("map ready", TestSupport.pumpUntil(() -> act_mappa_new.mostCurrent != null && utility._poi_toggle_done, 30000));
        return act_mappa_new.mostCurrent;
    }

    @Test
    public void velrotorButtonOpensTheSitePage() throws Exception {
        act_mappa_new map = openMap(true);
        map._b_velrotor.getObject().performClick();
        // The click's work runs on the main looper, so it is pumped before the started intent is
        // read.
        TestSupport.pumpFor(200);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(act_velrotor.class.getName(), started.getComponent().getClassName());
        // The page is built from the intent the button started, as Android would start it.
        act_velrotor page = Robolectric.buildActivity(act_velrotor.class, started).setup().get();
        // SITE must match the text of the sample sito_Via_Traiana.txt exactly, since
        // downloadedLocation reads _url_iniziale from that file.
        assertTrue(TestSupport.pumpUntil(() -> page._webview1.IsInitialized()
                && SITE.equals(shadowOf((WebView) page._webview1.getObject()).getLastLoadedUrl()), 10000));
        assertEquals("Via Traiana", page.getTitle().toString());
    }

    @Test
    public void velrotorButtonWithoutSiteSpeaksNonAttivo() throws Exception {
        act_mappa_new map = openMap(false);
        map._b_velrotor.getObject().performClick();
        TestSupport.pumpFor(200);
        TextToSpeech tts = map.tts.getObject();
        // Init success is reported by hand here; the last spoken text is read only after it.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("non attivo", shadowOf(tts).getLastSpokenText());
        // With no site file the button speaks only and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** main's _openmap calls close_me and waits for its flag before it starts the map. */
    @Test
    public void closeMeEndsThePageBeforeTheMapOpens() throws Exception {
        Robolectric.buildActivity(main.class).setup();
        // main has finished starting once its connection timer exists and is stopped.
        assertTrue(TestSupport.pumpUntil(() -> main._connectiontimer.IsInitialized() && !main._connectiontimer.getEnabled(), 30000));
        // Set before the page is built, so the page has this URL to load.
        utility._url_iniziale = SITE;
        act_velrotor page = Robolectric.buildActivity(act_velrotor.class).setup().get();
        assertTrue(TestSupport.pumpUntil(() -> act_velrotor.mostCurrent == page && page._webview1.IsInitialized(), 10000));
        main._openmap();
        // Both must hold: the page ends, and the flag that main waits for is set.
        assertTrue(TestSupport.pumpUntil(() -> page.isFinishing() && utility._velrotor_closed, 10000));
        // main starts the map only after it sees the flag, which takes further looper time.
        TestSupport.pumpFor(200);
        assertEquals(act_mappa_new.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gpsFixShowsOnActGps() throws Exception {
        Robolectric.buildActivity(act_gps.class).setup();
        assertTrue(TestSupport.pumpUntil(() -> act_gps.mostCurrent != null && starter._gpsstarted, 10000));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is simulated.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.10865);
        fix.setLongitude(16.69125);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        TextView shown = (TextView) act_gps.mostCurrent._lblposition.getObject();
        // The label shows both coordinates with all five decimals, one per line.
        assertTrue(TestSupport.pumpUntil(() -> shown.getText().toString().equals("Lat: 41.10865\nLon: 16.69125"), 5000));
    }

    @Test
    public void toastShowsAndClears() throws Exception {
        act_mappa_new map = openMap(false);
        // The toast text is set during this call, so the label is checked without pumping.
        utility._show_toast_center(map.activityBA, map.toastMessage, "\nVerifica POI:Cattedrale\n", 18,
                anywheresoftware.b4a.keywords.Common.Colors.Cyan, anywheresoftware.b4a.keywords.Common.Colors.Black,
                anywheresoftware.b4a.keywords.Common.Colors.Blue, 0, 60000, 3, 15, map.toastMessage._hpos_center);
        TextView label = map.toastMessage._lbltoast;
        assertEquals("\nVerifica POI:Cattedrale\n", label.getText().toString());
        assertEquals(View.VISIBLE, map.toastMessage._pnltoast.getVisibility());
        utility._clear_toast(map.activityBA, map.toastMessage);
        // Hiding the panel needs looper time, so it is pumped for; the text is emptied along with
        // it.
        assertTrue(TestSupport.pumpUntil(() -> map.toastMessage._pnltoast.getVisibility() == View.GONE, 2000));
        assertEquals("", label.getText().toString());
    }
}
