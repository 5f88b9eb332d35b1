// Stand-in for the B4A runtime's Msgbox (stubs/): keeps the open dialogs so an activity pause closes them.
package anywheresoftware.b4a;

import android.app.Dialog;

import java.util.ArrayList;

public class Msgbox {
    public static boolean isDismissing;
    private static final ArrayList<Dialog> open = new ArrayList<>();

    /** Registers a shown dialog; it leaves the list when dismissed. */
    public static void track(Dialog d) {
        open.add(d);
        d.setOnDismissListener(x -> open.remove(d));
    }

    public static void dismiss(boolean includeAsync) {
        isDismissing = true;
        for (Dialog d : new ArrayList<>(open)) {
            try {
                d.dismiss();
            } catch (Exception e) {
                // a dialog whose window is gone
            }
        }
        open.clear();
    }
}
