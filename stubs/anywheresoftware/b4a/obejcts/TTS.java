// Stand-in for the B4A TTS library (stubs/; package misspelled as the project imports it): speech on android.speech.tts.TextToSpeech.
package anywheresoftware.b4a.obejcts;

import android.speech.tts.TextToSpeech;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.util.ArrayList;
import java.util.Locale;

public class TTS extends AbsObjectWrapper<TextToSpeech> {
    private boolean ready;
    private Locale pendingLanguage;
    private final ArrayList<String> pendingTexts = new ArrayList<>();

    public void Initialize(BA ba, String eventName) {
        ready = false;
        pendingLanguage = null;
        pendingTexts.clear();
        final TextToSpeech[] engine = new TextToSpeech[1];
        // No <eventName>_ready event is raised, unlike B4A's TTS; instead, calls made before the
        // engine is ready are kept and replayed.
        engine[0] = new TextToSpeech(ba.context, status -> {
            if (engine[0] != getObject() || status != TextToSpeech.SUCCESS) return;
            ready = true;
            // What was asked before the engine was ready: the language, then the queued texts.
            if (pendingLanguage != null) engine[0].setLanguage(pendingLanguage);
            for (String text : pendingTexts) engine[0].speak(text, TextToSpeech.QUEUE_ADD, null, "b4a");
            pendingTexts.clear();
        });
        setObject(engine[0]);
    }

    public boolean SetLanguage(String language, String country) {
        Locale locale = new Locale(language, country);
        if (!ready) {
            pendingLanguage = locale;
            return true;
        }
        return getObject().setLanguage(locale) >= TextToSpeech.LANG_AVAILABLE;
    }

    public void Speak(String text, boolean clearQueue) {
        if (!ready) {
            if (clearQueue) pendingTexts.clear();
            pendingTexts.add(text);
            return;
        }
        getObject().speak(text, clearQueue ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, "b4a");
    }

    public void Stop() {
        pendingTexts.clear();
        if (getObject() != null && ready) getObject().stop();
    }

    /** Shuts the engine down; IsInitialized() is false afterwards. */
    public void Release() {
        if (getObject() != null) getObject().shutdown();
        setObject(null);
        ready = false;
        pendingTexts.clear();
    }
}
