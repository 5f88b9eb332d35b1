// Stand-in for the B4A Phone library (stubs/): PhoneId on TelephonyManager, PhoneSensors on SensorManager, VoiceRecognition on RecognizerIntent; Phone is a namespace.
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.util.ArrayList;

public class Phone {

    public static class PhoneId {
        private static TelephonyManager tm() {
            return (TelephonyManager) BA.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        }

        public String GetLine1Number() {
            String s = tm().getLine1Number();
            return s == null ? "" : s;
        }

        @SuppressWarnings("deprecation")
        public String GetDeviceId() {
            String s = tm().getDeviceId();
            return s == null ? "" : s;
        }
    }

    /** Raises {@code <eventName>_sensorchanged(float[] values)} for each sample of one sensor type. */
    public static class PhoneSensors {
        public static final int TYPE_ACCELEROMETER = Sensor.TYPE_ACCELEROMETER;
        private int type = TYPE_ACCELEROMETER;
        private SensorManager manager;
        private SensorEventListener listener;

        public void Initialize(int sensorType) {
            type = sensorType;
        }

        public boolean StartListening(BA ba, String eventName) {
            StopListening(ba);
            final String event = eventName.toLowerCase(BA.cul) + "_sensorchanged";
            manager = (SensorManager) ba.context.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = manager.getDefaultSensor(type);
            if (sensor == null) return false;
            listener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent e) {
                    ba.raiseEvent(PhoneSensors.this, event, new Object[] {e.values.clone()});
                }

                @Override
                public void onAccuracyChanged(Sensor s, int accuracy) {}
            };
            return manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        public void StopListening(BA ba) {
            if (manager != null && listener != null) manager.unregisterListener(listener);
            listener = null;
        }
    }

    /** Listen raises {@code <eventName>_result(Boolean success, List texts)} on the BA given to Listen. */
    public static class VoiceRecognition {
        private String eventName;
        private String language = "", prompt = "";

        public void Initialize(String eventName) {
            this.eventName = eventName.toLowerCase(BA.cul);
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public void Listen(final BA ba) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            if (language.length() > 0) intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
            if (prompt.length() > 0) intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
            ba.startActivityForResult(new BA.IOnActivityResult() {
                @Override
                public void ResultArrived(int resultCode, Intent data) {
                    List texts = new List();
                    texts.Initialize();
                    ArrayList<String> results = data == null ? null
                            : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (results != null) {
                        for (String s : results) texts.Add(s);
                    }
                    boolean success = resultCode == Activity.RESULT_OK && texts.getSize() > 0;
                    ba.raiseEvent(VoiceRecognition.this, eventName + "_result", success, texts);
                }
            }, intent);
        }
    }
}
