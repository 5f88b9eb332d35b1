package com.velrotor.GeomapVT;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.List;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** GPS status and location that starter forwards (GpsStatus, LocationChanged), shown while this activity is in front. */
public class act_gps extends Activity implements B4AActivity {
    /**
     * Reset by each onCreate and set once by WaitForLayout, so afterFirstLayout runs at most once
     * per instance.
     */
    static boolean afterFirstLayout;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * The instance in front. It is null between onPause and the next onResume, and the static subs
     * below check it before touching views.
     */
    public static act_gps mostCurrent;
    /**
     * A paused instance that did not finish. The next onCreate finishes it, so at most one act_gps
     * is kept alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Created by the first onCreate in the process and shared by every later instance.
     */
    public static BA processBA;
    /**
     * True only for the first activity_create raised in this process.
     */
    static boolean isFirst = true;
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    ArrayList<B4AMenuItem> menuItems;
    public Common __c = null;
    public LabelWrapper _lblstatus = null;
    public LabelWrapper _lblposition = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set first so that WaitForLayout and afterFirstLayout act on this instance and not an
        // older one.
        mostCurrent = this;
        // Only the first instance builds processBA. Later instances instead finish the paused
        // previous one.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "com.velrotor.GeomapVT",
                    "com.velrotor.GeomapVT.act_gps");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity activity = previousOne.get();
            if (activity != null && activity != this) {
                BA.LogInfo("Killing previous instance (act_gps).");
                activity.finish();
            }
        }
        // Marked paused, with no activity BA, until the first layout, so no event reaches a
        // half-built activity.
        processBA.setActivityPaused(true);
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        // Cleared so that WaitForLayout runs afterFirstLayout for this new instance as well.
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When startFromActivity returns true, the layout wait starts here 5 ms later. Otherwise
        // it is left to the helper, which receives wl.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false)) {
            BA.handler.postDelayed(wl, 5L);
        }
    }

    /**
     * Runs once the layout has a size, because activity_create places views in percentages of it.
     * The globals are raised before activity_create because _globals makes the labels that create
     * initialises.
     */
    private void afterFirstLayout() {
        // Another instance may have become current while this one waited for its layout.
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "com.velrotor.GeomapVT", "com.velrotor.GeomapVT.act_gps");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            main.initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (act_gps) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            isFirst = false;
            // Checked again, because the create event runs program code after which this may no
            // longer be current.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (act_gps) Resume **");
                // The first resume is raised here and not in onResume, since activityBA was still
                // null then.
                processBA.raiseEvent(null, "activity_resume");
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    public static Class<?> getObject() {
        return act_gps.class;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the current, fully created instance raises pause. An instance superseded or still
        // waiting for its layout raises nothing.
        if (_activity != null && this == mostCurrent) {
            Msgbox.dismiss(true);
            BA.LogInfo("** Activity (act_gps) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            // UserClosed is isFinishing(): true when the activity ends, false when it only goes to
            // the background.
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            processBA.setActivityPaused(true);
            // From here the static subs see null and ignore starter's calls.
            mostCurrent = null;
            // Kept only if it can come back, so that the next onCreate can finish it.
            if (!activityBA.activity.isFinishing()) {
                previousOne = new WeakReference<>(this);
            }
            Msgbox.isDismissing = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // activityBA is still null while the activity waits for its first layout
        if (activityBA != null) {
            // Posted rather than raised at once, and ResumeMessage checks again that this instance
            // is still current when it runs.
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
    }

    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    /**
     * Two labels placed in percentages of the activity. For example, on a 1000 x 2000 px activity
     * the status label is at (50, 100), 900 x 200 px, and the position label is at (50, 340), 900
     * x 400 px.
     */
    public static String _activity_create(boolean _firsttime) throws Exception {
        mostCurrent._activity.setTitle(BA.ObjectToCharSequence("GPS"));
        mostCurrent._activity.setColor(Common.Colors.White);
        mostCurrent._lblstatus.Initialize(mostCurrent.activityBA, "");
        mostCurrent._lblstatus.setTextSize(Common.PerXToCurrent(4.0F, mostCurrent.activityBA));
        mostCurrent._lblstatus.setTextColor(Common.Colors.Black);
        // The status shows this text until starter forwards the first GPS status.
        mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("GPS: in attesa..."));
        mostCurrent._activity.AddView(mostCurrent._lblstatus.getObject(), Common.PerXToCurrent(5.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(5.0F, mostCurrent.activityBA), Common.PerXToCurrent(90.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(10.0F, mostCurrent.activityBA));
        mostCurrent._lblposition.Initialize(mostCurrent.activityBA, "");
        mostCurrent._lblposition.setTextSize(Common.PerXToCurrent(4.0F, mostCurrent.activityBA));
        mostCurrent._lblposition.setTextColor(Common.Colors.Blue);
        mostCurrent._lblposition.setText(BA.ObjectToCharSequence(""));
        mostCurrent._activity.AddView(mostCurrent._lblposition.getObject(), Common.PerXToCurrent(5.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(17.0F, mostCurrent.activityBA), Common.PerXToCurrent(90.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(20.0F, mostCurrent.activityBA));
        return "";
    }

    /** The GPS runs while this activity is in front: starter starts it here and stops it on pause. */
    public static String _activity_resume() throws Exception {
        Common.CallSubNew(processBA, starter.getObject(), "StartGPS");
        return "";
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        // Stopped on every pause, whether the user closed the activity or it only went to the
        // background.
        Common.CallSubNew(processBA, starter.getObject(), "StopGPS");
        return "";
    }

    /** Called by starter (GPS_GpsStatus) with the satellites of the last status. */
    public static String _gpsstatus(List _satellites) throws Exception {
        // Starter may call while the activity is paused (mostCurrent null) or before
        // activity_create has initialised the label. Either way the call does nothing.
        if (mostCurrent == null || mostCurrent._lblstatus == null || !mostCurrent._lblstatus.IsInitialized()) {
            return "";
        }
        // An uninitialised list counts as 0 satellites.
        int _count = _satellites.IsInitialized() ? _satellites.getSize() : 0;
        mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("Satelliti: " + BA.NumberToString(_count)));
        return "";
    }

    /** Called by starter (GPS_LocationChanged) with each new fix. */
    public static String _locationchanged(LocationWrapper _location1) throws Exception {
        if (mostCurrent == null || mostCurrent._lblposition == null || !mostCurrent._lblposition.IsInitialized()) {
            return "";
        }
        // Each fix replaces the text with two lines, latitude and then longitude.
        mostCurrent._lblposition.setText(BA.ObjectToCharSequence("Lat: " + BA.NumberToString(_location1.getLatitude())
                + Common.CRLF + "Lon: " + BA.NumberToString(_location1.getLongitude())));
        return "";
    }

    public static String _globals() throws Exception {
        // Fresh, uninitialised wrappers for each instance. activity_create initialises them.
        mostCurrent._lblstatus = new LabelWrapper();
        mostCurrent._lblposition = new LabelWrapper();
        return "";
    }

    public static String _process_globals() throws Exception {
        return "";
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity alive.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            act_gps current = act_gps.mostCurrent;
            // Raises resume only if the activity it was made for is still the current one.
            if (current != null && current == activity.get()) {
                act_gps.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (act_gps) Resume **");
                act_gps.processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
            }
        }
    }

    /**
     * Polls every 5 ms until the layout has a width, then runs afterFirstLayout once.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            // Stops polling if the work is already done or no instance is current (it was paused
            // meanwhile).
            if (!act_gps.afterFirstLayout && act_gps.mostCurrent != null) {
                if (act_gps.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    // The layout params are fixed to the measured size before activity_create adds
                    // views in percentages of it.
                    act_gps.mostCurrent.layout.getLayoutParams().height = act_gps.mostCurrent.layout.getHeight();
                    act_gps.mostCurrent.layout.getLayoutParams().width = act_gps.mostCurrent.layout.getWidth();
                    act_gps.afterFirstLayout = true;
                    act_gps.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
