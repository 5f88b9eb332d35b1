package com.velrotor.GeomapVT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

/** Jobs 14 and 15: the voice command and the shake, through the map screen's sensor and recognition events. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
public class VoiceShakeTest {
    private act_mappa_new map;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void openMap() throws Exception {
        TestSupport.freshProcess();
        TestSupport.grantPermissions();
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(sm);
        // The accelerometer is added before the screen is built, so it already exists when setup()
        // runs.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        TestSupport.downloadedLocation(false);
        map = Robolectric.buildActivity(act_mappa_new.class).setup().get();
        // Waits up to 20000 ms for the POI toggle to finish before any test sends samples.
        assertTrue(TestSupport.pumpUntil(() -> utility._poi_toggle_done, 20000));
        TestSupport.pumpFor(500);
    }

    private void sample(float x, float y, float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {x, y, z}).setTimestamp(System.nanoTime()).build());
    }

    private IGeoPoint centre() {
        return ((MapView) map.mapView.getObject()).getMapCenter();
    }

    /** A quick shake: x jumps +12, then -13 (the second jump measured from 12, the value before it). */
    private void shake() {
        for (float x : new float[] {0, 12, -1}) {
            sample(x, 0, 9.8f);
        }
    }

    /** The recogniser the shake started (RecognizerIntent for a result). */
    private Intent listening() throws Exception {
        // A one-element array lets the polling lambda keep what it found. Each
        // getNextStartedActivityForResult call consumes an entry, so the first non-null one is the
        // one kept.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        assertTrue(TestSupport.pumpUntil(() -> (found[0] = shadowOf(map).getNextStartedActivityForResult()) != null, 5000));
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, found[0].intent.getAction());
        assertEquals("Dire: nome localit\u00e0", found[0].intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        return found[0].intent;
    }

    /** The recogniser answers; the geocoder (the host's, by name) knows the place at lat, lon. */
    private void say(Intent listen, String text, double lat, double lon) {
        Address a = new Address(Locale.ITALY);
        a.setLatitude(lat);
        a.setLongitude(lon);
        // The geocoder's answer is set before the result is delivered, so the result handling
        // finds it when it looks the place up.
        shadowOf((Geocoder) map.geocoder.getObject()).setFromLocation(Arrays.asList(a));
        Intent data = new Intent();
        data.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text)));
        // Null text stands for a cancelled recognition: RESULT_CANCELED with no data. Otherwise
        // the text is the only EXTRA_RESULTS entry, with RESULT_OK.
        shadowOf(map).receiveResult(listen, text == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, text == null ? null : data);
    }

    @Test
    public void spokenPlaceCentresTheMapAFailedOneLeavesIt() throws Exception {
        utility._voicephrasetext = "x"; // the hidden phrase value that makes a shake start the voice command
        IGeoPoint before = centre();
        shake();
        say(listening(), null, 0, 0);
        // A cancelled recognition must not start another one by itself.
        assertNull("one shake, one recognition", shadowOf(map).getNextStartedActivityForResult());
        // Gives a late map move 2500 ms to show before the centre is compared.
        TestSupport.pumpFor(2500);
        assertEquals(before.getLatitude(), centre().getLatitude(), 1e-6);
        assertEquals(before.getLongitude(), centre().getLongitude(), 1e-6);
        shake();
        say(listening(), "Troia", 41.375, 15.3125);
        // Centring may come after the result is handled, so the latitude is polled for up to 5000
        // ms before the longitude is checked once.
        assertTrue(TestSupport.pumpUntil(() -> Math.abs(centre().getLatitude() - 41.375) < 1e-5, 5000));
        assertEquals(15.3125, centre().getLongitude(), 1e-5);
    }

    @Test
    public void twoSpokenPlacesStartTheRoute() throws Exception {
        utility._voicephrasetext = "x";
        ((android.view.View) map._chknavigation.getObject()).performClick();
        // With navigation checked, one shake leads to two recognitions. The second listening()
        // finds a recogniser started after the first answer, with no second shake.
        assertTrue(map._chknavigation.getChecked());
        shake();
        say(listening(), "Troia", 41.375, 15.3125);
        say(listening(), "Lucera", 41.5, 15.34375);
        Intent[] route = new Intent[1];
        // Started activities are consumed until one is ACTION_VIEW. Any others found first are
        // dropped.
        assertTrue(TestSupport.pumpUntil(() -> (route[0] = shadowOf(map).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(route[0].getAction()), 5000));
        // Troia's point comes first and Lucera's second. The string is compared exactly,
        // separators included.
        assertEquals("https://www.google.it/maps/dir/41.375++,+15.3125/41.5+,+15.34375", route[0].getDataString());
    }

    @Test
    public void shakeRepeatsTheDescriptionSpreadSamplesDoNot() throws Exception {
        TextToSpeech engine = (TextToSpeech) map.tts.getObject();
        // The same swings as a shake (+12, -24, +24), but 1600 ms apart, must not count as one.
        for (float x : new float[] {0, 12, -12, 12}) {
            sample(x, 0, 9.8f);
            TestSupport.pumpFor(1600);
        }
        assertFalse(shadowOf(engine).isShutdown());
        shake();
        TestSupport.pumpFor(500);
        assertTrue("speech stopped", shadowOf(engine).isShutdown());
    }

    @Test
    public void recordingWritesSamplesAndNoShake() throws Exception {
        utility._voicephrasetext = "x";
        File dir = map.getExternalFilesDir(null);
        // While recording, samples go to the file instead of the shake detector. That is why the
        // shake below starts no recognition.
        shake._startrecording(act_mappa_new.processBA, dir.getPath(), "acc.txt");
        shake();
        // A fractional sample checks the file format: whole values are written without a decimal
        // part (12, not 12.0), and fractions as given.
        sample(0.5f, -1.25f, 9.75f);
        TestSupport.pumpFor(500);
        assertNull(shadowOf(map).getNextStartedActivityForResult());
        shake._stoprecording(act_mappa_new.processBA);
        shake(); // stopped: samples reach the detector again, and the file stays as closed
        // Asserts that a recognition starts once recording has stopped.
        listening();
        // Only the four samples sent while recording, each "x,y,z" followed by CRLF. The shake
        // after stopping adds nothing.
        assertEquals("0,0,9.8\r\n12,0,9.8\r\n-1,0,9.8\r\n0.5,-1.25,9.75\r\n",
                new String(Files.readAllBytes(new File(dir, "acc.txt").toPath()), StandardCharsets.UTF_8));
    }
}
