// Stand-in for the B4A runtime's ServiceHelper (stubs/): StarterHelper starts the starter service before the
// first activity's layout runs, and holds the activity's WaitForLayout runnables until the starter's onCreate
// calls runWaitForLayouts(). On a runtime that does not create services by itself (a JVM host such as
// Robolectric), the starter is created in place: instantiated, base context attached, onCreate and
// onStartCommand called, as the system does on a device.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Parcelable;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ServiceHelper {
    public ServiceHelper(Service service) {
    }

    public static void init() {
    }

    public static class StarterHelper {
        private static final ArrayList<Runnable> waitForLayouts = new ArrayList<>();
        private static boolean starting;

        private static Class<?> starterClass(String packageName) throws ClassNotFoundException {
            return Class.forName(packageName + ".starter");
        }

        private static boolean isCreated(Class<?> starter) {
            try {
                return starter.getField("processBA").get(null) != null;
            } catch (Exception e) {
                return false;
            }
        }

        /** True when the starter already runs (the caller posts waitForLayout); false when it is starting. */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout,
                                                boolean flag) {
            try {
                Class<?> starter = starterClass(processBA.packageName);
                if (isCreated(starter)) {
                    return true;
                }
                waitForLayouts.add(waitForLayout);
                if (!starting) {
                    starting = true;
                    Intent intent = new Intent(activity, starter);
                    activity.startService(intent);
                    if (!"Dalvik".equals(System.getProperty("java.vm.name"))) {
                        createInPlace(starter, intent);
                    }
                }
                return false;
            } catch (Exception e) {
                BA.LogInfo("starter not started: " + e);
                return true;
            }
        }

        private static void createInPlace(Class<?> starter, Intent intent) throws Exception {
            Service s = (Service) starter.getDeclaredConstructor().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(s, BA.applicationContext);
            s.onCreate();
            s.onStartCommand(intent, 0, 1);
        }

        /** Posts the kept WaitForLayout runnables (the starter's onCreate calls it last). */
        public static void runWaitForLayouts() {
            starting = false;
            for (Runnable r : waitForLayouts) {
                BA.handler.post(r);
            }
            waitForLayouts.clear();
        }

        public static boolean onStartCommand(BA processBA, Runnable handleStart) {
            if (processBA == null) {
                return false;
            }
            handleStart.run();
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            waitForLayouts.add(r);
        }

        public static void removeWaitForLayout() {
        }

        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
            Intent i = intent;
            if (i != null && i.hasExtra("b4a_internal_intent")) {
                Parcelable p = i.getParcelableExtra("b4a_internal_intent");
                if (p instanceof Intent) {
                    i = (Intent) p;
                }
            }
            return (IntentWrapper) AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(), i);
        }

        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground,
                                                    Class<?> baClass) {
            try {
                context.startService(intent);
            } catch (Exception e) {
                BA.LogInfo("startServiceFromReceiver: " + e);
            }
        }
    }
}
