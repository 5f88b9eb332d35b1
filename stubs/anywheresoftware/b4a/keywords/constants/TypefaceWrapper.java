// Stand-in for the B4A runtime's TypefaceWrapper (stubs/): an android.graphics.Typeface holder and the icon fonts,
// loaded from assets when present, written from this project's calls.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Typeface;

import java.util.Arrays;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class TypefaceWrapper extends AbsObjectWrapper<Typeface> {
    /** The font asset with that name, or Typeface.DEFAULT when the app has no such asset. */
    private static Typeface fromAssets(String name) {
        try {
            if (Arrays.asList(BA.applicationContext.getAssets().list("")).contains(name)) {
                return Typeface.createFromAsset(BA.applicationContext.getAssets(), name);
            }
        } catch (Exception e) {
            BA.LogInfo("font " + name + ": " + e);
        }
        // Without such an asset the icons draw in the default typeface, whereas B4A adds both icon
        // fonts to the app itself.
        return Typeface.DEFAULT;
    }

    public static Typeface getMATERIALICONS() {
        return fromAssets("materialicons.ttf");
    }

    public static Typeface getFONTAWESOME() {
        return fromAssets("fontawesome.ttf");
    }
}
