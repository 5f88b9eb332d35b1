/*
 * Runs the app's start screen: a list of locations read over FTP from the site folder, from which
 * a location or year is opened, its POI files are downloaded to external storage and the map
 * activity is started. The Android lifecycle methods forward into the BA runtime, which raises the
 * underscore-prefixed subs such as _activity_create, _activity_resume and _clv2_itemclick. Long
 * tasks run as ResumableSub state machines that pause on WaitFor or Sleep and carry on when resume
 * is called again. These subs work together through shared flags rather than return values:
 * _listready, _loadingdone and _navigationdepth here, plus utility-module fields such as
 * _listed_year, _year_folder, _download_done and _wait_confirmed, which one sub sets while another
 * polls it with Sleep(0).
 */
package com.velrotor.GeomapVT;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ContentResolverWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.samples.httputils2.httpjob;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example3.customlistview;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;

public class main extends Activity implements B4AActivity {
    /**
     * Set by WaitForLayout once the content layout has a non-zero width; onCreate resets it so
     * that each new instance waits for its own first layout before afterFirstLayout runs.
     */
    static boolean afterFirstLayout;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * The instance in the foreground. It is set in onCreate and onResume and cleared in onPause.
     * Every static sub below reaches views, modules and activityBA through it, so those subs need
     * a live current instance.
     */
    public static main mostCurrent;
    /**
     * Holds an instance that was paused without finishing, so that the next onCreate can finish
     * it; onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Process-wide runtime context. The first onCreate creates it and later instances reuse it;
     * events, WaitFor calls and the FTP and HTTP objects are all tied to it.
     */
    public static BA processBA;
    /**
     * True until the first afterFirstLayout in this process. It becomes the firsttime argument of
     * activity_create and is cleared right after, so recreated activities skip the startup
     * sequence.
     */
    static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so the process globals of every module are reset once per
     * process and not on each activity recreation.
     */
    private static boolean processGlobalsRun = false;
    public static GeoPointWrapper _velrotor_geopoint = null;
    public static GeoPointWrapper _satellite_geopoint1 = null;
    public static String _pendingmessage = "";
    public static String _pendingtitle = "";
    public static String _pendingsubtitle = "";
    public static boolean _connectionflag = false;
    /**
     * _licenseexpiry is parsed by DateTime.DateParse in the startup check and _licensegracedays
     * adds whole days of grace to it; in this class they are only assigned in _process_globals.
     */
    public static String _licenseexpiry = "";
    public static String _datainizio = "";
    public static int _licensegracedays = 0;
    /**
     * Timer armed around the two starter calls at startup, with a 10000 ms interval and event name
     * timerConnessione; when it fires, _timerconnessione_tick reports the failed connection and
     * asks to confirm exit.
     */
    public static Timer _connectiontimer = null;
    /**
     * Counters for the permission pass in Activity_Create; the granted count decides whether
     * another pass is made and any denial leads to an exit request.
     */
    public static int _grantedpermissioncount = 0;
    public static int _deniedpermissioncount = 0;
    /**
     * List level on screen, 0 being the top. CaricaFolder raises it after a listing when asked,
     * the '..' row lowers it, ItemClick opens a location at level 1 and a year at level 2, and
     * CaricaFolder does nothing at level 3.
     */
    public static int _navigationdepth = 0;
    /**
     * Cleared before each CaricaPOI run and set true on its normal and handled-failure endings;
     * ItemClick and Attiva_Item_Lista poll it with Sleep(0) before opening the map.
     */
    public static boolean _loadingdone = false;
    /**
     * False while CaricaFolder rebuilds the list and true once it has finished; ItemClick ignores
     * taps while it is false.
     */
    public static boolean _listready = false;
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Cached answers to subExists, looked up on the first key event and reused afterwards to avoid
     * a lookup per key.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    public PanelWrapper _headerpanel = null;
    public PanelWrapper _waitpanel = null;
    public List _permissionlist = null;
    public RuntimePermissions _runtimepermissions = null;
    /**
     * Toast helper used by the subs for progress messages; Activity_Create binds it to the
     * activity view on the first create.
     */
    public clxtoastmessage _tostmessage = null;
    /**
     * The list of locations, folders or years. Every row is a panel from _createitempanel whose
     * first child is the title label, and every row is added with an empty value.
     */
    public customlistview _clv2 = null;
    public ButtonWrapper _btnattesa = null;
    public httputils2service _httputils2service = null;
    public act_velrotor _act_velrotor = null;
    public act_gps _act_gps = null;
    public act_mappa_new _act_mappa_new = null;
    public routinecomuni _routinecomuni = null;
    public shake _shake = null;
    public starter _starter = null;
    public utility _utilitymodule = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set first so that static subs and WaitForLayout already see this instance.
        mostCurrent = this;
        // processBA outlives activity recreation; building it only once keeps process state and
        // the loaded subs, and the device scale is set once from the display density.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "com.velrotor.GeomapVT",
                    "com.velrotor.GeomapVT.main");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity activity = previousOne.get();
            if (activity != null && activity != this) {
                BA.LogInfo("Killing previous instance (main).");
                activity.finish();
            }
        }
        // The activity counts as paused until afterFirstLayout raises activity_resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Drops the link to the previous activity context; afterFirstLayout stores the new one
        // once activityBA exists.
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        // Reset so that WaitForLayout runs afterFirstLayout again for this instance.
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout wait is handed to the starter helper; when startFromActivity returns true it
        // is posted here after 5 ms, and it keeps re-posting itself until the layout has a width.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false)) {
            BA.handler.postDelayed(wl, 5L);
        }
    }

    private void afterFirstLayout() {
        // Another instance may have become current while the layout was pending; only the current
        // one builds its context and raises the events.
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "com.velrotor.GeomapVT", "com.velrotor.GeomapVT.main");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            // Resets the static view id counter before this activity creates its views.
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "com.velrotor.GeomapVT.main", processBA, activityBA,
                        _activity, Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            // Process globals run once per process, then the activity globals for each new
            // instance, so both are in place before activity_create starts its subs.
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
            // activity_create receives isFirst, which is true only for the first instance in this
            // process; clearing it afterwards makes later instances skip the startup sequence.
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            isFirst = false;
            // Checked again before resuming, since the current instance can change while
            // activity_create runs.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                // invalidateOptionsMenu is called through reflection on API 11 and above, so the
                // menu is rebuilt with any items added during activity_create.
                if (Build.VERSION.SDK_INT >= 11) {
                    try {
                        Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        // The list is created on the first item; items wait here until onCreateOptionsMenu turns
        // them into menu entries.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled = false;
        super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled only when an activity_actionbarhomeclick sub exists;
            // reflection is used for the ActionBar calls and any failure is only printed.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that handles the menu replaces the default building; otherwise each stored item
        // becomes an entry, and the menu counts as handled only when items were stored.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
            handled = true;
        } else if (menuItems != null) {
            for (B4AMenuItem bmi : menuItems) {
                MenuItem mi = menu.add(bmi.title);
                if (bmi.drawable != null) {
                    mi.setIcon(bmi.drawable);
                }
                if (Build.VERSION.SDK_INT >= 11) {
                    try {
                        // Items marked addToBar are shown in the action bar through
                        // setShowAsAction, called by reflection and only on API 11 and above.
                        if (bmi.addToBar) {
                            MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The event name is lower-cased with the runtime's culture, so a click raises
                // '<name>_click' matching the lower-case sub names.
                mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The home item raises activity_actionbarhomeclick; other items go to the default
        // handling, since stored items are served by their own click listeners.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The focus event is raised only when a handler sub exists.
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // A hook that consumes the key ends the handling; otherwise activity_keypress gets the key
        // when that sub exists, and the default handling runs only when nothing consumed it.
        if (!processBA.runHook("onkeydown", this, new Object[]{keyCode, event})) {
            if (onKeySubExist == null) {
                onKeySubExist = processBA.subExists("activity_keypress");
            }
            if (onKeySubExist) {
                // Key code 4 on API 18 and above is posted to run after this call returns, and
                // true is reported at once; the posted HandleKeyDelayed raises activity_keypress
                // later.
                if (keyCode == 4 && Build.VERSION.SDK_INT >= 18) {
                    HandleKeyDelayed hke = new HandleKeyDelayed();
                    hke.kc = keyCode;
                    BA.handler.post(hke);
                    return handled;
                }
                // Other keys raise activity_keypress immediately; when it reports the key handled,
                // true is returned without the default handling.
                if (new HandleKeyDelayed().runDirectly(keyCode)) {
                    return handled;
                }
            }
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        if (processBA.runHook("onkeyup", this, new Object[]{keyCode, event})) {
            handled = true;
        } else {
            if (onKeyUpSubExist == null) {
                onKeyUpSubExist = processBA.subExists("activity_keyup");
            }
            if (onKeyUpSubExist) {
                // A null result or true consumes the key; _activity_keyup returns false, so key-up
                // events fall through to the default handler.
                Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
                if (res == null || res) {
                    return true;
                }
            }
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent for later code.
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the current instance with a built wrapper reports a pause; an instance paused
        // before its first layout has no _activity and skips all of this.
        if (_activity != null && this == mostCurrent) {
            // Open message boxes are dismissed before the pause event is raised.
            Msgbox.dismiss(true);
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            if (mostCurrent != null) {
                // The argument tells activity_pause whether the activity is finishing;
                // _activity_pause returns without using it.
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            }
            processBA.setActivityPaused(true);
            // Cleared so static subs and pending ResumeMessage tasks stop addressing this
            // instance.
            mostCurrent = null;
            // An instance that is only being paused is remembered, so a new instance created later
            // can finish it in onCreate.
            if (!activityBA.activity.isFinishing()) {
                previousOne = new WeakReference<>(this);
            }
            Msgbox.isDismissing = false;
            processBA.runHook("onpause", this, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Becomes current again; the resume event itself comes from afterFirstLayout on the first
        // layout or from ResumeMessage afterwards.
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // activityBA is still null while the activity waits for its first layout
        if (activityBA != null) {
            // The resume event is posted rather than raised here, and ResumeMessage checks again
            // when it runs that this instance is still current.
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The runtime routes the result to the code that started the intent; the hook receives
        // only the two codes, not the data.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    private static void initializeGlobals() {
        // Raises the globals event, which runs _globals below and gives the new instance fresh
        // per-activity objects.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            // Each permission becomes one activity_permissionresult event carrying its name and
            // whether its grant result equals 0; the WaitFor in Activity_Create receives these
            // events one per request.
            Object[] o = {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }
    }

    public static boolean isAnyActivityVisible() {
        // True when main, act_velrotor, act_gps or act_mappa_new has a current instance; the
        // non-short-circuit | operator evaluates every check.
        boolean visible = false | mostCurrent != null | act_velrotor.mostCurrent != null;
        return act_gps.mostCurrent != null | visible | act_mappa_new.mostCurrent != null;
    }

    public static void _activity_create(boolean _firsttime) throws Exception {
        // Starts the startup sequence; the call returns as soon as the sub first waits, and the
        // rest runs as later events resume it.
        new ResumableSub_Activity_Create(null, _firsttime).resume(processBA, null);
    }

    /**
     * Empty on purpose for the flow here: the event is taken by the WaitFor in Activity_Create,
     * which reads the permission name and result from it.
     */
    public static void _activity_permissionresult(String _permission, boolean _result) throws Exception {}

    /**
     * Event name used by every WaitFor on a resumable sub here (Scarica_e_Salva and the starter
     * calls); the waiting sub reads the result itself.
     */
    public static void _complete(boolean _success) throws Exception {}

    public static boolean _activity_keypress(int _keycode) throws Exception {
        // Back asks the utility module to confirm exit. The method returns true for every key, so
        // HandleKeyDelayed counts each key as handled and does not finish the activity itself.
        if (_keycode == KeyCodes.KEYCODE_BACK) {
            mostCurrent._utilitymodule._confirm_exit(mostCurrent.activityBA, DialogResponse.NEGATIVE);
        }
        return true;
    }

    public static boolean _activity_keyup(int _keycode) throws Exception {
        return false;
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        return "";
    }

    public static String _activity_resume() throws Exception {
        // Each resume returns to the top level: any toast is cleared, the depth is reset and
        // _pulisci reloads the location list.
        mostCurrent._utilitymodule._clear_toast(mostCurrent.activityBA, mostCurrent._tostmessage);
        _navigationdepth = 0;
        _pulisci();
        return "";
    }

    public static void _attiva_item_lista(String _location) throws Exception {
        // Runs as a separate resumable sub; the caller continues before the location has been
        // opened.
        new ResumableSub_Attiva_Item_Lista(null, _location).resume(processBA, null);
    }

    /** Resets the title and reloads the top-level list of locations. */
    public static String _pulisci() throws Exception {
        // The title is set before the reload so the list screen shows it while the FTP listing is
        // still running.
        mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Elenco localit\u00e0"));
        mostCurrent._activity.setTitleColor(Common.Colors.Red);
        _navigationdepth = 0;
        // Set true here, but CaricaFolder sets it false again when it starts listing, so taps wait
        // for the new list.
        _listready = true;
        // The top-level path is site_host//site_folder//. With _incrementa true, CaricaFolder
        // raises the depth from 0 to 1 unless exactly one folder comes back.
        _loadfolder(mostCurrent._utilitymodule._site_host + "//" + mostCurrent._utilitymodule._site_folder
                + "//", true);
        return "";
    }

    public static String _b_velrotor_click() throws Exception {
        // The web page activity opens only with a network connection; otherwise an async message
        // box names the app as title.
        if (mostCurrent._routinecomuni._isnetworkavailable(mostCurrent.activityBA)) {
            Common.StartActivity(processBA, mostCurrent._act_velrotor.getObject());
        } else {
            Common.MsgboxAsync(BA.ObjectToCharSequence("Connessione internet assente"),
                    BA.ObjectToCharSequence(B4AApplication.getLabelName()), processBA);
        }
        return "";
    }

    public static String _b_gps_click() throws Exception {
        return "";
    }

    public static String _b_mappa_click() throws Exception {
        // Click and long click both go through ResumableSub_mappa, which closes the web page
        // activity before the map starts.
        _openmap();
        return "";
    }

    public static String _b_mappa_longclick() throws Exception {
        _openmap();
        return "";
    }

    public static String _b_uscita_click() throws Exception {
        // NEGATIVE is passed as the default button of the exit confirmation, the same value the
        // back key uses.
        mostCurrent._utilitymodule._confirm_exit(mostCurrent.activityBA, DialogResponse.NEGATIVE);
        return "";
    }

    public static String _btnattesa_click() throws Exception {
        // Releases the splash wait: Activity_Create polls _wait_confirmed with Sleep(0) and goes
        // on once this button sets it.
        mostCurrent._utilitymodule._wait_confirmed = true;
        return "";
    }

    public static void _loadfolder(String _mainfolder, boolean _incrementa) throws Exception {
        // _mainfolder is the FTP path to list and _incrementa says whether to step one level
        // deeper after a listing with other than one folder; the call returns before the listing
        // ends.
        new ResumableSub_CaricaFolder(null, _mainfolder, _incrementa).resume(processBA, null);
    }

    public static void _ftp2_listcompleted(String _serverpath, boolean _success, FTPWrapper.FTPFileWrapper[] _folders,
            FTPWrapper.FTPFileWrapper[] _files) throws Exception {}

    public static void _loadpoi() throws Exception {
        // Nothing is returned, so callers clear _loadingdone first and poll it to know when this
        // run has finished.
        new ResumableSub_CaricaPOI(null).resume(processBA, null);
    }

    public static void _clv2_itemclick(int _index, Object _value) throws Exception {
        // The row's text is read from the label inside the tapped panel, since every row here is
        // added with an empty value.
        new ResumableSub_clv2_ItemClick(null, _index, _value).resume(processBA, null);
    }

    public static String _clv2_itemlongclick(int _index, Object _value) throws Exception {
        return "";
    }

    public static String _clv2_reachend() throws Exception {
        return "";
    }

    public static String _clv2_scrollchanged(int _firstvisibleindex) throws Exception {
        return "";
    }

    public static String _clv2_visiblerangechanged(int _firstindex, int _lastindex) throws Exception {
        return "";
    }

    public static PanelWrapper _createitempanel(String _title, CanvasWrapper.BitmapWrapper _immagine,
            CanvasWrapper.BitmapWrapper _immagine_testo, int _w, int _h, boolean _addimages, boolean _containsimages)
            throws Exception {
        // Builds one row: a white panel of _w by _h with a title label and, when both flags are
        // set, a background bitmap over the row and a text bitmap over the title area.
        PanelWrapper _pnl = new PanelWrapper();
        LabelWrapper _lbl = new LabelWrapper();
        _pnl.Initialize(mostCurrent.activityBA, "");
        _lbl.Initialize(mostCurrent.activityBA, "");
        _pnl.SetLayout(0, 0, _w, _h);
        _pnl.setColor(Common.Colors.White);
        // The text size passed is 2.3% of the activity height; for a 1000 px tall activity
        // PerYToCurrent gives 23.
        _lbl.setTextSize(Common.PerYToCurrent(2.3F, mostCurrent.activityBA));
        _lbl.setText(BA.ObjectToCharSequence(_title));
        _lbl.setTextColor(Common.Colors.Red);
        // White text is used on rows that carry images, red text otherwise.
        if (_containsimages) {
            _lbl.setTextColor(Common.Colors.White);
        }
        // The label is added first, so it is child 0, which ItemClick reads with GetView(0). Its
        // box is left 12% of the width, top 3% of the height, width the panel width minus 25% of
        // the activity width, height 6% of the height; on a 1000 by 2000 px activity with a 1000
        // px panel that is 120, 60, 750 and 120.
        _pnl.AddView(_lbl.getObject(), Common.PerXToCurrent(12.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(3.0F, mostCurrent.activityBA),
                _pnl.getWidth() - Common.PerXToCurrent(25.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(6.0F, mostCurrent.activityBA));
        // Images are added only when the caller asks for them and has some; CaricaFolder passes
        // its _immaginepresente flag as _containsimages.
        if (_addimages && _containsimages) {
            ImageViewWrapper _img = new ImageViewWrapper();
            ImageViewWrapper _img_testo = new ImageViewWrapper();
            // Each image is added in its own try, so a failure for one still lets the other be
            // added; failures are only logged.
            try {
                _img.Initialize(mostCurrent.activityBA, "img");
                _img.setBitmap(_immagine.getObject());
                _img.setGravity(Common.Gravity.FILL);
                // The background bitmap starts 1% in from the top-left and spans _w wide by _h
                // minus 2% of the activity height.
                _pnl.AddView(_img.getObject(), Common.PerXToCurrent(1.0F, mostCurrent.activityBA),
                        Common.PerYToCurrent(1.0F, mostCurrent.activityBA), _w,
                        _h - Common.PerYToCurrent(2.0F, mostCurrent.activityBA));
            } catch (Exception e) {
                processBA.setLastException(e);
                Common.LogImpl("51048611", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
            }
            try {
                _img_testo.Initialize(mostCurrent.activityBA, "img_testo");
                _img_testo.setBitmap(_immagine_testo.getObject());
                _img_testo.setGravity(Common.Gravity.FILL);
                // The text bitmap takes exactly the label's box and is added after it, so it is
                // drawn over the title.
                _pnl.AddView(_img_testo.getObject(), Common.PerXToCurrent(12.0F, mostCurrent.activityBA),
                        Common.PerYToCurrent(3.0F, mostCurrent.activityBA),
                        _pnl.getWidth() - Common.PerXToCurrent(25.0F, mostCurrent.activityBA),
                        Common.PerYToCurrent(6.0F, mostCurrent.activityBA));
            } catch (Exception e) {
                processBA.setLastException(e);
                Common.LogImpl("51048620", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
            }
        }
        return _pnl;
    }

    public static String _globals() throws Exception {
        // Gives each new instance fresh objects and resets the counters and flags; the toast
        // helper is initialized later, in Activity_Create.
        mostCurrent._headerpanel = new PanelWrapper();
        mostCurrent._waitpanel = new PanelWrapper();
        mostCurrent._permissionlist = new List();
        mostCurrent._runtimepermissions = new RuntimePermissions();
        _grantedpermissioncount = 0;
        _deniedpermissioncount = 0;
        mostCurrent._tostmessage = new clxtoastmessage();
        _navigationdepth = 0;
        mostCurrent._clv2 = new customlistview();
        _loadingdone = false;
        _listready = false;
        mostCurrent._btnattesa = new ButtonWrapper();
        return "";
    }

    /** Lists the numbers of the active SIM cards, optionally with the SIM index and carrier name. */
    public static List _getsimnumbers(boolean _includemobile) throws Exception {
        int simNumber = 1;
        List _l = new List();
        // SubscriptionManager is reached through JavaObject: from(context) gives the manager and
        // getActiveSubscriptionInfoList gives the active SIM entries as a list.
        JavaObject _subscriptionmanager = new JavaObject();
        JavaObject _ctx = new JavaObject();
        _ctx.InitializeContext(processBA);
        _subscriptionmanager.setObject(_subscriptionmanager.InitializeStatic("android.telephony.SubscriptionManager")
                .RunMethod("from", new Object[]{_ctx.getObject()}));
        List _simcards = new List();
        _simcards.setObject((java.util.List) _subscriptionmanager.RunMethod("getActiveSubscriptionInfoList",
                (Object[]) Common.Null));
        _l.Initialize();
        JavaObject _simcard = new JavaObject();
        // Entries are numbered from 1 in list order; simNumber only counts and is not the SIM
        // slot.
        int size = _simcards.getSize();
        for (int _i = 0; _i < size; _i++) {
            _simcard.setObject(_simcards.Get(_i));
            String _subname = BA.ObjectToString(_simcard.RunMethod("getDisplayName", (Object[]) Common.Null));
            String _phonenum = BA.ObjectToString(_simcard.RunMethod("getNumber", (Object[]) Common.Null));
            if (_includemobile) {
                // When '+39' occurs anywhere in the number, the first three characters are
                // dropped: '+39123456' becomes '123456', which is then added as 'SIM1: 123456
                // (name)'.
                if (_phonenum.indexOf("+39") >= 0) {
                    _phonenum = _phonenum.substring(3);
                }
                _l.Add("SIM" + BA.NumberToString(simNumber) + ": " + _phonenum + " (" + _subname + ")");
            } else {
                // Without the flag only the raw number is added, prefix kept.
                _l.Add(_phonenum);
            }
            simNumber++;
        }
        return _l;
    }

    public static void _openmap() throws Exception {
        // Returns before the map activity is started; the sub closes the web page activity first.
        new ResumableSub_mappa(null).resume(processBA, null);
    }

    /** Keeps the listing entries whose names are single path elements ("." and ".." are dropped when plainOnly is set). */
    private static FTPWrapper.FTPFileWrapper[] _plainentries(FTPWrapper.FTPFileWrapper[] entries, boolean plainOnly) {
        // A null listing passes through unchanged.
        if (entries == null) {
            return null;
        }
        ArrayList<FTPWrapper.FTPFileWrapper> kept = new ArrayList<>();
        for (FTPWrapper.FTPFileWrapper entry : entries) {
            String name = entry.getName();
            // Names containing a slash or backslash are dropped, e.g. 'a/b'; with plainOnly set,
            // '.' and '..' are dropped too; entries with a null name are dropped.
            if (name != null && name.indexOf('/') == -1 && name.indexOf('\\') == -1
                    && !(plainOnly && (name.equals(".") || name.equals("..")))) {
                kept.add(entry);
            }
        }
        return kept.toArray(new FTPWrapper.FTPFileWrapper[0]);
    }

    /** Logs every column of every row of the given cursor. */
    public static String _dumpcursor(SQL.CursorWrapper _cursor) throws Exception {
        ContentResolverWrapper _resolver = new ContentResolverWrapper();
        ContentResolverWrapper.UriWrapper _uri = new ContentResolverWrapper.UriWrapper();
        _uri.Parse("content://com.android.contacts/profile/raw_contacts");
        _resolver.Initialize("cr");
        SQL.CursorWrapper _profilecursor = _resolver.Query(_uri, (String[]) Common.Null, "", (String[]) Common.Null,
                "");
        _profilecursor.Close();
        // Rows run from 0 to getRowCount() - 1; an empty cursor gives -1 and no row is logged.
        int lastRow = _cursor.getRowCount() - 1;
        for (int row = 0; row <= lastRow; row++) {
            _cursor.setPosition(row);
            int lastColumn = _cursor.getColumnCount() - 1;
            for (int column = 0; column <= lastColumn; column++) {
                // A column whose value cannot be read as a string logs its name with the exception
                // text instead, and the dump goes on with the next column.
                try {
                    Common.LogImpl("5917519", _cursor.GetColumnName(column) + ": " + _cursor.GetString2(column), 0);
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.LogImpl("5917521",
                            _cursor.GetColumnName(column) + ": "
                            + BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                }
            }
            // A separator line is logged after each row so the rows can be told apart in the log.
            Common.LogImpl("5917524", "***************", 0);
        }
        return "";
    }

    public static void initializeProcessGlobals() {
        // Runs once per process: every module's process globals are reset in this order before
        // activity_create uses them. A failure is rethrown unchecked and processGlobalsRun stays
        // true, so no second attempt is made.
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                httputils2service._process_globals();
                _process_globals();
                act_velrotor._process_globals();
                act_gps._process_globals();
                act_mappa_new._process_globals();
                routinecomuni._process_globals();
                shake._process_globals();
                starter._process_globals();
                utility._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static String _process_globals() throws Exception {
        // New geopoints and a new Timer per process; the timer is initialized only in
        // Activity_Create.
        _velrotor_geopoint = new GeoPointWrapper();
        _satellite_geopoint1 = new GeoPointWrapper();
        _pendingmessage = "";
        _pendingtitle = "";
        _pendingsubtitle = "";
        _connectionflag = false;
        _licenseexpiry = "";
        _datainizio = "";
        _licensegracedays = 0;
        _connectiontimer = new Timer();
        return "";
    }

    public static Common.ResumableSubWrapper _scarica_e_salva(String _url, String _dir, String _filename)
            throws Exception {
        // The sub is started before the wrapper is built and runs until its first WaitFor, so the
        // caller can then WaitFor('complete', wrapper) and read the finished result from
        // result[0].
        ResumableSub_Scarica_e_Salva rsub = new ResumableSub_Scarica_e_Salva(null, _url, _dir, _filename);
        rsub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static void _jobdone(httpjob _job) throws Exception {}

    public static String _timerconnessione_tick() throws Exception {
        // Fires when a starter call at startup is still running after the 10000 ms interval; the
        // user is told and asked to confirm exit with POSITIVE as default.
        Common.Msgbox(BA.ObjectToCharSequence("Collegamento con il sito dei POI impossibile"),
                BA.ObjectToCharSequence(B4AApplication.getLabelName()), mostCurrent.activityBA);
        mostCurrent._utilitymodule._confirm_exit(mostCurrent.activityBA, DialogResponse.POSITIVE);
        return "";
    }

    /**
     * Downloads a URL into dir/filename. CSV files are rewritten byte by byte, mapping
     * single-byte accented characters; other files are copied as they are.
     */
    public static class ResumableSub_Scarica_e_Salva extends BA.ResumableSub {
        /**
         * Bounds and step of the byte loop over _buffer.
         */
        int limitBytes;
        int stepBytes;
        /**
         * HTTP job reused after the WaitFor: state 55 replaces it with the job returned by
         * jobdone.
         */
        httpjob _j = null;
        /**
         * Converted CSV text built one character at a time and written in state 43.
         */
        String _csvtext = "";
        byte[] _buffer = null;
        int _i = 0;
        File.OutputStreamWrapper _out = null;
        main parent;
        String _url;
        String _dir;
        String _filename;

        public ResumableSub_Scarica_e_Salva(main parent, String _url, String _dir, String _filename) {
            this.parent = parent;
            this._url = _url;
            this._dir = _dir;
            this._filename = _filename;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // State machine: state picks the next block; continue runs it at once, while break
            // followed by return leaves resume until a WaitFor or Sleep calls it again with
            // result. When a block throws, the catch below sets state to catchState and goes on,
            // or rethrows when catchState is 0. The other subs here follow the same scheme.
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 54;
                                // catchState 53 covers the whole body: an unexpected failure is
                                // logged there and the sub then ends.
                                catchState = 53;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 53;
                                _j = new httpjob();
                                // The job reports to main's event subs; its jobdone event is the
                                // one the WaitFor below waits for.
                                _j._initialize(main.processBA, "", main.getObject());
                                continue;
                            case 4:
                                state = 51;
                                // Without a network the download is skipped; state 51 releases the
                                // job and completes with its _success as it stands.
                                if (main.mostCurrent._routinecomuni._isnetworkavailable(main.mostCurrent.activityBA)) {
                                    state = 6;
                                }
                                continue;
                            case 6:
                                state = 7;
                                continue;
                            case 7:
                                state = 50;
                                catchState = 49;
                                state = 9;
                                continue;
                            case 9:
                                state = 10;
                                catchState = 49;
                                // The download runs in the background; state 55 stores the
                                // finished job from result[0] and moves on to state 10.
                                _j._download(_url);
                                Common.WaitFor("jobdone", main.processBA, this, _j);
                                state = 55;
                                break;
                            case 10:
                                state = 47;
                                // A failed job skips both writers and leaves _download_done
                                // unchanged, so the callers' polling loops run until their counter
                                // passes _max_sleep.
                                if (_j._success) {
                                    state = 12;
                                }
                                continue;
                            case 12:
                                state = 13;
                                continue;
                            case 13:
                                state = 46;
                                // Any name containing '.csv' takes the text path: 'poi.csv' is
                                // converted and written as a string, while 'foto.jpg' is copied as
                                // it is in state 45.
                                if (_filename.indexOf(".csv") != -1) {
                                    state = 15;
                                    continue;
                                }
                                state = 45;
                                continue;
                            case 15:
                                state = 16;
                                _csvtext = "";
                                File.InputStreamWrapper _in = _j._getinputstream();
                                // The whole response is read into one array sized from
                                // BytesAvailable, then the stream is closed.
                                _buffer = new byte[_in.BytesAvailable()];
                                _in.ReadBytes(_buffer, 0, _buffer.length);
                                _in.Close();
                                _csvtext = "";
                                continue;
                            case 16:
                                state = 43;
                                catchState = 42;
                                state = 18;
                                continue;
                            case 18:
                                state = 19;
                                catchState = 42;
                                continue;
                            case 19:
                                state = 40;
                                // Loops over every byte index from 0 to length - 1; for an empty
                                // response limitBytes is -1, the loop is skipped and an empty file
                                // is written.
                                stepBytes = 1;
                                limitBytes = _buffer.length - 1;
                                _i = 0;
                                state = 56;
                                continue;
                            case 21:
                                state = 22;
                                continue;
                            case 22:
                                state = 39;
                                // Each of the seven listed byte values is replaced by the
                                // character appended in its case block, cases 24 to 36 in the same
                                // order; any other byte is appended through Chr in case 38.
                                switch (BA.switchObjectToInt(_buffer[_i], (byte) -110, (byte) -32, (byte) -23,
                                        (byte) -24, (byte) -20, (byte) -14, (byte) -7)) {
                                    case 0:
                                        state = 24;
                                        continue;
                                    case 1:
                                        state = 26;
                                        continue;
                                    case 2:
                                        state = 28;
                                        continue;
                                    case 3:
                                        state = 30;
                                        continue;
                                    case 4:
                                        state = 32;
                                        continue;
                                    case 5:
                                        state = 34;
                                        continue;
                                    case 6:
                                        state = 36;
                                        continue;
                                    default:
                                        state = 38;
                                        continue;
                                }
                            case 24:
                                state = 39;
                                _csvtext = _csvtext + "'";
                                continue;
                            case 26:
                                state = 39;
                                _csvtext = _csvtext + "\u00e0";
                                continue;
                            case 28:
                                state = 39;
                                _csvtext = _csvtext + "\u00e9";
                                continue;
                            case 30:
                                state = 39;
                                _csvtext = _csvtext + "\u00e8";
                                continue;
                            case 32:
                                state = 39;
                                _csvtext = _csvtext + "\u00ec";
                                continue;
                            case 34:
                                state = 39;
                                _csvtext = _csvtext + "\u00f2";
                                continue;
                            case 36:
                                state = 39;
                                _csvtext = _csvtext + "\u00f9";
                                continue;
                            case 38:
                                state = 39;
                                _csvtext = _csvtext + BA.ObjectToString(Common.Chr(_buffer[_i]));
                                continue;
                            case 39:
                                state = 57;
                                continue;
                            case 40:
                                state = 43;
                                continue;
                            case 42:
                                state = 43;
                                catchState = 49;
                                // A failure inside the conversion is logged, and state 43 still
                                // writes the text built so far.
                                Common.LogImpl("51507369",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 43:
                                state = 46;
                                catchState = 49;
                                // The converted text replaces any file of that name in _dir.
                                File.WriteString(_dir, _filename, _csvtext);
                                continue;
                            case 45:
                                state = 46;
                                _out = new File.OutputStreamWrapper();
                                // Other files are streamed from the job straight into the file,
                                // opened without append, so an older copy is overwritten.
                                _out = File.OpenOutput(_dir, _filename, false);
                                File.Copy2(_j._getinputstream().getObject(), _out.getObject());
                                _out.Close();
                                continue;
                            case 46:
                                state = 47;
                                // Set only after a file was saved; the callers poll this flag once
                                // their WaitFor returns.
                                main.mostCurrent._utilitymodule._download_done = true;
                                continue;
                            case 47:
                                state = 50;
                                continue;
                            case 49:
                                state = 50;
                                catchState = 53;
                                // A failure in the download branch is logged here and still moves
                                // on to state 51, which releases the job.
                                Common.LogImpl("51507385",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 50:
                                state = 51;
                                catchState = 53;
                                continue;
                            case 51:
                                state = 54;
                                // The job is released on the success, failure and no-network paths
                                // before the sub completes with _j._success.
                                _j._release();
                                Common.ReturnFromResumableSub(this, _j._success);
                                break;
                            case 53:
                                state = 54;
                                catchState = 0;
                                // After this outer handler the sub runs on to state -1 and
                                // completes with null instead of a Boolean.
                                Common.LogImpl("51507391",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 54:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 55:
                                state = 10;
                                // result[0] is the job that was passed to jobdone.
                                _j = (httpjob) result[0];
                                continue;
                            case 56:
                                state = 40;
                                // Loop test used by every counted loop here: with step 1 the body
                                // in state 21 runs while _i is at most limitBytes, and state 57
                                // adds the step.
                                if (stepBytes > 0 && _i <= limitBytes || stepBytes < 0 && _i >= limitBytes) {
                                    state = 21;
                                }
                                continue;
                            case 57:
                                state = 56;
                                _i = _i + stepBytes;
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    main.processBA.setLastException(e);
                }
            }
        }
    }

    /** Closes the web page activity, waits for it to be gone and then opens the map. */
    public static class ResumableSub_mappa extends BA.ResumableSub {
        main parent;

        public ResumableSub_mappa(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                // A 500 ms pause comes first; state 16 then moves on to state 1.
                                Common.Sleep(main.mostCurrent.activityBA, this, 500);
                                state = 16;
                                break;
                            case 1:
                                state = 6;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 6;
                                catchState = 5;
                                // _velrotor_closed is cleared before close_me is queued, so the
                                // wait below ends only once it is set true again after this point.
                                main.mostCurrent._utilitymodule._velrotor_closed = false;
                                main.mostCurrent._utilitymodule._closing_velrotor = true;
                                // CallSubDelayed queues close_me on act_velrotor rather than
                                // calling it inline.
                                Common.CallSubDelayed(main.processBA, "act_velrotor", "close_me");
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                Common.LogImpl("5524297",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 6:
                                state = 9;
                                catchState = 0;
                                // Polls with Sleep(0) until _velrotor_closed is true; each pause
                                // lets queued events such as close_me run before the next check.
                                if (Common.Not(main.mostCurrent._utilitymodule._velrotor_closed)) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 6;
                                Common.Sleep(main.mostCurrent.activityBA, this, 0);
                                state = 17;
                                break;
                            case 9:
                                state = 10;
                                // The flags are set before the map starts; _velrotor_closed is set
                                // true again here even though the loop already saw it true.
                                main.mostCurrent._utilitymodule._closing_velrotor = false;
                                main.mostCurrent._utilitymodule._mapopenedflag = true;
                                main.mostCurrent._utilitymodule._velrotor_closed = true;
                                continue;
                            case 10:
                                state = 15;
                                catchState = 14;
                                state = 12;
                                continue;
                            case 12:
                                state = 15;
                                catchState = 14;
                                // A failure to start the map activity is logged in state 14 and
                                // the sub ends.
                                Common.StartActivity(main.processBA, main.mostCurrent._act_mappa_new.getObject());
                                continue;
                            case 14:
                                state = 15;
                                catchState = 0;
                                Common.LogImpl("5524311",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 15:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 16:
                                state = 1;
                                continue;
                            case 17:
                                state = 6;
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    main.processBA.setLastException(e);
                }
            }
        }
    }

    /** Navigates the list: ".." goes one level up, other items open a location or a year. */
    public static class ResumableSub_clv2_ItemClick extends BA.ResumableSub {
        boolean _flgattivadir = false;
        PanelWrapper _pnl = null;
        LabelWrapper _lbl = null;
        main parent;
        int _index;
        Object _value;

        public ResumableSub_clv2_ItemClick(main parent, int _index, Object _value) {
            this.parent = parent;
            this._index = _index;
            this._value = _value;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        _flgattivadir = false;
                        _pnl = new PanelWrapper();
                        // The tapped row is a panel from _createitempanel whose first child is the
                        // title label, so the row's text is read through GetView(0).
                        _pnl.setObject((ViewGroup) main.mostCurrent._clv2._getpanel(_index).getObject());
                        _lbl = new LabelWrapper();
                        _lbl.setObject((TextView) _pnl.GetView(0).getObject());
                        continue;
                    case 1:
                        state = 4;
                        // Taps while CaricaFolder is rebuilding the list are ignored: state 3
                        // returns without any wait, which ends the sub.
                        if (Common.Not(main._listready)) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        break;
                    case 4:
                        state = 26;
                        // '..' goes up one level; any other title goes down into the row.
                        if (_lbl.getText().equals("..")) {
                            state = 6;
                            continue;
                        }
                        state = 12;
                        continue;
                    case 6:
                        state = 7;
                        main._navigationdepth--;
                        continue;
                    case 7:
                        state = 10;
                        // Back at level 0 the list is replaced by two fixed rows and the sub ends
                        // in state 9; at a deeper level the top-level folder is listed again in
                        // state 10.
                        if (main._navigationdepth == 0) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 10;
                        // The fixed rows get no images and are built 9% of the width by 10% of the
                        // height.
                        main.mostCurrent._clv2._clear();
                        main.mostCurrent._clv2._add((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                main._createitempanel("Mapsite",
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                (Bitmap) Common.Null),
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                (Bitmap) Common.Null), Common.PerXToCurrent(9.0F, main.mostCurrent.activityBA),
                                Common.PerYToCurrent(10.0F, main.mostCurrent.activityBA), false, false).getObject()),
                                "");
                        main.mostCurrent._clv2._add((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                main._createitempanel("CamminoTPGeomap",
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                (Bitmap) Common.Null),
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                (Bitmap) Common.Null), Common.PerXToCurrent(9.0F, main.mostCurrent.activityBA),
                                Common.PerYToCurrent(10.0F, main.mostCurrent.activityBA), false, false).getObject()),
                                "");
                        break;
                    case 10:
                        state = 26;
                        // _incrementa is false so the depth already lowered above is kept, e.g. 2
                        // becomes 1 and the top-level list is reloaded at level 1.
                        main._loadfolder(main.mostCurrent._utilitymodule._site_host + "//"
                                + main.mostCurrent._utilitymodule._site_folder + "//", false);
                        continue;
                    case 12:
                        state = 13;
                        continue;
                    case 13:
                        state = 18;
                        // Level 1 rows are locations, opened by Attiva_Item_Lista in state 15.
                        // Level 2 rows are year folders: the title becomes _year_folder and the
                        // POIs are loaded before the map opens. At any other level nothing is
                        // opened.
                        switch (main._navigationdepth) {
                            case 1:
                                state = 15;
                                continue;
                            case 2:
                                state = 17;
                                continue;
                            default:
                                continue;
                        }
                    case 15:
                        state = 18;
                        main._attiva_item_lista(_lbl.getText());
                        _flgattivadir = true;
                        // break returns without a wait, so the sub ends here; the rest of opening
                        // the location is done by Attiva_Item_Lista.
                        break;
                    case 17:
                        state = 18;
                        main.mostCurrent._utilitymodule._year_folder = _lbl.getText();
                        _flgattivadir = true;
                        continue;
                    case 18:
                        state = 25;
                        if (_flgattivadir) {
                            state = 20;
                        }
                        continue;
                    case 20:
                        state = 21;
                        // _loadingdone is cleared before CaricaPOI starts, so the loop below waits
                        // for this run and not an earlier one.
                        main._loadingdone = false;
                        main._loadpoi();
                        continue;
                    case 21:
                        state = 24;
                        // Polls with Sleep(0), letting CaricaPOI's FTP and download events run
                        // between checks.
                        if (!main._loadingdone) {
                            state = 23;
                        }
                        continue;
                    case 23:
                        state = 21;
                        Common.Sleep(main.mostCurrent.activityBA, this, 0);
                        state = 27;
                        break;
                    case 24:
                        state = 25;
                        // The map opens once CaricaPOI has ended, whether or not it downloaded
                        // anything.
                        main._openmap();
                        break;
                    case 25:
                        state = 26;
                        continue;
                    case 26:
                        state = -1;
                        continue;
                    case 27:
                        state = 21;
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Lists the POI folders of the current location over FTP and downloads the POI files
     * when an update marker is new, then writes the ListaFiles.txt index.
     */
    public static class ResumableSub_CaricaPOI extends BA.ResumableSub {
        /**
         * Bounds and steps of the four counted loops: server folders, year sub-folders and two
         * passes over each sub-folder's files.
         */
        int limitFolders;
        int limitSubfolders;
        int limitPoiFiles;
        int limitPoiFiles2;
        int stepFolders;
        int stepSubfolders;
        int stepPoiFiles;
        int stepPoiFiles2;
        FTPWrapper _ftp2 = null;
        String _tmp = "";
        String _poidir = "";
        /**
         * True when the update marker named on the server is missing locally; it forces the files
         * of every sub-folder to be fetched and ListaFiles.txt to be rewritten.
         */
        boolean _updatefile = false;
        String _folderfiles = "";
        String _listapoipresenti = "";
        /**
         * Set once any sub-folder went through the download pass; it adds a short pause before the
         * end.
         */
        boolean _flgalmenounpoiscaricato = false;
        /**
         * Folder, sub-folder and file being handled; the outer handler puts them into its error
         * message.
         */
        String _dircorrente = "";
        String _subdircorrente = "";
        String _filescorrente = "";
        /**
         * Name of the update marker file taken from the year folder listing.
         */
        String _nomefileupdate = "";
        String _serverpath = "";
        boolean _success = false;
        FTPWrapper.FTPFileWrapper[] _folders = null;
        FTPWrapper.FTPFileWrapper[] _files = null;
        int _i = 0;
        FTPWrapper.FTPFileWrapper[] _subfolders = null;
        FTPWrapper.FTPFileWrapper[] _subfiles = null;
        long _ticknow = 0L;
        int _j = 0;
        boolean _successfile = false;
        FTPWrapper.FTPFileWrapper[] _poifolders = null;
        FTPWrapper.FTPFileWrapper[] _poifiles = null;
        int _z = 0;
        String _listafilesdir = "";
        main parent;

        public ResumableSub_CaricaPOI(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 134;
                                catchState = 133;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 133;
                                _ftp2 = new FTPWrapper();
                                _tmp = "";
                                _poidir = "";
                                _updatefile = false;
                                _folderfiles = "";
                                _listapoipresenti = "";
                                _flgalmenounpoiscaricato = false;
                                _dircorrente = "";
                                _subdircorrente = "";
                                _filescorrente = "";
                                _nomefileupdate = "";
                                _flgalmenounpoiscaricato = false;
                                // Cleared at the start; CaricaFolder sets it true again when it
                                // finishes a listing.
                                main.mostCurrent._utilitymodule._loadcompleteflag = false;
                                // Connects on port 21 in passive mode and lists
                                // //site_host//site_folder//location//, using the values set at
                                // startup and by Attiva_Item_Lista.
                                _ftp2.Initialize(main.processBA, "ftp2", main.mostCurrent._utilitymodule._ftp_host,
                                        21, main.mostCurrent._utilitymodule._ftp_user,
                                        main.mostCurrent._utilitymodule._ftp_password);
                                _ftp2.setPassiveMode(true);
                                _ftp2.List(main.processBA, "//" + main.mostCurrent._utilitymodule._site_host + "//"
                                        + main.mostCurrent._utilitymodule._site_folder + "//"
                                        + main.mostCurrent._utilitymodule._directory_lista_geomap + "//");
                                // The listing result is read in state 148.
                                Common.WaitFor("ftp2_listcompleted", main.processBA, this, null);
                                state = 148;
                                break;
                            case 4:
                                state = 131;
                                // A failed listing ends the sub in state 130 after closing the
                                // connection and setting _loadingdone.
                                if (_success) {
                                    state = 6;
                                    continue;
                                }
                                state = 130;
                                continue;
                            case 6:
                                state = 7;
                                continue;
                            case 7:
                                state = 128;
                                catchState = 127;
                                state = 9;
                                continue;
                            case 9:
                                state = 10;
                                catchState = 127;
                                continue;
                            case 10:
                                state = 125;
                                stepFolders = 1;
                                // Loops over the location's server folders; only the one whose
                                // name equals _year_folder is processed further.
                                limitFolders = _folders.length - 1;
                                _i = 0;
                                state = 149;
                                continue;
                            case 12:
                                state = 13;
                                _dircorrente = _folders[_i].getName();
                                main.mostCurrent._utilitymodule._current_folder = _folders[_i].getName();
                                continue;
                            case 13:
                                state = 24;
                                catchState = 23;
                                state = 15;
                                continue;
                            case 15:
                                state = 16;
                                catchState = 23;
                                continue;
                            case 16:
                                state = 21;
                                // The local year directory is created under external storage; with
                                // an empty _year_folder only the location directory is made.
                                if (!main.mostCurrent._utilitymodule._year_folder.equals("")) {
                                    state = 18;
                                    continue;
                                }
                                state = 20;
                                continue;
                            case 18:
                                state = 21;
                                File.MakeDir(File.getDirRootExternal(), main.mostCurrent._utilitymodule._site_folder
                                        + "/" + main.mostCurrent._utilitymodule._directory_lista_geomap + "/"
                                        + main.mostCurrent._utilitymodule._year_folder);
                                continue;
                            case 20:
                                state = 21;
                                File.MakeDir(File.getDirRootExternal(), main.mostCurrent._utilitymodule._site_folder
                                        + "/" + main.mostCurrent._utilitymodule._directory_lista_geomap);
                                continue;
                            case 21:
                                state = 24;
                                continue;
                            case 23:
                                state = 24;
                                catchState = 127;
                                // If the directory cannot be made, the user is told, the
                                // connection closes, _loadingdone is set and the sub ends without
                                // writing ListaFiles.txt.
                                Common.Msgbox(BA.ObjectToCharSequence("Impossibile creare la cartella "
                                        + main.mostCurrent._utilitymodule._site_folder
                                        + ". La mappa non pu\u00f2 essere caricata"),
                                        BA.ObjectToCharSequence(B4AApplication.getLabelName()),
                                        main.mostCurrent.activityBA);
                                _ftp2.Close();
                                main._loadingdone = true;
                                break;
                            case 24:
                                state = 124;
                                catchState = 127;
                                // Folders other than the selected year go straight to the next
                                // index through states 124 and 150.
                                if (main.mostCurrent._utilitymodule._current_folder
                                        .equals(main.mostCurrent._utilitymodule._year_folder)) {
                                    state = 26;
                                }
                                continue;
                            case 26:
                                state = 27;
                                _updatefile = false;
                                // _updatefile is cleared before the year folder is listed; the
                                // result arrives in state 151.
                                _ftp2.List(main.processBA, "//" + main.mostCurrent._utilitymodule._site_host + "//"
                                        + main.mostCurrent._utilitymodule._site_folder + "//"
                                        + main.mostCurrent._utilitymodule._directory_lista_geomap + "//"
                                        + main.mostCurrent._utilitymodule._year_folder);
                                Common.WaitFor("ftp2_listcompleted", main.processBA, this, null);
                                state = 151;
                                break;
                            case 27:
                                state = 123;
                                if (_success) {
                                    state = 29;
                                }
                                continue;
                            case 29:
                                state = 30;
                                continue;
                            case 30:
                                state = 41;
                                catchState = 40;
                                state = 32;
                                continue;
                            case 32:
                                state = 33;
                                catchState = 40;
                                continue;
                            case 33:
                                state = 38;
                                // The first plain file of the year folder names the update marker;
                                // an empty folder or a failure falls back to update00.upd.
                                if (_subfiles.length > 0) {
                                    state = 35;
                                    continue;
                                }
                                state = 37;
                                continue;
                            case 35:
                                state = 38;
                                _nomefileupdate = _subfiles[0].getName();
                                continue;
                            case 37:
                                state = 38;
                                _nomefileupdate = "update00.upd";
                                continue;
                            case 38:
                                state = 41;
                                continue;
                            case 40:
                                state = 41;
                                catchState = 127;
                                _nomefileupdate = "update00.upd";
                                Common.LogImpl("51572921",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 41:
                                state = 50;
                                catchState = 127;
                                // Only a name containing '.upd' is taken as a marker; otherwise
                                // _updatefile stays false and local POI files are kept.
                                if (_nomefileupdate.toLowerCase().indexOf(".upd") != -1) {
                                    state = 43;
                                }
                                continue;
                            case 43:
                                state = 44;
                                continue;
                            case 44:
                                state = 49;
                                // A marker missing locally means new server data: the current time
                                // is written into a local file of that name and _updatefile is
                                // set. A marker already present ends the sub at once in state 48,
                                // with nothing listed or downloaded and ListaFiles.txt left as it
                                // is.
                                if (Common.Not(File.Exists(File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "/"
                                        + main.mostCurrent._utilitymodule._directory_lista_geomap + "/"
                                        + main.mostCurrent._utilitymodule._year_folder + "/", _nomefileupdate))) {
                                    state = 46;
                                    continue;
                                }
                                state = 48;
                                continue;
                            case 46:
                                state = 49;
                                _ticknow = DateTime.getNow();
                                File.WriteString(File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "/"
                                        + main.mostCurrent._utilitymodule._directory_lista_geomap + "/"
                                        + main.mostCurrent._utilitymodule._year_folder + "/", _nomefileupdate,
                                        BA.NumberToString(_ticknow));
                                _updatefile = true;
                                continue;
                            case 48:
                                state = 49;
                                main._loadingdone = true;
                                break;
                            case 49:
                                state = 50;
                                continue;
                            case 50:
                                state = 122;
                                catchState = 121;
                                state = 52;
                                continue;
                            case 52:
                                state = 53;
                                catchState = 121;
                                // Placeholders shown in the error message until the first
                                // sub-folder and file are reached.
                                _subdircorrente = "x";
                                _folderfiles = "";
                                continue;
                            case 53:
                                state = 119;
                                stepSubfolders = 1;
                                limitSubfolders = _subfolders.length - 1;
                                _j = 0;
                                state = 152;
                                continue;
                            case 55:
                                state = 56;
                                // Each sub-folder is recorded as 'D:<name>;' and listed; its files
                                // come back in state 154.
                                _folderfiles = _folderfiles + "D:" + _subfolders[_j].getName() + ";";
                                _ftp2.List(main.processBA, "//" + main.mostCurrent._utilitymodule._site_host + "//"
                                        + main.mostCurrent._utilitymodule._site_folder + "//"
                                        + main.mostCurrent._utilitymodule._directory_lista_geomap + "//"
                                        + main.mostCurrent._utilitymodule._year_folder + "//"
                                        + _subfolders[_j].getName());
                                Common.WaitFor("ftp2_listcompleted", main.processBA, this, null);
                                state = 154;
                                break;
                            case 56:
                                state = 59;
                                stepPoiFiles = 1;
                                // Every file of the sub-folder is added as 'F:<name>;' before any
                                // download decision, so the index lists the server's files whether
                                // or not they are fetched.
                                limitPoiFiles = _poifiles.length - 1;
                                _z = 0;
                                state = 155;
                                continue;
                            case 58:
                                state = 156;
                                _folderfiles = _folderfiles + "F:" + _poifiles[_z].getName() + ";";
                                continue;
                            case 59:
                                state = 60;
                                _subdircorrente = _subfolders[_j].getName();
                                continue;
                            case 60:
                                state = 63;
                                if (_subdircorrente == null) {
                                    state = 62;
                                }
                                continue;
                            case 62:
                                state = 63;
                                _subdircorrente = _subdircorrente;
                                continue;
                            case 63:
                                state = 64;
                                // Local folder for this sub-folder: external
                                // root/site_folder/location/year/sub-folder.
                                _poidir = File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "/"
                                        + main.mostCurrent._utilitymodule._directory_lista_geomap + "/"
                                        + main.mostCurrent._utilitymodule._year_folder + "/"
                                        + _subfolders[_j].getName();
                                continue;
                            case 64:
                                state = 118;
                                // A sub-folder whose <name>.csv is already on disk is only
                                // announced with a toast unless the marker forced an update; e.g.
                                // folder 'a' with a local 'a/a.csv' and _updatefile false is
                                // skipped.
                                if (File.Exists(_poidir, _subfolders[_j].getName() + ".csv") && !_updatefile) {
                                    state = 66;
                                    continue;
                                }
                                state = 68;
                                continue;
                            case 66:
                                state = 118;
                                main.mostCurrent._utilitymodule._show_toast_center(main.mostCurrent.activityBA,
                                        main.mostCurrent._tostmessage,
                                        "\nVerifica POI:" + _subfolders[_j].getName() + "\n", 18, Common.Colors.Cyan,
                                        Common.Colors.Black, Common.Colors.Blue, 0, 60000, 3, 15,
                                        main.mostCurrent._tostmessage._hpos_center);
                                continue;
                            case 68:
                                state = 69;
                                continue;
                            case 69:
                                state = 117;
                                // Without the update flag nothing is fetched for a sub-folder
                                // whose CSV is missing locally.
                                if (_updatefile) {
                                    state = 71;
                                }
                                continue;
                            case 71:
                                state = 72;
                                continue;
                            case 72:
                                state = 116;
                                catchState = 115;
                                state = 74;
                                continue;
                            case 74:
                                state = 75;
                                catchState = 115;
                                // Placeholder for the error message until the first file is
                                // reached.
                                _filescorrente = "x";
                                continue;
                            case 75:
                                state = 113;
                                stepPoiFiles2 = 1;
                                limitPoiFiles2 = _poifiles.length - 1;
                                _z = 0;
                                state = 157;
                                continue;
                            case 77:
                                state = 78;
                                _filescorrente = _poifiles[_z].getName();
                                continue;
                            case 78:
                                state = 112;
                                // Names containing one of these six extensions are downloaded;
                                // other names are not, and '.mp3' files get a one-character
                                // placeholder file instead.
                                if (_poifiles[_z].getName().toLowerCase().indexOf(".csv") == -1
                                        && _poifiles[_z].getName().toLowerCase().indexOf(".media") == -1
                                        && _poifiles[_z].getName().toLowerCase().indexOf(".link") == -1
                                        && _poifiles[_z].getName().toLowerCase().indexOf(".txt") == -1
                                        && _poifiles[_z].getName().toLowerCase().indexOf(".jpg") == -1
                                        && _poifiles[_z].getName().toLowerCase().indexOf(".mp4") == -1) {
                                    state = 93;
                                    continue;
                                }
                                state = 80;
                                continue;
                            case 80:
                                state = 81;
                                // MakeDir with an empty parent takes _poidir as the full path of
                                // the folder to create.
                                File.MakeDir("", _poidir);
                                _tmp = "http://" + main.mostCurrent._utilitymodule._site_host + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "/"
                                        + main.mostCurrent._utilitymodule._directory_lista_geomap + "/"
                                        + main.mostCurrent._utilitymodule._year_folder + "/"
                                        + _subfolders[_j].getName() + "/" + _poifiles[_z].getName();
                                main.mostCurrent._utilitymodule._download_done = false;
                                // Each download waits for Scarica_e_Salva to complete; state 159
                                // records its result and resets _sleep_count.
                                Common.WaitFor("complete", main.processBA, this,
                                        main._scarica_e_salva(_tmp, _poidir + "/", _poifiles[_z].getName()));
                                state = 159;
                                break;
                            case 81:
                                state = 88;
                                // Polling loop over _download_done: each check without the flag
                                // adds one to _sleep_count, and once the count passes _max_sleep
                                // it is reset to 0 and the loop ends.
                                if (!main.mostCurrent._utilitymodule._download_done) {
                                    state = 83;
                                }
                                continue;
                            case 83:
                                state = 84;
                                continue;
                            case 84:
                                state = 87;
                                // _max_sleep is a string parsed as a double; with '50' the loop
                                // ends on the check where _sleep_count has reached 51, i.e. after
                                // 51 increments, then the count goes back to 0.
                                if (main.mostCurrent._utilitymodule._sleep_count > Double
                                        .parseDouble(main.mostCurrent._utilitymodule._max_sleep)) {
                                    state = 86;
                                }
                                continue;
                            case 86:
                                state = 87;
                                main.mostCurrent._utilitymodule._sleep_count = 0L;
                                state = 88;
                                continue;
                            case 87:
                                state = 81;
                                main.mostCurrent._utilitymodule._sleep_count += 1L;
                                continue;
                            case 88:
                                state = 91;
                                if (_poifiles[_z].getName().toLowerCase().indexOf(".csv") != -1) {
                                    state = 90;
                                }
                                continue;
                            case 90:
                                state = 91;
                                // A CSV file is read back into _tmp after it was saved.
                                _tmp = File.ReadString(_poidir, _poifiles[_z].getName());
                                continue;
                            case 91:
                                state = 112;
                                continue;
                            case 93:
                                state = 94;
                                _poidir = _poidir + "/";
                                continue;
                            case 94:
                                state = 111;
                                if (_poifiles[_z].getName().toLowerCase().indexOf(".mp3") != -1) {
                                    state = 96;
                                    continue;
                                }
                                if (_poifiles[_z].getName().toLowerCase().indexOf(".jpg") != -1) {
                                    state = 104;
                                }
                                continue;
                            case 96:
                                state = 97;
                                continue;
                            case 97:
                                state = 102;
                                catchState = 101;
                                state = 99;
                                continue;
                            case 99:
                                state = 102;
                                catchState = 101;
                                // The placeholder holds a single 'x' under the file's name.
                                File.WriteString(_poidir, _poifiles[_z].getName(), "x");
                                continue;
                            case 101:
                                state = 102;
                                catchState = 115;
                                Common.LogImpl("51572994",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 102:
                                state = 111;
                                catchState = 115;
                                continue;
                            case 104:
                                state = 105;
                                continue;
                            case 105:
                                state = 110;
                                catchState = 109;
                                state = 107;
                                continue;
                            case 107:
                                state = 110;
                                catchState = 109;
                                File.WriteString(_poidir, _poifiles[_z].getName(), "x");
                                continue;
                            case 109:
                                state = 110;
                                catchState = 115;
                                Common.LogImpl("51573000",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 110:
                                state = 111;
                                catchState = 115;
                                continue;
                            case 111:
                                state = 112;
                                continue;
                            case 112:
                                state = 158;
                                continue;
                            case 113:
                                state = 116;
                                continue;
                            case 115:
                                state = 116;
                                catchState = 121;
                                Common.LogImpl("51573006",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 116:
                                state = 117;
                                catchState = 121;
                                // After a sub-folder's files are handled, a toast shows progress,
                                // e.g. 'Download POI 2 di 5' for _j = 1 of five sub-folders,
                                // followed by the name from _togli_underscore.
                                main.mostCurrent._utilitymodule._show_toast_center(main.mostCurrent.activityBA,
                                        main.mostCurrent._tostmessage,
                                        "Download POI  " + BA.NumberToString(_j + 1) + " di "
                                        + BA.NumberToString(_subfolders.length) + "\n\n"
                                        + main.mostCurrent._utilitymodule._togli_underscore(main.mostCurrent.activityBA,
                                        _subfolders[_j].getName()), 24, Common.Colors.Blue, Common.Colors.White,
                                        Common.Colors.White, 0, 2000, 1, 15, main.mostCurrent._tostmessage._hpos_left);
                                _flgalmenounpoiscaricato = true;
                                continue;
                            case 117:
                                state = 118;
                                continue;
                            case 118:
                                state = 153;
                                continue;
                            case 119:
                                state = 122;
                                continue;
                            case 121:
                                state = 122;
                                catchState = 127;
                                Common.LogImpl("51573019",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 122:
                                state = 123;
                                catchState = 127;
                                continue;
                            case 123:
                                state = 124;
                                continue;
                            case 124:
                                state = 150;
                                continue;
                            case 125:
                                state = 128;
                                continue;
                            case 127:
                                state = 128;
                                catchState = 133;
                                Common.LogImpl("51573029",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 128:
                                state = 131;
                                catchState = 133;
                                continue;
                            case 130:
                                state = 131;
                                // The first listing failed: the connection closes, _loadingdone is
                                // set and the sub ends without writing ListaFiles.txt.
                                Common.LogImpl("51573032", "List fallito", 0);
                                _ftp2.Close();
                                main._loadingdone = true;
                                break;
                            case 131:
                                state = 134;
                                continue;
                            case 133:
                                state = 134;
                                catchState = 0;
                                // The outer handler shows year, folder, sub-folder, file and the
                                // exception in an async message box, then continues to state 134,
                                // so the connection still closes and ListaFiles.txt is still
                                // written.
                                _tmp = "Anno: " + main.mostCurrent._utilitymodule._year_folder + "\n";
                                _tmp = _tmp + "Dir    : " + _dircorrente + "\n";
                                _tmp = _tmp + "subDir : " + _subdircorrente + "\n";
                                _tmp = _tmp + "File   : " + _filescorrente + "\n";
                                _tmp = _tmp + "\n";
                                _tmp = _tmp + BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA));
                                Common.MsgboxAsync(BA.ObjectToCharSequence(_tmp),
                                        BA.ObjectToCharSequence(B4AApplication.getLabelName()), main.processBA);
                                Common.LogImpl("51573044",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 134:
                                state = 135;
                                catchState = 0;
                                // Reached after normal completion or after the outer handler; the
                                // index goes into the local year folder.
                                _ftp2.Close();
                                _listafilesdir = File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "//"
                                        + main.mostCurrent._utilitymodule._directory_lista_geomap + "//"
                                        + main.mostCurrent._utilitymodule._year_folder + "/";
                                continue;
                            case 135:
                                state = 144;
                                // An existing ListaFiles.txt is rewritten only when the marker
                                // forced an update; a missing one is written from whatever
                                // _folderfiles holds, which may be empty.
                                if (File.Exists(File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "//"
                                        + main.mostCurrent._utilitymodule._directory_lista_geomap + "//"
                                        + main.mostCurrent._utilitymodule._year_folder + "/", "ListaFiles.txt")) {
                                    state = 137;
                                    continue;
                                }
                                state = 143;
                                continue;
                            case 137:
                                state = 138;
                                continue;
                            case 138:
                                state = 141;
                                if (_updatefile) {
                                    state = 140;
                                }
                                continue;
                            case 140:
                                state = 141;
                                File.WriteString(_listafilesdir, "ListaFiles.txt", _folderfiles);
                                continue;
                            case 141:
                                state = 144;
                                continue;
                            case 143:
                                state = 144;
                                File.WriteString(_listafilesdir, "ListaFiles.txt", _folderfiles);
                                continue;
                            case 144:
                                state = 147;
                                // A 100 ms pause follows any download pass before completion is
                                // signalled.
                                if (_flgalmenounpoiscaricato) {
                                    state = 146;
                                }
                                continue;
                            case 146:
                                state = 147;
                                Common.Sleep(main.mostCurrent.activityBA, this, 100);
                                state = 160;
                                break;
                            case 147:
                                state = -1;
                                // Signals ItemClick or Attiva_Item_Lista that the POIs are ready
                                // and the map may open.
                                main._loadingdone = true;
                                continue;
                            case 148:
                                state = 4;
                                // result holds the server path, success flag, folders and files
                                // from ftp2_listcompleted; folders keep '.' and '..' here while
                                // files lose them.
                                _serverpath = (String) result[0];
                                _success = (Boolean) result[1];
                                _folders = main._plainentries((FTPWrapper.FTPFileWrapper[]) result[2], false);
                                _files = main._plainentries((FTPWrapper.FTPFileWrapper[]) result[3], true);
                                continue;
                            case 149:
                                state = 125;
                                if (stepFolders > 0 && _i <= limitFolders || stepFolders < 0 && _i >= limitFolders) {
                                    state = 12;
                                }
                                continue;
                            case 150:
                                state = 149;
                                _i = _i + stepFolders;
                                continue;
                            case 151:
                                state = 27;
                                _serverpath = (String) result[0];
                                _success = (Boolean) result[1];
                                // Sub-folders and files of the year folder both lose '.' and '..',
                                // so no such entry is listed or downloaded.
                                _subfolders = main._plainentries((FTPWrapper.FTPFileWrapper[]) result[2], true);
                                _subfiles = main._plainentries((FTPWrapper.FTPFileWrapper[]) result[3], true);
                                continue;
                            case 152:
                                state = 119;
                                if (stepSubfolders > 0 && _j <= limitSubfolders
                                        || stepSubfolders < 0 && _j >= limitSubfolders) {
                                    state = 55;
                                }
                                continue;
                            case 153:
                                state = 152;
                                _j = _j + stepSubfolders;
                                continue;
                            case 154:
                                state = 56;
                                _serverpath = (String) result[0];
                                _successfile = (Boolean) result[1];
                                // Only the files of each sub-folder are used further; its own
                                // sub-folders are not walked.
                                _poifolders = main._plainentries((FTPWrapper.FTPFileWrapper[]) result[2], false);
                                _poifiles = main._plainentries((FTPWrapper.FTPFileWrapper[]) result[3], true);
                                continue;
                            case 155:
                                state = 59;
                                if (stepPoiFiles > 0 && _z <= limitPoiFiles || stepPoiFiles < 0 && _z >= limitPoiFiles) {
                                    state = 58;
                                }
                                continue;
                            case 156:
                                state = 155;
                                _z = _z + stepPoiFiles;
                                continue;
                            case 157:
                                state = 113;
                                if (stepPoiFiles2 > 0 && _z <= limitPoiFiles2
                                        || stepPoiFiles2 < 0 && _z >= limitPoiFiles2) {
                                    state = 77;
                                }
                                continue;
                            case 158:
                                state = 157;
                                _z = _z + stepPoiFiles2;
                                continue;
                            case 159:
                                state = 81;
                                // Holds the download's result until the next listing overwrites
                                // it.
                                _success = (Boolean) result[0];
                                main.mostCurrent._utilitymodule._sleep_count = 0L;
                                continue;
                            case 160:
                                state = 147;
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    main.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Lists a server folder over FTP, downloads its new files at the top level and fills
     * the list with one item per sub-folder.
     */
    public static class ResumableSub_CaricaFolder extends BA.ResumableSub {
        /**
         * Bounds and steps of the two passes over top-level files and the pass over folders.
         */
        int limitFiles;
        int limitFiles2;
        int limitFolders2;
        int stepFiles;
        int stepFiles2;
        int stepFolders2;
        ImageViewWrapper _img = null;
        ImageViewWrapper _img_testo = null;
        FTPWrapper _ftp2 = null;
        String _tmp = "";
        /**
         * True when a top-level '.upd' file is missing locally; forces every top-level file to be
         * downloaded again.
         */
        boolean _fileupdate = false;
        String _serverpath = "";
        boolean _success = false;
        FTPWrapper.FTPFileWrapper[] _folders = null;
        FTPWrapper.FTPFileWrapper[] _files = null;
        int _i = 0;
        /**
         * True when a background or title bitmap was found for the current folder.
         */
        boolean _immaginepresente = false;
        main parent;
        String _mainfolder;
        boolean _incrementa;

        public ResumableSub_CaricaFolder(main parent, String _mainfolder, boolean _incrementa) {
            this.parent = parent;
            this._mainfolder = _mainfolder;
            this._incrementa = _incrementa;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 4;
                                // At depth 3 the sub returns at once: nothing is listed and
                                // _listready is left as it was.
                                if (main._navigationdepth == 3) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                break;
                            case 4:
                                state = 5;
                                main._listready = false;
                                continue;
                            case 5:
                                state = 93;
                                catchState = 92;
                                state = 7;
                                continue;
                            case 7:
                                state = 8;
                                catchState = 92;
                                _img = new ImageViewWrapper();
                                _img_testo = new ImageViewWrapper();
                                _ftp2 = new FTPWrapper();
                                _tmp = "";
                                _fileupdate = false;
                                // The two image views only carry bitmaps from the files to
                                // _createitempanel; they are not added to any layout here.
                                _img.Initialize(main.mostCurrent.activityBA, "img");
                                _img_testo.Initialize(main.mostCurrent.activityBA, "img");
                                _ftp2.Initialize(main.processBA, "ftp2", main.mostCurrent._utilitymodule._ftp_host,
                                        21, main.mostCurrent._utilitymodule._ftp_user,
                                        main.mostCurrent._utilitymodule._ftp_password);
                                _ftp2.setPassiveMode(true);
                                // The connection is closed in state 94 as soon as the listing
                                // arrives; the downloads below go over HTTP.
                                _ftp2.List(main.processBA, _mainfolder);
                                Common.WaitFor("ftp2_listcompleted", main.processBA, this, null);
                                state = 94;
                                break;
                            case 8:
                                state = 90;
                                // A failed listing marks _listed_year with the black-square
                                // sentinel, sets _listready and ends; Attiva_Item_Lista reads the
                                // sentinel as no single year to open.
                                if (_success) {
                                    state = 10;
                                    continue;
                                }
                                state = 89;
                                continue;
                            case 10:
                                state = 11;
                                main.mostCurrent._clv2._clear();
                                main.mostCurrent._utilitymodule._show_toast_center(main.mostCurrent.activityBA,
                                        main.mostCurrent._tostmessage, "\nCaricamento elenco voci...\n", 24,
                                        Common.Colors.Blue, Common.Colors.White, Common.Colors.Transparent, 1000, 10000,
                                        2, 15, main.mostCurrent._tostmessage._hpos_center);
                                continue;
                            case 11:
                                state = 53;
                                // Top-level files are checked and downloaded only at depth 0.
                                if (main._navigationdepth == 0) {
                                    state = 13;
                                }
                                continue;
                            case 13:
                                state = 14;
                                continue;
                            case 14:
                                state = 31;
                                catchState = 30;
                                state = 16;
                                continue;
                            case 16:
                                state = 17;
                                catchState = 30;
                                _fileupdate = false;
                                continue;
                            case 17:
                                state = 28;
                                stepFiles = 1;
                                limitFiles = _files.length - 1;
                                _i = 0;
                                state = 95;
                                continue;
                            case 19:
                                state = 20;
                                _tmp = _files[_i].getName();
                                continue;
                            case 20:
                                state = 27;
                                // The first file whose name contains '.upd' decides: if it is
                                // missing locally, an 'x' marker is written and _fileupdate set;
                                // either way the scan stops there, as states 25 and 26 both go to
                                // 28.
                                if (_tmp.toLowerCase().indexOf(".upd") != -1) {
                                    state = 22;
                                }
                                continue;
                            case 22:
                                state = 23;
                                continue;
                            case 23:
                                state = 26;
                                if (Common.Not(File.Exists(File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "/", _tmp))) {
                                    state = 25;
                                }
                                continue;
                            case 25:
                                state = 26;
                                _fileupdate = true;
                                File.WriteString(File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "/", _tmp, "x");
                                state = 28;
                                continue;
                            case 26:
                                state = 27;
                                state = 28;
                                continue;
                            case 27:
                                state = 96;
                                continue;
                            case 28:
                                state = 31;
                                continue;
                            case 30:
                                state = 31;
                                catchState = 92;
                                Common.LogImpl("51441843",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 31:
                                state = 52;
                                catchState = 92;
                                catchState = 51;
                                state = 33;
                                continue;
                            case 33:
                                state = 34;
                                catchState = 51;
                                continue;
                            case 34:
                                state = 49;
                                stepFiles2 = 1;
                                limitFiles2 = _files.length - 1;
                                _i = 0;
                                state = 97;
                                continue;
                            case 36:
                                state = 37;
                                continue;
                            case 37:
                                state = 48;
                                // A file already on disk is skipped unless _fileupdate is set; a
                                // missing one is downloaded into the site folder on external
                                // storage.
                                if (!Common.Not(File.Exists(File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "/",
                                        _files[_i].getName())) && !_fileupdate) {
                                    continue;
                                }
                                state = 39;
                                continue;
                            case 39:
                                state = 40;
                                _tmp = "http://" + main.mostCurrent._utilitymodule._site_host + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "/" + _files[_i].getName();
                                main.mostCurrent._utilitymodule._download_done = false;
                                Common.WaitFor("complete", main.processBA, this,
                                        main._scarica_e_salva(_tmp, File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder, _files[_i].getName()));
                                state = 99;
                                break;
                            case 40:
                                state = 47;
                                // Same polling on _download_done as in CaricaPOI: the count is
                                // reset once it passes _max_sleep and the next file follows.
                                if (!main.mostCurrent._utilitymodule._download_done) {
                                    state = 42;
                                }
                                continue;
                            case 42:
                                state = 43;
                                continue;
                            case 43:
                                state = 46;
                                if (main.mostCurrent._utilitymodule._sleep_count > Double
                                        .parseDouble(main.mostCurrent._utilitymodule._max_sleep)) {
                                    state = 45;
                                }
                                continue;
                            case 45:
                                state = 46;
                                main.mostCurrent._utilitymodule._sleep_count = 0L;
                                state = 47;
                                continue;
                            case 46:
                                state = 40;
                                main.mostCurrent._utilitymodule._sleep_count += 1L;
                                continue;
                            case 47:
                                state = 48;
                                continue;
                            case 48:
                                state = 98;
                                continue;
                            case 49:
                                state = 52;
                                continue;
                            case 51:
                                state = 52;
                                catchState = 92;
                                Common.LogImpl("51441865",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 52:
                                state = 53;
                                catchState = 92;
                                continue;
                            case 53:
                                state = 80;
                                stepFolders2 = 1;
                                limitFolders2 = _folders.length - 1;
                                _i = 0;
                                state = 100;
                                continue;
                            case 55:
                                state = 56;
                                continue;
                            case 56:
                                state = 79;
                                // At depth 0 every folder becomes a row; deeper, only names of at
                                // most four characters do, e.g. 'ab12' is shown and 'abcde'
                                // skipped.
                                if (_folders[_i].getName().length() > 4) {
                                    if (main._navigationdepth != 0) {
                                        continue;
                                    }
                                }
                                state = 58;
                                continue;
                            case 58:
                                state = 59;
                                continue;
                            case 59:
                                state = 78;
                                catchState = 73;
                                state = 61;
                                continue;
                            case 61:
                                state = 62;
                                catchState = 73;
                                // Bitmaps are cleared for each folder so one folder's images are
                                // not shown on the next row.
                                _img.setBitmap((Bitmap) Common.Null);
                                _img_testo.setBitmap((Bitmap) Common.Null);
                                _immaginepresente = false;
                                continue;
                            case 62:
                                state = 65;
                                // '<name>.png' is the row background and 'testo_<name>.png' the
                                // title image, both read from the site folder on external storage;
                                // either one sets _immaginepresente.
                                if (File.Exists(File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "/",
                                        _folders[_i].getName() + ".png")) {
                                    state = 64;
                                }
                                continue;
                            case 64:
                                state = 65;
                                _img.setBitmap(Common.LoadBitmap(File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "/",
                                        _folders[_i].getName() + ".png").getObject());
                                _immaginepresente = true;
                                continue;
                            case 65:
                                state = 68;
                                if (File.Exists(File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "/",
                                        "testo_" + _folders[_i].getName() + ".png")) {
                                    state = 67;
                                }
                                continue;
                            case 67:
                                state = 68;
                                _img_testo.setBitmap(Common.LoadBitmap(File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "/",
                                        "testo_" + _folders[_i].getName() + ".png").getObject());
                                _immaginepresente = true;
                                continue;
                            case 68:
                                state = 71;
                                // Rows are added only when the listing has more than one folder; a
                                // single folder is handled in state 83 instead.
                                if (_folders.length > 1) {
                                    state = 70;
                                }
                                continue;
                            case 70:
                                state = 71;
                                main.mostCurrent._clv2._add((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                        main._createitempanel(_folders[_i].getName(),
                                        (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                        _img.getBitmap()),
                                        (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                        _img_testo.getBitmap()),
                                        Common.PerXToCurrent(9.0F, main.mostCurrent.activityBA),
                                        Common.PerYToCurrent(10.0F, main.mostCurrent.activityBA), true,
                                        _immaginepresente).getObject()), "");
                                continue;
                            case 71:
                                state = 78;
                                continue;
                            case 73:
                                state = 74;
                                catchState = 92;
                                continue;
                            case 74:
                                state = 77;
                                // If building the row with images failed, it is added again with
                                // the image flag off, so only the red title shows.
                                if (_folders.length > 1) {
                                    state = 76;
                                }
                                continue;
                            case 76:
                                state = 77;
                                main.mostCurrent._clv2._add((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                        main._createitempanel(_folders[_i].getName(),
                                        (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                        _img.getBitmap()),
                                        (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                        _img_testo.getBitmap()),
                                        Common.PerXToCurrent(9.0F, main.mostCurrent.activityBA),
                                        Common.PerYToCurrent(10.0F, main.mostCurrent.activityBA), true, false)
                                        .getObject()), "");
                                continue;
                            case 77:
                                state = 78;
                                continue;
                            case 78:
                                state = 79;
                                catchState = 92;
                                continue;
                            case 79:
                                state = 101;
                                continue;
                            case 80:
                                state = 81;
                                // The sentinel is the default result and stays unless exactly one
                                // folder was listed.
                                main.mostCurrent._utilitymodule._listed_year = "\u25a0";
                                continue;
                            case 81:
                                state = 84;
                                // A single folder is taken as the year to open: its name goes into
                                // _listed_year, the list is marked complete and ready, and the sub
                                // ends without changing the depth.
                                if (_folders.length == 1) {
                                    state = 83;
                                }
                                continue;
                            case 83:
                                state = 84;
                                main.mostCurrent._utilitymodule._listed_year = _folders[0].getName();
                                main.mostCurrent._utilitymodule._clear_toast(main.mostCurrent.activityBA,
                                        main.mostCurrent._tostmessage);
                                main.mostCurrent._utilitymodule._loadcompleteflag = true;
                                main.mostCurrent._utilitymodule._list_shown = true;
                                main._listready = true;
                                break;
                            case 84:
                                state = 87;
                                // The depth is raised only when the caller asks for it;
                                // ItemClick's reload after '..' passes false.
                                if (_incrementa) {
                                    state = 86;
                                }
                                continue;
                            case 86:
                                state = 87;
                                main._navigationdepth++;
                                continue;
                            case 87:
                                state = 90;
                                continue;
                            case 89:
                                state = 90;
                                main.mostCurrent._utilitymodule._listed_year = "\u25a0";
                                main._listready = true;
                                break;
                            case 90:
                                state = 93;
                                continue;
                            case 92:
                                state = 93;
                                catchState = 0;
                                // The handler also leaves the sentinel, so a waiting
                                // Attiva_Item_Lista can go on.
                                main.mostCurrent._utilitymodule._listed_year = "\u25a0";
                                Common.LogImpl("51441923",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 93:
                                state = -1;
                                catchState = 0;
                                // The normal end and the handler end both clear the toast and mark
                                // the list complete and ready.
                                main.mostCurrent._utilitymodule._clear_toast(main.mostCurrent.activityBA,
                                        main.mostCurrent._tostmessage);
                                main.mostCurrent._utilitymodule._loadcompleteflag = true;
                                main.mostCurrent._utilitymodule._list_shown = true;
                                main._listready = true;
                                continue;
                            case 94:
                                state = 8;
                                _serverpath = (String) result[0];
                                _success = (Boolean) result[1];
                                // Folders keep '.' and '..' entries while files lose them.
                                _folders = main._plainentries((FTPWrapper.FTPFileWrapper[]) result[2], false);
                                _files = main._plainentries((FTPWrapper.FTPFileWrapper[]) result[3], true);
                                _ftp2.Close();
                                continue;
                            case 95:
                                state = 28;
                                if (stepFiles > 0 && _i <= limitFiles || stepFiles < 0 && _i >= limitFiles) {
                                    state = 19;
                                }
                                continue;
                            case 96:
                                state = 95;
                                _i = _i + stepFiles;
                                continue;
                            case 97:
                                state = 49;
                                if (stepFiles2 > 0 && _i <= limitFiles2 || stepFiles2 < 0 && _i >= limitFiles2) {
                                    state = 36;
                                }
                                continue;
                            case 98:
                                state = 97;
                                _i = _i + stepFiles2;
                                continue;
                            case 99:
                                state = 40;
                                _success = (Boolean) result[0];
                                main.mostCurrent._utilitymodule._sleep_count = 0L;
                                continue;
                            case 100:
                                state = 80;
                                if (stepFolders2 > 0 && _i <= limitFolders2 || stepFolders2 < 0 && _i >= limitFolders2) {
                                    state = 55;
                                }
                                continue;
                            case 101:
                                state = 100;
                                _i = _i + stepFolders2;
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    main.processBA.setLastException(e);
                }
            }
        }
    }

    /** Opens a location: reads its site and root markers, lists it and loads its POIs before showing the map. */
    public static class ResumableSub_Attiva_Item_Lista extends BA.ResumableSub {
        main parent;
        String _location;

        public ResumableSub_Attiva_Item_Lista(main parent, String _location) {
            this.parent = parent;
            this._location = _location;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        // _directory_lista_geomap names the location for every later path built by
                        // CaricaPOI.
                        main.mostCurrent._utilitymodule._directory_lista_geomap = _location;
                        main.mostCurrent._utilitymodule._url_iniziale = "";
                        continue;
                    case 1:
                        state = 4;
                        // sito_<location>.txt, when present in the site folder, supplies
                        // _url_iniziale; otherwise it stays empty.
                        if (File.Exists(File.getDirRootExternal() + "/" + main.mostCurrent._utilitymodule._site_folder
                                + "/", "sito_" + _location + ".txt")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        main.mostCurrent._utilitymodule._url_iniziale = File.ReadString(File.getDirRootExternal() + "/"
                                + main.mostCurrent._utilitymodule._site_folder + "/", "sito_" + _location + ".txt");
                        continue;
                    case 4:
                        state = 5;
                        main.mostCurrent._utilitymodule._flg_root = false;
                        continue;
                    case 5:
                        state = 8;
                        // A root_<location>.txt marker sets _flg_root and clears _year_folder, and
                        // the sub ends there without listing the location.
                        if (File.Exists(File.getDirRootExternal() + "/" + main.mostCurrent._utilitymodule._site_folder
                                + "/", "root_" + _location + ".txt")) {
                            state = 7;
                        }
                        continue;
                    case 7:
                        state = 8;
                        main.mostCurrent._utilitymodule._flg_root = true;
                        main.mostCurrent._utilitymodule._year_folder = "";
                        break;
                    case 8:
                        state = 9;
                        main.mostCurrent._clv2._clear();
                        // _listed_year is emptied so the loop below can tell when CaricaFolder is
                        // done; its listing, failure and error paths set it to a folder name or
                        // the black-square sentinel.
                        main.mostCurrent._utilitymodule._listed_year = "";
                        // The depth is raised after a listing with other than one folder, so a
                        // level 2 list shows year folders for ItemClick.
                        main._loadfolder(main.mostCurrent._utilitymodule._site_host + "//"
                                + main.mostCurrent._utilitymodule._site_folder + "//"
                                + main.mostCurrent._utilitymodule._directory_lista_geomap + "//", true);
                        continue;
                    case 9:
                        state = 12;
                        // Polls with Sleep(0) until CaricaFolder has filled _listed_year.
                        if (main.mostCurrent._utilitymodule._listed_year.equals("")) {
                            state = 11;
                        }
                        continue;
                    case 11:
                        state = 9;
                        Common.Sleep(main.mostCurrent.activityBA, this, 0);
                        state = 24;
                        break;
                    case 12:
                        state = 23;
                        if (!main.mostCurrent._utilitymodule._listed_year.equals("")) {
                            state = 14;
                        }
                        continue;
                    case 14:
                        state = 15;
                        continue;
                    case 15:
                        state = 22;
                        // A real year name is opened directly: it is stored, a waiting toast
                        // shown, and after 1 s the POIs are loaded; once _loadingdone is true the
                        // map opens. With the sentinel the sub ends and the user picks from the
                        // list.
                        if (!main.mostCurrent._utilitymodule._listed_year.equals("\u25a0")) {
                            state = 17;
                        }
                        continue;
                    case 17:
                        state = 18;
                        main.mostCurrent._utilitymodule._list_shown = false;
                        main.mostCurrent._utilitymodule._opened_year = main.mostCurrent._utilitymodule._listed_year;
                        main.mostCurrent._utilitymodule._show_toast_center(main.mostCurrent.activityBA,
                                main.mostCurrent._tostmessage, "\nAttendere collegamento sito...\n", 18,
                                Common.Colors.Blue, Common.Colors.White, Common.Colors.Blue, 0, 60000, 3, 15,
                                main.mostCurrent._tostmessage._hpos_center);
                        Common.Sleep(main.mostCurrent.activityBA, this, 1000);
                        state = 25;
                        break;
                    case 18:
                        state = 21;
                        if (!main._loadingdone) {
                            state = 20;
                        }
                        continue;
                    case 20:
                        state = 18;
                        Common.Sleep(main.mostCurrent.activityBA, this, 0);
                        state = 26;
                        break;
                    case 21:
                        state = 22;
                        main._openmap();
                        break;
                    case 22:
                        state = 23;
                        continue;
                    case 23:
                        state = -1;
                        continue;
                    case 24:
                        state = 9;
                        continue;
                    case 25:
                        state = 18;
                        main._loadingdone = false;
                        // The year found by the listing becomes the folder CaricaPOI works on;
                        // _loadingdone was cleared just before.
                        main.mostCurrent._utilitymodule._year_folder = main.mostCurrent._utilitymodule._listed_year;
                        main._loadpoi();
                        continue;
                    case 26:
                        state = 18;
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Requests the runtime permissions, registers the device with the server, checks the
     * expiry date, shows the splash image and opens the default location.
     */
    public static class ResumableSub_Activity_Create extends BA.ResumableSub {
        int limitPermissions;
        int stepPermissions;
        int _i = 0;
        String _permission = "";
        boolean _result = false;
        Phone.PhoneId _phoneinfo = null;
        long _ticknow = 0L;
        long _tickscadenza = 0L;
        long _tickperday = 0L;
        ImageViewWrapper _img = null;
        CanvasWrapper.BitmapWrapper _bmp = null;
        String _tmp = "";
        boolean _success = false;
        main parent;
        boolean _firsttime;

        public ResumableSub_Activity_Create(main parent, boolean _firsttime) {
            this.parent = parent;
            this._firsttime = _firsttime;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 72;
                                catchState = 71;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 71;
                                continue;
                            case 4:
                                state = 69;
                                // All startup work runs only on the process's first create; later
                                // instances end at once.
                                if (_firsttime) {
                                    state = 6;
                                }
                                continue;
                            case 6:
                                state = 7;
                                // The toast is bound to the activity's root view and the map tile
                                // source is set to Mapnik.
                                main.mostCurrent._tostmessage._initialize(main.mostCurrent.activityBA,
                                        (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                        main.mostCurrent._activity.getObject()));
                                main.mostCurrent._utilitymodule._tilesourcename = "Mapnik";
                                main.mostCurrent._permissionlist.Initialize();
                                // Five permissions are checked in list order and requested one at
                                // a time.
                                main.mostCurrent._permissionlist.Add(main.mostCurrent._runtimepermissions.PERMISSION_READ_EXTERNAL_STORAGE);
                                main.mostCurrent._permissionlist.Add(main.mostCurrent._runtimepermissions.PERMISSION_READ_PHONE_STATE);
                                main.mostCurrent._permissionlist.Add(main.mostCurrent._runtimepermissions.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                main.mostCurrent._permissionlist.Add(main.mostCurrent._runtimepermissions.PERMISSION_ACCESS_FINE_LOCATION);
                                main.mostCurrent._permissionlist.Add(main.mostCurrent._runtimepermissions.PERMISSION_ACCESS_COARSE_LOCATION);
                                main._grantedpermissioncount = 0;
                                main._deniedpermissioncount = 0;
                                continue;
                            case 7:
                                state = 26;
                                // The pass repeats while fewer than size - 1 permissions have been
                                // counted as granted; with all five granted on the first pass the
                                // count reaches 5 and the loop stops, and four grants also stop
                                // it, since 4 < 4 is false.
                                if (main._grantedpermissioncount < main.mostCurrent._permissionlist.getSize() - 1) {
                                    state = 9;
                                }
                                continue;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                state = 25;
                                stepPermissions = 1;
                                limitPermissions = main.mostCurrent._permissionlist.getSize() - 1;
                                _i = 0;
                                state = 73;
                                continue;
                            case 12:
                                state = 13;
                                _permission = BA.ObjectToString(main.mostCurrent._permissionlist.Get(_i));
                                continue;
                            case 13:
                                state = 24;
                                // Granted permissions are counted; others are requested, and the
                                // answer comes back through activity_permissionresult in state 75.
                                if (Common.Not(main.mostCurrent._runtimepermissions.Check(_permission))) {
                                    state = 15;
                                    continue;
                                }
                                state = 23;
                                continue;
                            case 15:
                                state = 16;
                                main.mostCurrent._runtimepermissions.CheckAndRequest(main.processBA, _permission);
                                Common.WaitFor("activity_permissionresult", main.processBA, this, null);
                                state = 75;
                                break;
                            case 16:
                                state = 21;
                                // A refusal shows the permission name, asks to confirm exit and
                                // ends the sub; a grant is counted.
                                if (_result) {
                                    state = 18;
                                    continue;
                                }
                                state = 20;
                                continue;
                            case 18:
                                state = 21;
                                main._grantedpermissioncount++;
                                main._deniedpermissioncount--;
                                continue;
                            case 20:
                                state = 21;
                                main._deniedpermissioncount++;
                                Common.MsgboxAsync(BA.ObjectToCharSequence("Permesso negato per: " + _permission),
                                        BA.ObjectToCharSequence(B4AApplication.getLabelName()), main.processBA);
                                main.mostCurrent._utilitymodule._confirm_exit(main.mostCurrent.activityBA, DialogResponse.POSITIVE);
                                break;
                            case 21:
                                state = 24;
                                continue;
                            case 23:
                                state = 24;
                                main._grantedpermissioncount++;
                                continue;
                            case 24:
                                state = 74;
                                continue;
                            case 25:
                                state = 7;
                                continue;
                            case 26:
                                state = 29;
                                // Any denial counted in the pass asks to confirm exit and ends the
                                // sub.
                                if (main._deniedpermissioncount > 0) {
                                    state = 28;
                                }
                                continue;
                            case 28:
                                state = 29;
                                main.mostCurrent._utilitymodule._confirm_exit(main.mostCurrent.activityBA, DialogResponse.POSITIVE);
                                break;
                            case 29:
                                state = 58;
                                if (main.mostCurrent._routinecomuni._isnetworkavailable(main.mostCurrent.activityBA)) {
                                    state = 31;
                                    continue;
                                }
                                state = 57;
                                continue;
                            case 31:
                                state = 32;
                                continue;
                            case 32:
                                state = 43;
                                catchState = 42;
                                state = 34;
                                continue;
                            case 34:
                                state = 35;
                                catchState = 42;
                                _phoneinfo = new Phone.PhoneId();
                                continue;
                            case 35:
                                state = 40;
                                if (_phoneinfo.GetLine1Number().trim().length() > 0) {
                                    state = 37;
                                    continue;
                                }
                                state = 39;
                                continue;
                            case 37:
                                state = 40;
                                main.mostCurrent._utilitymodule._deviceidtext = _phoneinfo.GetLine1Number();
                                continue;
                            case 39:
                                state = 40;
                                main.mostCurrent._utilitymodule._deviceidtext = _phoneinfo.GetDeviceId();
                                continue;
                            case 40:
                                state = 43;
                                continue;
                            case 42:
                                state = 43;
                                catchState = 71;
                                Common.LogImpl("5131136",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 43:
                                state = 44;
                                catchState = 71;
                                main.mostCurrent._utilitymodule._initialize_lists(main.mostCurrent.activityBA);
                                // The connection timer is armed for each starter call and disarmed
                                // once the call completes, in states 76 and 49; if a call runs
                                // past 10 s, _timerconnessione_tick fires.
                                main._connectiontimer.Initialize(main.processBA, "timerConnessione", 10000L);
                                main._connectiontimer.setEnabled(true);
                                // ReadingPOI gets the device id; CallSubNew2 returns a resumable
                                // whose completion resumes this sub in state 76.
                                Common.WaitFor("complete", main.processBA, this,
                                        Common.CallSubNew2(main.processBA, main.mostCurrent._starter.getObject(),
                                        "ReadingPOI", main.mostCurrent._utilitymodule._deviceidtext));
                                state = 76;
                                break;
                            case 44:
                                state = 49;
                                catchState = 48;
                                state = 46;
                                continue;
                            case 46:
                                state = 49;
                                catchState = 48;
                                main._connectiontimer.setEnabled(true);
                                // WritingTel gets the device id and the site name; its completion
                                // resumes this sub in state 77.
                                Common.WaitFor("complete", main.processBA, this,
                                        Common.CallSubNew3(main.processBA, main.mostCurrent._starter.getObject(),
                                        "WritingTel", main.mostCurrent._utilitymodule._deviceidtext, "mapsite"));
                                state = 77;
                                break;
                            case 48:
                                state = 49;
                                catchState = 71;
                                Common.LogImpl("5131151",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 49:
                                state = 50;
                                catchState = 71;
                                main._connectiontimer.setEnabled(false);
                                _ticknow = DateTime.getNow();
                                // The expiry is parsed into ticks and the grace converted at
                                // 86,400,000 ms per day, so 3 grace days add 259,200,000 ms. The
                                // app exits only when expiry plus grace lies before now; a parse
                                // failure jumps to the handler in state 71, which logs it and ends
                                // the sub.
                                _tickscadenza = DateTime.DateParse(main._licenseexpiry);
                                _tickperday = 86400000L;
                                _tickperday = _tickperday * main._licensegracedays;
                                continue;
                            case 50:
                                state = 55;
                                if (_tickscadenza + _tickperday < _ticknow) {
                                    state = 52;
                                    continue;
                                }
                                state = 54;
                                continue;
                            case 52:
                                state = 55;
                                // Msgbox2 shows the expiry date formatted by _da_data_iso with an
                                // image from the assets, then the application exits.
                                Common.Msgbox2(BA.ObjectToCharSequence("This lib has expired on "
                                        + main.mostCurrent._utilitymodule._da_data_iso(main.mostCurrent.activityBA,
                                        main._licenseexpiry)),
                                        BA.ObjectToCharSequence(B4AApplication.getLabelName()), "OK", "", "",
                                        Common.LoadBitmap(File.getDirAssets(), "world.png").getObject(),
                                        main.mostCurrent.activityBA);
                                Common.ExitApplication();
                                continue;
                            case 54:
                                state = 55;
                                continue;
                            case 55:
                                state = 58;
                                continue;
                            case 57:
                                state = 58;
                                // Without a network the user is told and asked to confirm exit,
                                // but the flow goes on to the layout in state 58.
                                Common.Msgbox(BA.ObjectToCharSequence("Connessione internet assente"),
                                        BA.ObjectToCharSequence(B4AApplication.getLabelName()),
                                        main.mostCurrent.activityBA);
                                main.mostCurrent._utilitymodule._confirm_exit(main.mostCurrent.activityBA, DialogResponse.NEGATIVE);
                                continue;
                            case 58:
                                state = 59;
                                // Layout '1' is loaded, then a splash image view of 100% width by
                                // 90% height is placed at the top-left over it.
                                main.mostCurrent._activity.LoadLayout("1", main.mostCurrent.activityBA);
                                main.mostCurrent._activity.setColor(Common.Colors.White);
                                main.mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Geomap_VT"));
                                _img = new ImageViewWrapper();
                                _img.Initialize(main.mostCurrent.activityBA, "img");
                                _img.setTop(0);
                                _img.setLeft(0);
                                _img.setWidth(Common.PerXToCurrent(100.0F, main.mostCurrent.activityBA));
                                _img.setHeight(Common.PerYToCurrent(90.0F, main.mostCurrent.activityBA));
                                main.mostCurrent._activity.AddView(_img.getObject(), _img.getLeft(), _img.getTop(),
                                        _img.getWidth(), _img.getHeight());
                                // The wait panel is created with _btnattesa, whose click sets
                                // _wait_confirmed and ends the splash wait below.
                                main.mostCurrent._utilitymodule._create_wait_panel(main.mostCurrent.activityBA,
                                        main.mostCurrent._activity, main.mostCurrent._waitpanel, Common.Colors.White,
                                        main.mostCurrent._btnattesa);
                                // The connection settings used by every later FTP listing and HTTP
                                // download are set here, after the starter calls, and the local
                                // site folder is created under external storage.
                                main.mostCurrent._utilitymodule._ftp_host = "www.mapsite.example";
                                main.mostCurrent._utilitymodule._site_host = "mapsite.example";
                                main.mostCurrent._utilitymodule._ftp_user = "<FTP_USER>";
                                main.mostCurrent._utilitymodule._ftp_password = "<FTP_PASSWORD>";
                                main.mostCurrent._utilitymodule._site_folder = "mapsite";
                                File.MakeDir("", File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder);
                                continue;
                            case 59:
                                state = 64;
                                catchState = 63;
                                state = 61;
                                continue;
                            case 61:
                                state = 64;
                                catchState = 63;
                                _bmp = new CanvasWrapper.BitmapWrapper();
                                _tmp = "http://www.mapsite.example/mapsite/about_Via_Traiana.png";
                                // The splash image is downloaded into the site folder; state 78
                                // loads it as a bitmap.
                                Common.WaitFor("complete", main.processBA, this,
                                        main._scarica_e_salva(_tmp, File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder, "about_Via_Traiana.png"));
                                state = 78;
                                break;
                            case 63:
                                state = 64;
                                catchState = 71;
                                // If the splash cannot be downloaded or loaded, the default
                                // location opens straight away and the sub ends without showing
                                // the splash.
                                main._attiva_item_lista("Via_Traiana");
                                break;
                            case 64:
                                state = 65;
                                catchState = 71;
                                // Red shows behind the splash and the bitmap fills the view;
                                // _wait_confirmed is cleared so the next loop waits for a fresh
                                // click.
                                _img.setColor(Common.Colors.Red);
                                _img.SetBackgroundImageNew(_bmp.getObject());
                                _img.setGravity(Common.Gravity.FILL);
                                main.mostCurrent._utilitymodule._wait_confirmed = false;
                                continue;
                            case 65:
                                state = 68;
                                // Waits until _btnattesa_click sets _wait_confirmed, checking
                                // after each Sleep(0).
                                if (Common.Not(main.mostCurrent._utilitymodule._wait_confirmed)) {
                                    state = 67;
                                }
                                continue;
                            case 67:
                                state = 65;
                                Common.Sleep(main.mostCurrent.activityBA, this, 0);
                                state = 79;
                                break;
                            case 68:
                                state = 69;
                                // The splash and the wait panel are hidden before the default
                                // location opens.
                                _img.setVisible(false);
                                main.mostCurrent._waitpanel.setVisible(false);
                                main._attiva_item_lista("Via_Traiana");
                                continue;
                            case 69:
                                state = 72;
                                continue;
                            case 71:
                                state = 72;
                                catchState = 0;
                                Common.LogImpl("5131233",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 72:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 73:
                                state = 25;
                                if (stepPermissions > 0 && _i <= limitPermissions
                                        || stepPermissions < 0 && _i >= limitPermissions) {
                                    state = 12;
                                }
                                continue;
                            case 74:
                                state = 73;
                                _i = _i + stepPermissions;
                                continue;
                            case 75:
                                state = 16;
                                _permission = (String) result[0];
                                _result = (Boolean) result[1];
                                continue;
                            case 76:
                                state = 44;
                                _result = (Boolean) result[0];
                                // The timer is stopped as soon as ReadingPOI completes, before
                                // WritingTel re-arms it.
                                main._connectiontimer.setEnabled(false);
                                continue;
                            case 77:
                                state = 49;
                                _result = (Boolean) result[0];
                                continue;
                            case 78:
                                state = 64;
                                _success = (Boolean) result[0];
                                // The bitmap is loaded whatever the download returned; a failed
                                // load falls to the handler in state 63.
                                _bmp = Common.LoadBitmap(File.getDirRootExternal() + "/"
                                        + main.mostCurrent._utilitymodule._site_folder + "/",
                                        "about_Via_Traiana.png");
                                continue;
                            case 79:
                                state = 65;
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    main.processBA.setLastException(e);
                }
            }
        }
    }

    private static class ResumeMessage implements Runnable {
        /**
         * Weak reference, so a queued message does not keep a replaced activity alive.
         */
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            main current = main.mostCurrent;
            // Raises activity_resume only when the instance this message was built for is still
            // current; a paused or replaced instance is skipped.
            if (current != null && current == activity.get()) {
                main.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                if (current == main.mostCurrent) {
                    main.processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
                }
            }
        }
    }

    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            // A false result from activity_keypress lets key code 4 finish the activity and counts
            // as handled, while other keys with false go back unhandled to the default handler;
            // null or true counts as handled.
            boolean handled = false;
            Boolean res = (Boolean) main.processBA.raiseEvent2(main.this._activity, false, "activity_keypress", false,
                    keyCode);
            if (res != null && !res) {
                if (keyCode == 4) {
                    main.this.finish();
                    handled = true;
                }
            } else {
                handled = true;
            }
            return handled;
        }
    }

    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The item title is passed as the event sender and the name gets the '_click' suffix;
            // returning true ends the handling of the click here.
            main.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            // Does nothing once the layout has been handled or when no instance is current.
            if (!main.afterFirstLayout && main.mostCurrent != null) {
                // A zero width means the first layout pass has not happened yet; it checks again 5
                // ms later.
                if (main.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    // The measured size is copied into the layout params before afterFirstLayout
                    // builds the activity and its views.
                    main.mostCurrent.layout.getLayoutParams().height = main.mostCurrent.layout.getHeight();
                    main.mostCurrent.layout.getLayoutParams().width = main.mostCurrent.layout.getWidth();
                    main.afterFirstLayout = true;
                    main.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
