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
import anywheresoftware.b4a.objects.WebViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** The location's site page (utility._url_iniziale) in a web view; close_me ends it for main's map opening. */
public class act_velrotor extends Activity implements B4AActivity {
    /**
     * Reset by each onCreate and set once by WaitForLayout, so afterFirstLayout runs at most once
     * per instance.
     */
    static boolean afterFirstLayout;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * The instance in front. It is null between onPause and the next onResume, and _close_me
     * checks it.
     */
    public static act_velrotor mostCurrent;
    /**
     * A paused instance that did not finish. The next onCreate finishes it.
     */
    public static WeakReference<Activity> previousOne;
    public static BA processBA;
    static boolean isFirst = true;
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    ArrayList<B4AMenuItem> menuItems;
    public Common __c = null;
    public WebViewWrapper _webview1 = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set first so that WaitForLayout and afterFirstLayout act on this instance.
        mostCurrent = this;
        // Only the first instance builds processBA. Later instances finish the paused previous one
        // instead.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "com.velrotor.GeomapVT",
                    "com.velrotor.GeomapVT.act_velrotor");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity activity = previousOne.get();
            if (activity != null && activity != this) {
                BA.LogInfo("Killing previous instance (act_velrotor).");
                activity.finish();
            }
        }
        // Paused, with no activity BA, until the first layout has a size.
        processBA.setActivityPaused(true);
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When startFromActivity returns true, the layout wait starts here 5 ms later. Otherwise
        // it is left to the helper, which receives wl.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false)) {
            BA.handler.postDelayed(wl, 5L);
        }
    }

    /**
     * Runs once the layout has a size. The globals (the web view wrapper) are made before
     * activity_create initialises them.
     */
    private void afterFirstLayout() {
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "com.velrotor.GeomapVT", "com.velrotor.GeomapVT.act_velrotor");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            main.initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (act_velrotor) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            isFirst = false;
            // Checked again, because the create event may have let another instance become
            // current.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (act_velrotor) Resume **");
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
        return act_velrotor.class;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the current, fully created instance raises pause.
        if (_activity != null && this == mostCurrent) {
            Msgbox.dismiss(true);
            BA.LogInfo("** Activity (act_velrotor) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            processBA.setActivityPaused(true);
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
            // Posted, and ResumeMessage checks again that this instance is still current when it
            // runs.
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
    }

    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        mostCurrent._webview1.Initialize(mostCurrent.activityBA, "webview1");
        // The web view fills the whole activity: 0, 0, 100%x, 100%y.
        mostCurrent._activity.AddView(mostCurrent._webview1.getObject(), 0, 0,
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA), Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        // The title is utility._directory_lista_geomap passed through utility._togli_underscore.
        mostCurrent._activity.setTitle(BA.ObjectToCharSequence(
                utility._togli_underscore(mostCurrent.activityBA, utility._directory_lista_geomap)));
        // With an empty URL nothing is loaded and the page stays blank.
        if (!utility._url_iniziale.equals("")) {
            mostCurrent._webview1.LoadUrl(utility._url_iniziale);
        }
        return "";
    }

    public static String _activity_resume() throws Exception {
        return "";
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        return "";
    }

    /** Ends the page if it is open and tells main's map opening (waiting on _velrotor_closed) that it is gone. */
    public static String _close_me() throws Exception {
        // mostCurrent is null when the page is paused or not open, and then nothing is finished.
        if (mostCurrent != null) {
            mostCurrent.finish();
        }
        // Set even when there was nothing to finish, so the waiting map opening always goes on.
        utility._velrotor_closed = true;
        return "";
    }

    public static String _globals() throws Exception {
        mostCurrent._webview1 = new WebViewWrapper();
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
            act_velrotor current = act_velrotor.mostCurrent;
            if (current != null && current == activity.get()) {
                act_velrotor.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (act_velrotor) Resume **");
                act_velrotor.processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
            }
        }
    }

    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            // Stops polling if the work is already done or no instance is current.
            if (!act_velrotor.afterFirstLayout && act_velrotor.mostCurrent != null) {
                if (act_velrotor.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    act_velrotor.mostCurrent.layout.getLayoutParams().height = act_velrotor.mostCurrent.layout.getHeight();
                    act_velrotor.mostCurrent.layout.getLayoutParams().width = act_velrotor.mostCurrent.layout.getWidth();
                    act_velrotor.afterFirstLayout = true;
                    act_velrotor.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
