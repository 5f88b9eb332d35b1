// Stand-in for the B4A runtime's RuntimePermissions (stubs/): Check with checkSelfPermission; CheckAndRequest
// posts activity_permissionresult(perm, true) when granted, else asks the foreground activity.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    public boolean Check(String permission) {
        return Build.VERSION.SDK_INT < 23
                || BA.applicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void CheckAndRequest(BA ba, String permission) {
        if (Check(permission)) {
            BA.handler.post(() -> ba.raiseEvent(null, "activity_permissionresult", permission, true));
            return;
        }
        Activity a = ba.findActivity();
        if (a == null) {
            BA.LogInfo("CheckAndRequest: no activity for " + permission);
            BA.handler.post(() -> ba.raiseEvent(null, "activity_permissionresult", permission, false));
            return;
        }
        a.requestPermissions(new String[]{permission}, 1);
    }
}
