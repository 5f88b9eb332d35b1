// Stand-in for the B4A runtime's Application keyword (stubs/): the application label.
package anywheresoftware.b4a.keywords;

import android.content.Context;

import anywheresoftware.b4a.BA;

public class B4AApplication {
    public static String getLabelName() {
        Context c = BA.applicationContext;
        return c == null ? "" : String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager()));
    }
}
