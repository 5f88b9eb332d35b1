package com.velrotor.GeomapVT;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.obejcts.TTS;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.samples.httputils2.httpjob;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example3.customlistview;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.osmdroid.util.GeoPoint;
import uk.co.martinpearman.b4a.location.AddressWrapper;
import uk.co.martinpearman.b4a.location.GeocoderWrapper;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.BoundingBoxE6Wrapper;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.MyOverlayItem;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyItemizedIconOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyItemizedOverlayWithFocusWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyMyLocationOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyOverlayItemWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyPathOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyScaleBarOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.SimpleLocationOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.TouchEventsOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.wrappers.MapViewWrapper;

/**
 * Map activity; builds the list view of the points of interest sorted by their
 * distance from the current GPS position.
 *
 * Activity with map, POI list, media and GPS state kept in static fields, so every handler reads
 * and writes shared state through mostCurrent and the static fields rather than through instance
 * fields.
 *
 * Activity whose asynchronous subs run as resumable state machines that keep their locals in
 * fields so they survive each yield.
 */
public class act_mappa_new extends Activity implements B4AActivity{
	static boolean afterFirstLayout;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
	public static WeakReference<Activity> previousOne;
	static boolean isFirst = true;
	BALayout layout;
	ArrayList<B4AMenuItem> menuItems;
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	public static act_mappa_new mostCurrent;
	public static BA processBA;
	public static MyOverlayItemWrapper _focusedmarker = null;
	public static int _distanza_da_poi = 0;
	BA activityBA;
	public act_velrotor _act_velrotor = null;
	ActivityWrapper _activity;

// --- Map overlay & content fields ---
public MapViewWrapper mapView = null;
public MyItemizedOverlayWithFocusWrapper focusOverlay = null;
public MyMyLocationOverlayWrapper myLocationOverlay = null;
public SimpleLocationOverlayWrapper locationOverlay = null;
public MyScaleBarOverlayWrapper scaleBarOverlay = null;
public TouchEventsOverlayWrapper touchOverlay = null;
public GeocoderWrapper geocoder = null;
public MyPathOverlayWrapper pathOverlay = null;
public List pathPoints = null;
public GeoPointWrapper _puntonavigazione_1 = null;
public GeoPointWrapper _puntonavigazione_2 = null;
public GeoPointWrapper destination = null;
public MyItemizedIconOverlayWrapper iconOverlay = null;
public customlistview _clv2 = null;
public static GeoPointWrapper center = null;
// --- Controls ---
public Timer refreshTimer = null;
public Timer mediaTimer = null;
public PanelWrapper mapPanel = null;
public PanelWrapper bottomPanel = null;
public PanelWrapper menuPanel = null;
public ButtonWrapper _b_home = null;
public ButtonWrapper _b_velrotor = null;
public ButtonWrapper _b_gps = null;
public ButtonWrapper _b_mappa = null;
public ButtonWrapper _b_uscita = null;
public ImageViewWrapper _auto_img = null;
public CompoundButtonWrapper.RadioButtonWrapper autoRadio = null;
public ImageViewWrapper _bicicletta_img = null;
public CompoundButtonWrapper.RadioButtonWrapper bikeRadio = null;
public ImageViewWrapper _a_piedi_img = null;
public CompoundButtonWrapper.RadioButtonWrapper _a_piedi = null;
public CompoundButtonWrapper.CheckBoxWrapper gpsCheckBox = null;
public CompoundButtonWrapper.CheckBoxWrapper _chknavigation = null;
public CompoundButtonWrapper.CheckBoxWrapper _chkvoice = null;
public WebViewWrapper _img_mediapoi = null;
public LabelWrapper _label_mediapoi = null;
public ButtonWrapper _b_esci_mediapoi = null;
public ButtonWrapper _b_ascolta_mediapoi = null;
public ButtonWrapper _b_stop_mediapoi = null;
public WebViewWrapper mapWebView = null;
// Address text shown in a message box when speech is disabled
public static String addressDetails = "";
// Address text spoken when speech is enabled
public static String address = "";
public static String latitudeText = "";
public static String longitudeText = "";
// --- Helper objects ---
public utility utilityHelper = null;
public static boolean flagOne = false;
public static boolean webMapOpened = false;
public static boolean geocodeResultArrived = false;
public static boolean flagFour = false;
public static boolean speakerIconBlink = false;
public static boolean micIconBlink = false;
public static String[] poiFields = null;
public static long lastDistanceWalk = 0L;
public static long lastDistanceCar = 0L;
public static long lastDistanceBike = 0L;
public static boolean audioPlaying = false;
public static boolean myLocationEnabled=false;
public static List poiList = null;
public static int zoomLevel = 0;
public StringUtils stringUtils = null;
public clxtoastmessage toastMessage = null;
public List csvRows = null;
public static boolean _statusflag = false;
public static List _poilist2 = null;
public static boolean _busy = false;
public GeoPointWrapper _selectedpoint = null;
public List distanceList = null;
public starter _starter = null;
public routinecomuni _routinecomuni = null;
public static GeoPointWrapper currentPoint = null;
public ButtonWrapper poiSpinnerButton = null;
public ListViewWrapper listView = null;
public TTS tts = null;
public static Phone.PhoneSensors phoneSensors = null;
public Phone.VoiceRecognition voiceRecognition = null;
public GeoPointWrapper startPoint = null;
public main _main = null;
public shake _shake = null;
public List listItems = null;
public List favoritesList = null;
public FTPWrapper ftpClient = null;
public GeoPointWrapper endPoint = null;
public MyOverlayItemWrapper overlayItem = null;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mostCurrent = this;
		if (processBA == null) {
			processBA = new BA(getApplicationContext(), null, null, "com.velrotor.GeomapVT",
					"com.velrotor.GeomapVT.act_mappa_new");
			processBA.loadHtSubs(getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		} else if (previousOne != null) {
			Activity activity = previousOne.get();
			if (activity != null && activity != this) {
				BA.LogInfo("Killing previous instance (act_mappa_new).");
				activity.finish();
			}
		}
		processBA.setActivityPaused(true);
		processBA.runHook("oncreate", this, null);
		processBA.sharedProcessBA.activityBA = null;
		this.layout = new BALayout(this);
		setContentView(this.layout);
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, true)) {
			BA.handler.postDelayed(wl, 5L);
		}
	}

	private void afterFirstLayout() {
		if (this == mostCurrent) {
			activityBA = new BA(this, layout, processBA, "com.velrotor.GeomapVT", "com.velrotor.GeomapVT.act_mappa_new");
			processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
			ViewWrapper.lastId = 0;
			_activity = new ActivityWrapper(activityBA, "activity");
			Msgbox.isDismissing = false;
			if (BA.isShellModeRuntimeCheck(processBA)) {
				if (isFirst) {
					processBA.raiseEvent2(null, true, "SHELL", false);
				}
				processBA.raiseEvent2(null, true, "CREATE", true, "com.velrotor.GeomapVT.act_mappa_new", processBA, activityBA,
						_activity, Common.Density, mostCurrent);
				_activity.reinitializeForShell(activityBA, "activity");
			}
			initializeProcessGlobals();
			initializeGlobals();
			BA.LogInfo("** Activity (act_mappa_new) Create, isFirst = " + isFirst + " **");
			processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
			isFirst = false;
			if (this == mostCurrent) {
				processBA.setActivityPaused(false);
				BA.LogInfo("** Activity (act_mappa_new) Resume **");
				processBA.raiseEvent(null, "activity_resume");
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
			if (processBA.subExists("activity_actionbarhomeclick")) {
				Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
						.invoke(getClass().getMethod("getActionBar").invoke(this), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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
						if (bmi.addToBar) {
							MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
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
		if (processBA.subExists("activity_windowfocuschanged")) {
			processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
		}
	}

	public static Class<?> getObject() {
		return act_mappa_new.class;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (!processBA.runHook("onkeydown", this, new Object[]{keyCode, event})) {
			if (onKeySubExist == null) {
				onKeySubExist = processBA.subExists("activity_keypress");
			}
			if (onKeySubExist) {
				if (keyCode == 4 && Build.VERSION.SDK_INT >= 18) {
					HandleKeyDelayed hke = new HandleKeyDelayed();
					hke.kc = keyCode;
					BA.handler.post(hke);
					return handled;
				}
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
		setIntent(intent);
		processBA.runHook("onnewintent", this, new Object[]{intent});
	}

	@Override
	public void onPause() {
		super.onPause();
		if (_activity != null && this == mostCurrent) {
			Msgbox.dismiss(true);
			BA.LogInfo("** Activity (act_mappa_new) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
			if (mostCurrent != null) {
				processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
			}
			processBA.setActivityPaused(true);
			mostCurrent = null;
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
		mostCurrent = this;
		Msgbox.isDismissing = false;
		// activityBA is still null while the activity waits for its first layout
		if (activityBA != null) {
			BA.handler.post(new ResumeMessage(mostCurrent));
		}
		processBA.runHook("onresume", this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
		processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
	}

	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (int i = 0; i < permissions.length; i++) {
			Object[] o = {permissions[i], grantResults[i] == 0};
			processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
		}
	}

	// The process globals of every module are set up once, by main.
	public static void initializeProcessGlobals() {
		main.initializeProcessGlobals();
	}

	/**
	 * The Back key is always consumed, so it never closes the activity; it only removes the
	 * description web view. A failed removal is logged and the key is still consumed.
	 */
	public static boolean _activity_keypress(int _keycode) throws Exception{
		boolean _b = false;
		if (_keycode == KeyCodes.KEYCODE_BACK) {
			try {
				mostCurrent.mapWebView.RemoveView();
			} catch (Exception e) {
				processBA.setLastException(e);
				Common.LogImpl("54456454",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
			}
			_b = true;
		}
		return _b;
	}

	/**
	 * These values are kept in static fields so they outlive the activity instance and can be
	 * restored after it is recreated.
	 */
	public static String  _activity_pause(boolean _userclosed) throws Exception{
		phoneSensors.StopListening(processBA);
		// The focused marker is saved only when flagOne is set; otherwise the previous saved
		// value is kept.
		if (flagOne) {
			_focusedmarker = mostCurrent.focusOverlay.getFocusedMarker();
		}
		center = mostCurrent.mapView.GetCenter();
		myLocationEnabled = mostCurrent.myLocationOverlay.getMyLocationEnabled();
		zoomLevel = mostCurrent.mapView.getZoom();
		return "";
	}

	/**
	 * Sensor events are raised to subs prefixed "sensor". Listening stops in pause and restarts
	 * here, so the sensor runs only while the activity is in front.
	 */
	public static String  _activity_resume() throws Exception{
		phoneSensors.StartListening(processBA,"sensor");
		return "";
	}

	public static void _ascoltamp3() throws Exception{
		new ResumableSub_AscoltaMP3(null).resume(processBA, null);
	}

	public static void _attiva_mic() throws Exception{
		new ResumableSub_attiva_mic(null).resume(processBA, null);
	}

	// Shows or hides the POI panel and updates the toggle button text
	public static String _togglepoi() throws Exception{
		// If the POI panel was never initialized, the first call only builds it, shows the map and
		// sets the button to the hide text.
		if (mostCurrent.listView.IsInitialized()) {
			// Visibility is flipped first, and the branch below acts on the new value.
			mostCurrent.listView.setVisible(Common.Not(mostCurrent.listView.getVisible()));
			if (mostCurrent.listView.getVisible()) {
				mostCurrent.poiSpinnerButton.setText(BA.ObjectToCharSequence("Nascondi POI"));
				try {
					// The panel view is removed before _loadpoilist rebuilds it, so repeated toggles
					// do not stack copies. A removal failure is only logged.
					mostCurrent.listView.RemoveView();
				} catch (Exception e) {
					processBA.setLastException(e);
					Common.LogImpl("58192010",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
				}
				_loadpoilist();
			} else {
				try {
					// Hiding the POIs stops any playing audio. A failure to release is logged and
					// the button text is still restored.
					mostCurrent.utilityHelper._mediaplayer.Release();
				} catch (Exception e) {
					processBA.setLastException(e);
					Common.LogImpl("58192017",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
				}
				mostCurrent.poiSpinnerButton.setText(BA.ObjectToCharSequence(mostCurrent.utilityHelper._poi_spinner_text));
			}
		} else {
			mostCurrent.poiSpinnerButton.setText(BA.ObjectToCharSequence("Nascondi POI"));
			_loadpoilist();
			mostCurrent.mapView.setVisible(true);
		}
		return "";
	}

	public static void _attivadisattivapoi(boolean _enable) throws Exception{
		new ResumableSub_AttivaDisattivaPOI(null, _enable).resume(processBA, null);
	}

	public static String _showgooglemap(int _extraheight) throws Exception{
		// A new web view is created on every call and any earlier one is removed first, so only
		// one is attached to the map panel.
		if (mostCurrent.mapWebView.IsInitialized()) {
			mostCurrent.mapWebView.RemoveView();
		}
		mostCurrent.mapWebView.Initialize(mostCurrent.activityBA,"myw");
		mostCurrent.mapWebView.setTop(mostCurrent._img_mediapoi.getTop());
		mostCurrent.mapWebView.setLeft(mostCurrent._img_mediapoi.getLeft());
		mostCurrent.mapWebView.setWidth(mostCurrent._img_mediapoi.getWidth());
		// The height is the media image height minus 0.5% of the screen height, plus _extraheight. For
		// example, an 800 px image on a 1600 px screen with _extraheight 0 gives 800 - 8 = 792 px.
		mostCurrent.mapWebView.setHeight(mostCurrent._img_mediapoi.getHeight()
				- Common.PerYToCurrent(0.5F,mostCurrent.activityBA) + _extraheight);
		mostCurrent.mapPanel.AddView(mostCurrent.mapWebView.getObject(),
				mostCurrent.mapWebView.getLeft(),mostCurrent.mapWebView.getTop(),
				mostCurrent.mapWebView.getWidth(),mostCurrent.mapWebView.getHeight());
		try {
			BA.NumberToString(currentPoint.getLatitude());
			BA.NumberToString(currentPoint.getLongitude());
			// The loaded URL is fixed. The current point is only read, so if reading it throws,
			// the load is skipped and webMapOpened stays unchanged.
			mostCurrent.mapWebView.LoadUrl("https://www.google.com/maps/@43.589994,13.4897504,3a");
			// webMapOpened is set only after the load call returns without an exception.
			webMapOpened = true;
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("57667736",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
		}
		return "";
	}

	// Draws the route on the map and adds the markers
	public static String _drawpath(boolean _flag) throws Exception{
		try {
			mostCurrent.mapView.SetTileSource("Mapnik");
			// The route is drawn in half-transparent blue: alpha 127 in the color and 128 for the
			// overlay.
			mostCurrent.pathOverlay.Initialize(mostCurrent.mapView.getObject(),Colors.ARGB(127,0,100,255));
			mostCurrent.pathOverlay.setStrokeWidth(15.0F);
			mostCurrent.pathOverlay.setAlpha(128);
			mostCurrent.pathOverlay.AddPoints(mostCurrent.pathPoints);
			mostCurrent.mapView.AddOverlay(mostCurrent.pathOverlay.getObject());
			// Markers are added only when flagOne is not set.
			if (Common.Not(flagOne)) {
				mostCurrent.iconOverlay.AddMarkers(poiList);
			}
			// The points are cleared once they are copied into the overlay, so the next call
			// starts from an empty path. _pathdrawn is set only if every step succeeded.
			mostCurrent.pathPoints.Clear();
			mostCurrent.utilityHelper._pathdrawn = true;
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("56750254",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
		}
		return "";
	}

	// Shows the media (video or image) of the POI at the given point when it is close enough
	public static String _showpoimedia(GeoPointWrapper _point) throws Exception{
		// The buttons are disabled while the media is prepared. The media button is enabled again
		// on every path: at the early return and after the try block, including after an
		// exception.
		mostCurrent._b_mappa.setEnabled(false);
		mostCurrent.poiSpinnerButton.setEnabled(false);
		mostCurrent.poiSpinnerButton.setTextColor(Colors.Gray);
		try {
			List _info = new List();
			_info.Initialize();
			_info = _findnearestpoi(_point);
			// The item at index 3 is the title, index 4 is the media base file name and index 5 is
			// the distance to the POI. An empty list or an empty first item shows nothing.
			if (_info.getSize() > 0 && !_info.Get(0).equals("")) {
				mostCurrent._activity.setTitle(BA.ObjectToCharSequence(_info.Get(3)));
				// When main's geopoint is initialized, the media panel opens whatever the
				// distance. Otherwise it opens only within _distanza_da_poi, and a farther POI
				// just leaves the media button enabled.
				if (main._velrotor_geopoint.IsInitialized()) {
					_visualizza_mediapoi(true);
				} else {
					if (!(BA.ObjectToNumber(_info.Get(5)) <= _distanza_da_poi)) {
						mostCurrent._b_mappa.setEnabled(true);
						return "";
					}
					_visualizza_mediapoi(true);
				}
				// The file names and the HTML are set up only within the distance limit, even when
				// the panel was already opened above.
				if (BA.ObjectToNumber(_info.Get(5)) <= _distanza_da_poi) {
					mostCurrent.utilityHelper._poititle = BA.ObjectToString(_info.Get(3));
					mostCurrent.utilityHelper._mp3filename = BA.ObjectToString(_info.Get(4)) + ".mp3";
					mostCurrent.utilityHelper._mp4filename = BA.ObjectToString(_info.Get(4)) + ".mp4";
					// Character 34 is the double quote used around the HTML attribute values.
					String _q = BA.ObjectToString(Common.Chr(34));
					String _html = "<html><body><p><h2><font color=" + _q + "red" + _q + ">"
							+ TextUtils.htmlEncode(BA.ObjectToString(_info.Get(3))) + "</font></h2></p>";
					String _fullpath = File.getDirRootExternal() + "/" + mostCurrent.utilityHelper._site_folder + "/"
							+ mostCurrent.utilityHelper._directory_lista_geomap + "/" + BA.ObjectToString(_info.Get(4));
					// For example, ".../x/abc" splits into the folder ".../x/" and the file name
					// "abc", and the extensions are added later.
					String _filename = _fullpath.substring(_fullpath.lastIndexOf("/") + 1);
					String _folder = _fullpath.substring(0, _fullpath.lastIndexOf("/") + 1);
					// When both files exist, the .mp4 is preferred over the .jpg. When neither
					// exists, the HTML is never loaded.
					if (File.Exists(_folder, _filename + ".mp4") || File.Exists(_folder, _filename + ".jpg")) {
						if (File.Exists(_folder, _filename + ".mp4")) {
							// The .mp4 file holds the id of a YouTube video
							mostCurrent._b_mappa.setEnabled(false);
							// The stop and listen buttons are greyed out while a video is
							// embedded.
							mostCurrent._b_stop_mediapoi.setTextColor(Colors.LightGray);
							mostCurrent._b_stop_mediapoi.setEnabled(false);
							mostCurrent._b_ascolta_mediapoi.setTextColor(Colors.LightGray);
							mostCurrent._b_ascolta_mediapoi.setEnabled(false);
							_html = _html + "<iframe "
									+ "width=" + _q + "100%" + _q
									+ " height=" + _q + "85%" + _q
									+ " src=" + _q + "https://www.youtube.com/embed/"
									+ TextUtils.htmlEncode(File.ReadString(_folder, _filename + ".mp4"))
									+ _q + " frameborder=" + _q + "0" + _q + " allowfullescreen></iframe>";
						} else if (File.Exists(_folder, _filename + ".jpg")) {
							// Audio for an image POI starts before the HTML is loaded.
							_ascoltamp3();
							_html = _html + "<img src=" + _q + "http://" + mostCurrent.utilityHelper._site_host + "/"
									+ mostCurrent.utilityHelper._site_folder + "/" + mostCurrent.utilityHelper._directory_lista_geomap
									+ TextUtils.htmlEncode(BA.ObjectToString(_info.Get(4))) + ".jpg" + _q
									+ "width= " + _q + "100%" + _q
									+ " height=" + _q + "80%" + _q + "></img>";
						}
						mostCurrent._img_mediapoi.LoadHtml(_html + "</body></html>");
					}
				}
			}
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("57143515",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
		}
		mostCurrent._b_mappa.setEnabled(true);
		return "";
	}

	public static String _showstreetview(int _extraheight) throws Exception{
		if (mostCurrent.mapWebView.IsInitialized()) {
			mostCurrent.mapWebView.RemoveView();
		}
		mostCurrent.mapWebView.Initialize(mostCurrent.activityBA,"myw");
		mostCurrent.mapWebView.setTop(mostCurrent._img_mediapoi.getTop());
		mostCurrent.mapWebView.setLeft(mostCurrent._img_mediapoi.getLeft());
		mostCurrent.mapWebView.setWidth(mostCurrent._img_mediapoi.getWidth());
		mostCurrent.mapWebView.setHeight(mostCurrent._img_mediapoi.getHeight()
				- Common.PerYToCurrent(0.5F,mostCurrent.activityBA) + _extraheight);
		mostCurrent.mapPanel.AddView(mostCurrent.mapWebView.getObject(),
				mostCurrent.mapWebView.getLeft(),mostCurrent.mapWebView.getTop(),
				mostCurrent.mapWebView.getWidth(),mostCurrent.mapWebView.getHeight());
		try {
			String _latitude = BA.NumberToString(currentPoint.getLatitude());
			String _longitude = BA.NumberToString(currentPoint.getLongitude());
			// Street view is opened at the current point, and the numbers are passed through as
			// decimal text.
			mostCurrent.mapWebView.LoadUrl("https://www.instantstreetview.com/@" + _latitude + "," + _longitude
					+ ",-56.96h,5p,0.01z");
			webMapOpened = true;
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("57602205",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
		}
		return "";
	}

	// Switches between automatic (GPS) and manual mode
	public static String _setautomode(boolean _auto) throws Exception{
		try {
			if (_auto) {
				mostCurrent.gpsCheckBox.setText(BA.ObjectToCharSequence("GPS/Uomo"));
				_switchoverlaymode("A");
				_centermap();
				mostCurrent.mapView.setZoom(zoomLevel);
			} else {
				mostCurrent.gpsCheckBox.setText(BA.ObjectToCharSequence("Uomo/GPS"));
				_switchoverlaymode("M");
				// In manual mode the map is re-centered only when a last location is known.
				// Automatic mode always re-centers.
				if (currentPoint.IsInitialized()) {
					_centermap();
					mostCurrent.mapView.setZoom(zoomLevel);
				}
			}
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("58257555",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
		}
		return "";
	}

	public static String  _auto_click() throws Exception{
		mostCurrent.utilityHelper._mp3filename = "";
		try {
			// The distance is set before the release, so it stays at 500 even if the release
			// throws.
			_distanza_da_poi = 500;
			mostCurrent.utilityHelper._mediaplayer.Release();
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("55177352",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
		}
		return "";
	}

	public static String  _auto_img_click() throws Exception{
		mostCurrent.utilityHelper._mp3filename = "";
		try {
			_distanza_da_poi = 500;
			// The player is released and the radio button checked only after a path has been
			// drawn.
			if (mostCurrent.utilityHelper._pathdrawn) {
				mostCurrent.utilityHelper._mediaplayer.Release();
				mostCurrent.autoRadio.setChecked(true);
			}
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("54915211",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
		}
		return "";
	}

	public static String  _b_ascolta_mediapoi_click() throws Exception{
		_ascoltamp3();
		return "";
	}

	public static String  _b_velrotor_click() throws Exception{
		// With no initial URL set, the button only speaks "non attivo". Without a connection, a
		// message box is shown and the activity is not started.
		if ((mostCurrent.utilityHelper._url_iniziale).equals("") == false) {
			if (mostCurrent._routinecomuni._isnetworkavailable(mostCurrent.activityBA)) {
				try {
					mostCurrent.utilityHelper._mediaplayer.Release();
				} catch (Exception e) {
					processBA.setLastException(e);
					Common.LogImpl("55767177",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
				}
				Common.StartActivity(processBA,act_velrotor.getObject());
			} else {
				Common.Msgbox(BA.ObjectToCharSequence("Connessione internet assente"),BA.ObjectToCharSequence(B4AApplication.getLabelName()),mostCurrent.activityBA);
			}
		} else {
			mostCurrent.tts.Speak("non attivo",true);
		}
		return "";
	}

	public static String  _b_velrotor_longclick() throws Exception{
		return "";
	}

// Builds the address texts from the geocoder results.
public static String _geocoder1_geocodedone(final AddressWrapper[] _addresswrapper_array,Object _data) throws Exception{
anywheresoftware.b4a.objects.collections.List _alist = null;
int _index = 0;
// street and house number, kept across the results
String _street = "";
try {
_alist = new anywheresoftware.b4a.objects.collections.List();
// An empty result array leaves every field as it was and still returns "".
if (_addresswrapper_array.length>0) { 
{
final int step20 = 1;
final int limit20 = _addresswrapper_array.length-1;
// Each result overwrites the coordinate texts, so after the loop they hold the last result's
// latitude and longitude.
for (_index = 0 ; (step20 > 0 && _index <= limit20) || (step20 < 0 && _index >= limit20); _index = (0 + _index + step20) ) {
mostCurrent.latitudeText = BA.NumberToString(_addresswrapper_array[_index].getLatitude());
mostCurrent.longitudeText = BA.NumberToString(_addresswrapper_array[_index].getLongitude());
geocodeResultArrived = anywheresoftware.b4a.keywords.Common.True;
// A result with an empty thoroughfare only updates the coordinates and the flag. The geocoded
// address below is still set for it, reusing the street kept from an earlier result.
if ((_addresswrapper_array[_index].getThoroughfare()).equals("") == false) { 
try {
// Both texts restart here for every result with a thoroughfare, so the last such result decides
// what addressDetails and address hold.
mostCurrent.addressDetails = "Nazione:          "+_addresswrapper_array[_index].getCountryName()+" ("+_addresswrapper_array[_index].getCountryCode()+")\n";
mostCurrent.address = _addresswrapper_array[_index].getCountryName()+"\n";
mostCurrent.addressDetails = mostCurrent.addressDetails+"Regione:          "+_addresswrapper_array[_index].getAdminArea()+"\n";
mostCurrent.address = mostCurrent.address+_addresswrapper_array[_index].getAdminArea()+"\n";
mostCurrent.addressDetails = mostCurrent.addressDetails+"Provincia:        "+_addresswrapper_array[_index].getSubAdminArea()+"\n";
mostCurrent.address = mostCurrent.address+_addresswrapper_array[_index].getSubAdminArea()+"\n";
mostCurrent.addressDetails = mostCurrent.addressDetails+"Localit\u00e0:          "+_addresswrapper_array[_index].getLocality()+"\n";
// No newline follows the locality. A street name, if present, is appended directly after it.
mostCurrent.address = mostCurrent.address+_addresswrapper_array[_index].getLocality();
// The comparison is case-insensitive, so "Unnamed Road" in any casing leaves the texts ending at
// the locality and leaves _street unchanged.
if (_addresswrapper_array[_index].getThoroughfare().toUpperCase().equals("UNNAMED ROAD") == false) { 
mostCurrent.addressDetails = mostCurrent.addressDetails+"Indirizzo:         "+_addresswrapper_array[_index].getThoroughfare()+" ";
mostCurrent.address = mostCurrent.address+_addresswrapper_array[_index].getThoroughfare()+"\n";
_street = _addresswrapper_array[_index].getThoroughfare()+" ";
// skip a missing house number
if (_addresswrapper_array[_index].getSubThoroughfare().indexOf("null")==-1) { 
mostCurrent.addressDetails = mostCurrent.addressDetails+_addresswrapper_array[_index].getSubThoroughfare();
mostCurrent.address = mostCurrent.address+_addresswrapper_array[_index].getSubThoroughfare()+"\n";
_street = _street+_addresswrapper_array[_index].getSubThoroughfare();
 };
// The two trailing blank lines are added only when a named road was written.
mostCurrent.addressDetails = mostCurrent.addressDetails+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF;
 };
} catch (Exception e) {
// A failure partway through building the texts is logged and the loop moves on. The texts keep
// whatever was appended before the failure.
processBA.setLastException(e);
Common.LogImpl("54522023",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
}
// This is a separate try so the geocoded address is still set when building the address texts fails. For
// example, locality "Roma" and street "Via Po 5" give "Roma|Via Po 5".
try {
mostCurrent.utilityHelper._geocoded_address /*String*/  = _addresswrapper_array[_index].getLocality()+"|"+_street;
} catch (Exception e) {
processBA.setLastException(e);
Common.LogImpl("54522029",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
}
 }
}
};
 };
return "";
} catch (Exception e) {
processBA.setLastException(e);
// On an unexpected failure the blank-line separator is still appended, so later text starts on a
// new block.
mostCurrent.addressDetails = mostCurrent.addressDetails+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF;
Common.LogImpl("54522038",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
}
return "";
}
/**
 * Resets every view wrapper, list and state field to a fresh empty value. Anything still holding
 * the old objects keeps seeing the old ones.
 */
public static String _globals() throws Exception{
mostCurrent.mapView = new MapViewWrapper();
mostCurrent.focusOverlay = new MyItemizedOverlayWithFocusWrapper();
mostCurrent.myLocationOverlay = new MyMyLocationOverlayWrapper();
mostCurrent.locationOverlay = new SimpleLocationOverlayWrapper();
mostCurrent.scaleBarOverlay = new MyScaleBarOverlayWrapper();
mostCurrent.touchOverlay = new TouchEventsOverlayWrapper();
mostCurrent.geocoder = new GeocoderWrapper();
mostCurrent.pathOverlay = new MyPathOverlayWrapper();
mostCurrent.pathPoints = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._puntonavigazione_1 = new GeoPointWrapper();
mostCurrent._puntonavigazione_2 = new GeoPointWrapper();
mostCurrent.destination = new GeoPointWrapper();
mostCurrent.iconOverlay = new MyItemizedIconOverlayWrapper();
mostCurrent._clv2 = new b4a.example3.customlistview();
// center is static and shared across instances of this activity, so replacing it here affects
// every holder of act_mappa_new.center.
act_mappa_new.center = new GeoPointWrapper();
mostCurrent.refreshTimer = new anywheresoftware.b4a.objects.Timer();
mostCurrent.mediaTimer = new anywheresoftware.b4a.objects.Timer();
mostCurrent.mapPanel = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent.bottomPanel = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent.menuPanel = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._b_home = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._b_velrotor = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._b_gps = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._b_mappa = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._b_uscita = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._auto_img = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent.autoRadio = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._bicicletta_img = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent.bikeRadio = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._a_piedi_img = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._a_piedi = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent.gpsCheckBox = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chknavigation = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chkvoice = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._img_mediapoi = new anywheresoftware.b4a.objects.WebViewWrapper();
mostCurrent._label_mediapoi = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._b_esci_mediapoi = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._b_ascolta_mediapoi = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._b_stop_mediapoi = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent.mapWebView = new anywheresoftware.b4a.objects.WebViewWrapper();
mostCurrent.listItems = new anywheresoftware.b4a.objects.collections.List();
mostCurrent.poiSpinnerButton = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent.listView = new ListViewWrapper();
mostCurrent.distanceList = new anywheresoftware.b4a.objects.collections.List();
mostCurrent.stringUtils = new StringUtils();
mostCurrent.toastMessage = new clxtoastmessage();
mostCurrent.tts = new TTS();
// The distance to the POI restarts at 0 for each new state.
_distanza_da_poi = 0;
mostCurrent.addressDetails = "";
mostCurrent.address = "";
mostCurrent.latitudeText = "";
mostCurrent.longitudeText = "";
// addressDetails is cleared a second time. Since nothing runs in between, the second clearing
// changes nothing.
mostCurrent.addressDetails = "";
mostCurrent.csvRows = new anywheresoftware.b4a.objects.collections.List();
mostCurrent.favoritesList = new anywheresoftware.b4a.objects.collections.List();
// The six flags all start false. geocodeResultArrived only becomes true once a geocoder result arrives.
flagOne = false;
webMapOpened = false;
geocodeResultArrived = false;
flagFour = false;
mostCurrent.voiceRecognition = new Phone.VoiceRecognition();
speakerIconBlink = false;
micIconBlink = false;
// The array has length 0, so the fill on the next line writes nothing. Code that stores entry
// names must assign a new array.
mostCurrent.poiFields = new String[0];
Arrays.fill(mostCurrent.poiFields,"");
mostCurrent.ftpClient = new FTPWrapper();
// The per-mode distances for walk, car and bike restart at 0.
lastDistanceWalk = 0L;
lastDistanceCar = 0L;
lastDistanceBike = 0L;
// No FTP transfer is considered active after a reset.
audioPlaying = anywheresoftware.b4a.keywords.Common.False;
mostCurrent.startPoint = new GeoPointWrapper();
mostCurrent.endPoint = new GeoPointWrapper();
mostCurrent.overlayItem = new MyOverlayItemWrapper();
mostCurrent._selectedpoint = new GeoPointWrapper();
return "";
}

	public static String _initmap() throws Exception {
		try {
			mostCurrent.mapView.Initialize(mostCurrent.activityBA,"MapView1");
			mostCurrent.mapView.SetMultiTouchEnabled(true);
			mostCurrent.mapView.SetZoomEnabled(true);
			mostCurrent.myLocationOverlay.Initialize(mostCurrent.activityBA,mostCurrent.mapView.getObject(),"MyLocationOverlay1");
			mostCurrent.mapView.AddOverlay(mostCurrent.myLocationOverlay.getObject());
			center.Initialize(42.800058, 12.362121);
			myLocationEnabled = mostCurrent.myLocationOverlay.getMyLocationEnabled();
			mostCurrent.myLocationOverlay.setMyLocationEnabled(myLocationEnabled);
			mostCurrent.mapView.setZoom(zoomLevel);
			mostCurrent.mapView.SetCenter3(center.getObject());
			mostCurrent.scaleBarOverlay.Initialize(mostCurrent.activityBA,mostCurrent.mapView.getObject());
			mostCurrent.mapView.AddOverlay(mostCurrent.scaleBarOverlay.getObject());
			mostCurrent.touchOverlay.Initialize(mostCurrent.activityBA,"TouchEventsOverlay1");
			mostCurrent.mapView.AddOverlay(mostCurrent.touchOverlay.getObject());
			
			mostCurrent.iconOverlay.Initialize(mostCurrent.activityBA,mostCurrent.mapView.getObject(),"MarkersEventsOverlay1");
			mostCurrent.mapView.AddOverlay(mostCurrent.iconOverlay.getObject());
			
			mostCurrent.mapPanel.AddView(mostCurrent.mapView.getObject(),Common.PerXToCurrent(0.0f, mostCurrent.activityBA),Common.PerYToCurrent(0.0f, mostCurrent.activityBA),Common.PerXToCurrent(100.0f, mostCurrent.activityBA),Common.PerYToCurrent(80.0f, mostCurrent.activityBA));	
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("56553637", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
		}
		return "";
	}

	public static String _img_mediapoi_click() throws Exception{
		return "";
	}
    
	public static String _img_mediapoi_longclick() throws Exception{
		_showstreetview(0);
		return "";
	}

	public static String _loadpoidata() throws Exception {
		MyOverlayItemWrapper item = null;
		String folderName = "";
		String latitude = "";
		String allPoi = "";
		String longitude = "";
		BitmapDrawable icon = new BitmapDrawable();
		BitmapDrawable label = new BitmapDrawable();
		String basePath = File.getDirRootExternal() + "/" + utility._site_folder + "/" + utility._directory_lista_geomap + "/" + utility._year_folder + "/";
		String listing = File.ReadString(basePath, "ListaFiles.txt");
		String[] entries = Regex.Split(";", listing);
		poiList.Initialize();
		mostCurrent.pathPoints.Initialize();
		mostCurrent.pathOverlay.Initialize(mostCurrent.mapView.getObject(), Colors.Yellow);
		// progress is shown as a growing bar of at most 33 squares
		int progress = 0;
		// Divides by 33.0 so the bar tops out near 33 squares; with 100 entries step is 3, and
		// with fewer than 34 entries step becomes 1 after the check below.
		int step = (int) ((entries.length - 1) / 33.0);
		if (step == 0) {
			step = 1;
		}
		String progressBar = "\u25a0";
		try {
			String listPath = File.getDirRootExternal() + "/" + utility._site_folder + "/" + utility._directory_lista_geomap + "/" + utility._year_folder + "/";
			if (File.Exists(listPath, "ElencoPoiPresenti.txt")) {
				File.Delete(listPath, "ElencoPoiPresenti.txt");
			}
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("56619193", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
		}
		int last = entries.length - 1;
		for (int i = 0; i <= last; i++) {
			if (i % step == 0) {
				// Stops growing the bar once 34 toasts have been shown, so rounding of step cannot
				// make it longer than the final full bar.
				if (progress <= 33) {
					utility._show_toast_center(mostCurrent.activityBA, mostCurrent.toastMessage, progressBar, 18, Colors.Green, Colors.Black, Colors.Blue, 0,
							60000, 3, 15, mostCurrent.toastMessage._hpos_left);
					progressBar = progressBar + "\u25a0";
				}
				progress++;
			}
			// The listing mixes folder markers and files: a "D:" entry sets the folder for every
			// following CSV entry until the next marker.
			if (entries[i].startsWith("D:")) {
				folderName = entries[i].substring(2);
			} else if (entries[i].toLowerCase().indexOf(".csv") != -1) {
				try {
					// The first two characters of a file entry are skipped, the same as the "D:"
					// prefix length, so file entries are expected to carry a two-character prefix
					// too.
					String content = File.ReadString(basePath + "/" + folderName + "/", entries[i].substring(2));
					allPoi = allPoi + content + "\u25a0";
					// Uses the text before the first dot, so "a.b.csv" looks for "a.mp4", "a.mp3"
					// and so on.
					String baseName = entries[i].substring(2).substring(0, entries[i].substring(2).indexOf("."));
					boolean hasVideo = File.Exists(basePath + "/" + folderName + "/", baseName + ".mp4");
					boolean hasAudio = File.Exists(basePath + "/" + folderName + "/", baseName + ".mp3");
					boolean hasText = File.Exists(basePath + "/" + folderName + "/", baseName + ".txt");
					boolean hasPhoto = File.Exists(basePath + "/" + folderName + "/", baseName + ".jpg");
					// CSV fields are split on ";", so field 0 is latitude, 1 longitude, 2 name and
					// 3 an extra value; a row with fewer than four fields throws and goes to the
					// retry path.
					poiFields = Regex.Split(";", content);
					// Decimal commas become dots so Double.parseDouble accepts values such as
					// "42,8".
					latitude = poiFields[0].replace(",", ".");
					longitude = poiFields[1].replace(",", ".");
					try {
						// Icon choice follows this priority: text, then video, then audio with
						// photo, then photo alone, otherwise the generic media icon.
						if (hasText) {
							icon.Initialize(Common.LoadBitmap(File.getDirAssets(), "punto.jpg").getObject());
						} else if (hasVideo) {
							icon.Initialize(Common.LoadBitmap(File.getDirAssets(), "youtube.png").getObject());
						} else if (hasAudio && hasPhoto) {
							icon.Initialize(Common.LoadBitmap(File.getDirAssets(), "poi_foto_mp3.png").getObject());
						} else if (hasPhoto) {
							icon.Initialize(Common.LoadBitmap(File.getDirAssets(), "poi_foto.png").getObject());
						} else {
							icon.Initialize(Common.LoadBitmap(File.getDirAssets(), "poi_media.png").getObject());
						}
						label.Initialize(utility._create_icon_bitmap(mostCurrent.activityBA, utility._togli_underscore(mostCurrent.activityBA, poiFields[2]),
								false, 6.0F, Colors.ARGB(127, 0, 0, 0), Colors.Green).getObject());
					} catch (Exception e) {
						processBA.setLastException(e);
						Common.LogImpl("56619262", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
						// If an icon or label fails, a placeholder icon and a red "err" label keep
						// the POI on the map.
						icon.Initialize(Common.LoadBitmap(File.getDirAssets(), "poi_null.png").getObject());
						label.Initialize(utility._create_icon_bitmap(mostCurrent.activityBA, "err", false, 6.0F, Colors.Red, Colors.Red).getObject());
					}
					// Each POI adds two overlay items at the same point, one with the icon and one
					// with the name label, so poiList holds two entries per POI.
					item = new MyOverlayItemWrapper();
					item.Initialize("", "", Double.parseDouble(latitude), Double.parseDouble(longitude), icon.getObject());
					poiList.Add(item.getObject());
					item.Initialize("", "", Double.parseDouble(latitude), Double.parseDouble(longitude), label.getObject());
					poiList.Add(item.getObject());
					// Only POIs with a text file join the yellow path; the point comes from the
					// label item, which has the same coordinates.
					if (hasText) {
						mostCurrent.pathOverlay.AddPoint3(item.getGeoPoint().getObject());
					}
					_appendpoientry(poiFields[2] + "|" + longitude + "|" + latitude + "|" + poiFields[3] + "|/" + utility._year_folder + "/" + folderName
							+ "/" + baseName + "\n");
				} catch (Exception e) {
					// item may still hold the previous POI or be null here, so the retry
					// re-initializes it and adds only the icon, without the label.
					processBA.setLastException(e);
					// show the failing fields, then retry with the latitude stripped of non-Latin-1 characters
					String cleanLatitude = "";
					Common.Msgbox(BA.ObjectToCharSequence(Common.LastException(mostCurrent.activityBA).getObject()),
							BA.ObjectToCharSequence(B4AApplication.getLabelName()), mostCurrent.activityBA);
					String details = "";
					int lastField = poiFields.length - 1;
					for (int field = 0; field <= lastField; field++) {
						details = details + poiFields[field] + "\n";
					}
					details = details + "\n";
					int lastChar = latitude.length() - 1;
					for (int c = 0; c <= lastChar; c++) {
						details = details + " ";
						// Characters above 255 are shown as their code so invisible or non-Latin-1
						// characters in the latitude can be spotted in the dialog.
						if (Common.Asc(latitude.charAt(c)) > 255) {
							details = details + "(" + BA.NumberToString(Common.Asc(latitude.charAt(c))) + ") ";
						} else {
							details = details + "(" + BA.ObjectToString(latitude.charAt(c)) + ") ";
						}
						// This uses < 255, not <= 255, so code 255 is also dropped from the
						// cleaned latitude.
						if (Common.Asc(latitude.charAt(c)) < 255) {
							cleanLatitude = cleanLatitude + BA.ObjectToString(latitude.charAt(c));
						}
					}
					Common.Msgbox(BA.ObjectToCharSequence(details), BA.ObjectToCharSequence(B4AApplication.getLabelName()),
							mostCurrent.activityBA);
					try {
						// The original longitude is reused unchanged, so a bad longitude still
						// fails and is only logged.
						item.Initialize("", "", Double.parseDouble(cleanLatitude), Double.parseDouble(longitude), icon.getObject());
						_appendpoientry(poiFields[2] + "|" + longitude + "|" + cleanLatitude + "|" + poiFields[3] + "|/" + utility._year_folder + "/"
								+ folderName + "/" + entries[i].substring(2).substring(0, entries[i].substring(2).indexOf(".")) + "\n");
						poiList.Add(item.getObject());
					} catch (Exception e1) {
						processBA.setLastException(e1);
						Common.LogImpl("56619321", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
					}
				}
			}
		}
		try {
			String listPath = File.getDirRootExternal() + "/" + utility._site_folder + "/" + utility._directory_lista_geomap + "/" + utility._year_folder + "/";
			String poiListing = File.ReadString(listPath, "ElencoPoiPresenti.txt");
			File.WriteString(listPath, "poi.csv", poiListing);
			File.WriteString(listPath, "allpoi.txt", allPoi);
			// poi.csv is rebuilt from the collected POI listing on every load, and csvRows is read
			// back from it.
			mostCurrent.csvRows = StringUtils.LoadCSV(listPath, "poi.csv", BA.ObjectToChar("| "));
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("56619336", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
		}
		// The flag is set even if the final copy step failed, so callers cannot use it to tell
		// that poi.csv was written.
		utility._poi_loaded = true;
		mostCurrent.pathPoints = mostCurrent.pathOverlay.GetAllPoints();
		// The final toast always shows the full 33-square bar, whatever progress reached.
		utility._show_toast_center(mostCurrent.activityBA, mostCurrent.toastMessage,
				"\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0",
				18, Colors.Green, Colors.Black, Colors.Blue, 0, 60000, 3, 15, mostCurrent.toastMessage._hpos_left);
		return "";
	}
	
	public static void startLoadPOI() throws Exception{
		new ResumableSub_LoadPOIold(null).resume(processBA, null);
	}

public static void _ftp2_listcompleted(String _serverpath, boolean _success, FTPWrapper.FTPFileWrapper[] _files, FTPWrapper.FTPFileWrapper[] _folders) throws Exception{
}

public static void _complete(boolean _success) throws Exception{
 
}

public static String _mapview1_centerchanged() throws Exception{
try {
// The location marker follows the map center only while the GPS box is unchecked; otherwise the
// real location drives it.
if (!mostCurrent.gpsCheckBox.getChecked())
 {
try {
mostCurrent.locationOverlay.SetMyLocation3(mostCurrent.mapView.GetCenter().getObject());
utility._last_position= "x";
 } 
       catch (Exception e12) {
			processBA.setLastException(e12);Common.LogImpl("54718600",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 }
 }
 } 
       catch (Exception e18) {
			processBA.setLastException(e18);Common.LogImpl("54718605",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 }
return "";
}

    /**
     * Hands the event to a resumable sub so the handler can wait on asynchronous calls without
     * blocking the caller; the flag is passed through unchanged.
     */
    public static void _mylocationoverlay1_locationchanged(LocationWrapper _location, boolean _fromgps) throws Exception {
        new ResumableSub_MyLocationOverlay1_LocationChanged(null, _location, _fromgps).resume(processBA, null);
    }

    /**
     * Runs only for fixes that did not come from GPS. It frames the map so both the fix and the
     * chosen POI fit, then turns off location tracking so the next fix does not move the view.
     */
    public static String _mylocationoverlay1_locationchanged_old(LocationWrapper _location, boolean _fromgps) throws Exception {
        Common.LogImpl("54849665", "MyLocationOverlay1_LocationChanged", 0);
        if (!_fromgps) {
            GeoPointWrapper _p1 = new GeoPointWrapper();
            _p1.Initialize2(_location.getObject());
            MyOverlayItemWrapper _p = new MyOverlayItemWrapper();
            // For an empty POI list the loop never runs, and _p stays an uninitialised item whose
            // geo point is read below.
            final int limit = poiList.getSize() - 1;
            for (int _i = 0; _i <= limit; _i++) {
                MyOverlayItemWrapper _p2 = new MyOverlayItemWrapper();
                _p2.setObject((MyOverlayItem) poiList.Get(_i));
                // every item within range replaces the one picked before
                _p = _p1.GetDistanceTo(_p2.getGeoPoint().getObject()) < 1E13f ? _p2 : _p;
            }
            // With identical corners, as happens when the fix sits on the POI, the box has no
            // extent.
            BoundingBoxE6Wrapper _bb = new BoundingBoxE6Wrapper();
            _bb.Initialize2(_p1.getObject(), _p.getGeoPoint().getObject());
            mostCurrent.mapView.FitMapToBoundingBox(_bb.getObject());
            mostCurrent.myLocationOverlay.setMyLocationEnabled(false);
        }
        return "";
    }

    /**
     * Does nothing; a toggle of this control changes no state.
     */
    public static String _naviga_checkedchange(boolean _checked) throws Exception {
        return "";
    }

    /**
     * Toggles between map and POI list. Speech and audio are released first so nothing keeps
     * playing over the view change; each release is guarded because the player may never have been
     * created.
     */
    public static String _poispinner_click() throws Exception {
        try {
            mostCurrent.tts.Release();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("55111815", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
        }
        try {
            mostCurrent.utilityHelper._mediaplayer.Release();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("55111821", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
        }
        // Stop runs after Release here, so any failure it raises is logged and ignored.
        try {
            mostCurrent.tts.Stop();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("55111838", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
        }
        mostCurrent.mapView.setVisible(true);
        // Without GPS the position comes from the manually placed overlay, with GPS from the last
        // fix. If the read fails, the previous currentPoint is kept.
        try {
            if (!mostCurrent.gpsCheckBox.getChecked()) {
                currentPoint.Initialize(mostCurrent.locationOverlay.GetMyLocation().getLatitude(),
                        mostCurrent.locationOverlay.GetMyLocation().getLongitude());
            } else {
                LocationWrapper _currentlocation = new LocationWrapper();
                _currentlocation = mostCurrent.myLocationOverlay.getLastFix();
                currentPoint.Initialize(_currentlocation.getLatitude(), _currentlocation.getLongitude());
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("55111851", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
        }
        if (mostCurrent.listView.getVisible()) {
            mostCurrent.poiSpinnerButton.setText(BA.ObjectToCharSequence(mostCurrent.utilityHelper._poi_spinner_text));
            mostCurrent.listView.setVisible(false);
            mostCurrent.refreshTimer.setEnabled(true);
        } else {
            mostCurrent.poiSpinnerButton.setText(BA.ObjectToCharSequence("Nascondi POI"));
            // The list is rebuilt only when a position was stored earlier and the current one
            // differs from it. An empty label skips the reload, and so does an unchanged "lat;lon"
            // string such as "45.4;9.1".
            if (!mostCurrent.utilityHelper._last_position.equals("")
                    && !mostCurrent.utilityHelper._last_position.equals(BA.NumberToString(currentPoint.getLatitude()) + ";"
                            + BA.NumberToString(currentPoint.getLongitude()))) {
                _loadpoilist();
            }
            mostCurrent.listView.setVisible(true);
        }
        // Stores the position in the same "lat;lon" form the comparison above expects, so the next
        // call can tell whether the user moved.
        mostCurrent.utilityHelper._last_position = BA.NumberToString(currentPoint.getLatitude()) + ";"
                + BA.NumberToString(currentPoint.getLongitude());
        mostCurrent.utilityHelper._clear_toast(mostCurrent.activityBA, mostCurrent.toastMessage);
        return "";
    }

    /**
     * Resets the process globals below; the other static fields, the flags among them, are left as they are.
     */
    public static String _process_globals() throws Exception {
        _focusedmarker = new MyOverlayItemWrapper();
        _statusflag = false;
        center = new GeoPointWrapper();
        poiList = new List();
        _poilist2 = new List();
        zoomLevel = 0;
        currentPoint = new GeoPointWrapper();
        myLocationEnabled = false;
        _busy = false;
        phoneSensors = new Phone.PhoneSensors();
        return "";
    }

    public static void _ripete_descrizione() throws Exception {
        new ResumableSub_ripete_descrizione(null).resume(processBA, null);
    }

    public static String _seguigps_checkedchange(boolean _checked) throws Exception {
        _setautomode(_checked);
        return "";
    }

    /**
     * Forwards raw sensor values to the shake detector, which decides when a shake event fires.
     */
    public static String _sensor_sensorchanged(float[] _values) throws Exception {
        mostCurrent._shake._onsensorsample(mostCurrent.activityBA, _values);
        return "";
    }

    /**
     * "M" switches to manual positioning and "A" to automatic device location; any other value
     * changes nothing. Every step is guarded on its own, so one failing overlay call does not stop
     * the rest of the switch.
     */
    public static String _switchoverlaymode(String _mode) throws Exception {
        switch (BA.switchObjectToInt(_mode, "M", "A")) {
            case 0:
                // replace the device location overlay with the manually placed one
                try {
                    mostCurrent.mapView.RemoveOverlay(mostCurrent.myLocationOverlay.getObject());
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.LogImpl("56881288", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                }
                try {
                    mostCurrent.myLocationOverlay.setMyLocationEnabled(false);
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.LogImpl("56881294", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                }
                try {
                    mostCurrent.locationOverlay.Initialize(mostCurrent.activityBA, mostCurrent.mapView.getObject());
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.LogImpl("56881300", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                }
                try {
                    mostCurrent.mapView.AddOverlay(mostCurrent.locationOverlay.getObject());
                    // Runs only if AddOverlay did not throw, so the counter is bumped only after
                    // a successful attachment.
                    _incrementcounter(0);
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.LogImpl("56881307", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                }
                try {
                    // The manual marker is placed at center, not at the last known fix.
                    mostCurrent.locationOverlay.SetMyLocation3(center.getObject());
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.LogImpl("56881314", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                }
                break;
            case 1:
                // replace the manually placed overlay with the device location overlay
                try {
                    mostCurrent.mapView.RemoveOverlay(mostCurrent.locationOverlay.getObject());
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.LogImpl("56881322", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                }
                // These two calls are outside any try, so a failure here aborts the switch with
                // the old overlay already removed.
                mostCurrent.myLocationOverlay.setMyLocationEnabled(true);
                mostCurrent.myLocationOverlay.setFollowLocationEnabled(true);
                try {
                    mostCurrent.mapView.AddOverlay(mostCurrent.myLocationOverlay.getObject());
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.LogImpl("56881332", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                }
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * A phrase of "x" means voice input is wanted; anything else replays the current description.
     */
    public static String _shakeevent() throws Exception {
        if (mostCurrent.utilityHelper._voicephrasetext.equals("x")) {
            _attiva_mic();
        } else {
            _ripete_descrizione();
        }
        return "";
    }

    /**
     * The argument is ignored: the sleep count always grows by exactly one.
     */
    public static String _incrementcounter(int _incr) throws Exception {
        mostCurrent.utilityHelper._sleep_count = mostCurrent.utilityHelper._sleep_count + 1;
        return "";
    }

    public static String _suono_checkedchange(boolean _checked) throws Exception {
        try {
            mostCurrent.utilityHelper._mediaplayer.Release();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("56488068", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
        }
        return "";
    }

    public static void _sv_itemclick(int _index, Object _value) throws Exception {
        new ResumableSub_sv_ItemClick(null, _index, _value).resume(processBA, null);
    }

    /**
     * Centres the map on the POI that was long-clicked. This is allowed only while GPS is off,
     * because the automatic overlay would otherwise pull the view back.
     */
    public static String _sv_itemlongclick(int _index, Object _value) throws Exception {
        GeoPointWrapper _point = new GeoPointWrapper();
        String[] _split = new String[0];
        Arrays.fill(_split, "");
        String[] _splitpoint = new String[0];
        Arrays.fill(_splitpoint, "");
        BoundingBoxE6Wrapper _boundingbox = new BoundingBoxE6Wrapper();
        if (mostCurrent.gpsCheckBox.getChecked()) {
            Common.MsgboxAsync(BA.ObjectToCharSequence("Disattivare GPS"),
                    BA.ObjectToCharSequence(B4AApplication.getLabelName()), processBA);
        } else {
            // Setting "x" makes the next comparison in _poispinner_click see a changed position,
            // so the list gets reloaded.
            mostCurrent.utilityHelper._last_position = "x";
            try {
                mostCurrent.utilityHelper._mediaplayer.Release();
            } catch (Exception e) {
                processBA.setLastException(e);
                Common.LogImpl("54980754", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
            }
            try {
                // Entries are "a;b;lat,lon;…"; the third field holds the coordinates, e.g.
                // "45.1,9.2". A malformed entry throws and is logged, and the view stays as it
                // was.
                _split = Regex.Split(";", BA.ObjectToString(mostCurrent.distanceList.Get(_index)));
                _splitpoint = Regex.Split(",", _split[2]);
                _point.Initialize(Double.parseDouble(_splitpoint[0]), Double.parseDouble(_splitpoint[1]));
                // A zero-size box only centres the map, so the zoom is set to 18 explicitly below.
                _boundingbox.Initialize2(_point.getObject(), _point.getObject());
                mostCurrent.mapView.FitMapToBoundingBox(_boundingbox.getObject());
                mostCurrent.listView.setVisible(false);
                // The marker is moved by removing and re-adding its overlay, which keeps it
                // attached exactly once.
                if (mostCurrent.locationOverlay.IsInitialized()) {
                    mostCurrent.myLocationOverlay.setMyLocationEnabled(false);
                    mostCurrent.mapView.RemoveOverlay(mostCurrent.locationOverlay.getObject());
                    mostCurrent.locationOverlay.SetMyLocation3(_point.getObject());
                    mostCurrent.mapView.AddOverlay(mostCurrent.locationOverlay.getObject());
                }
                mostCurrent.poiSpinnerButton.setText(BA.ObjectToCharSequence(mostCurrent.utilityHelper._poi_spinner_text));
                mostCurrent.mapView.setZoom(18);
                mostCurrent.refreshTimer.setEnabled(true);
            } catch (Exception e) {
                processBA.setLastException(e);
                Common.LogImpl("54980781", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
            }
        }
        return "";
    }

    /**
     * While playback is in progress the speaker icon alternates on each tick to animate it. Once
     * the position reaches the duration, the media timer stops, the playback buttons are enabled
     * again and the map icon is restored.
     */
    public static String _timermedia_tick() throws Exception {
        try {
            if (mostCurrent.utilityHelper._mediaplayer.getPosition() < mostCurrent.utilityHelper._mediaplayer.getDuration()) {
                mostCurrent._b_stop_mediapoi.setEnabled(true);
                mostCurrent._b_stop_mediapoi.setTextColor(Colors.Blue);
                speakerIconBlink = Common.Not(speakerIconBlink);
                if (speakerIconBlink) {
                    mostCurrent._b_mappa.SetBackgroundImageNew(Common.LoadBitmap(File.getDirAssets(), "speaker2.png").getObject());
                } else {
                    mostCurrent._b_mappa.SetBackgroundImageNew(Common.LoadBitmap(File.getDirAssets(), "speaker.png").getObject());
                }
            } else {
                mostCurrent.mediaTimer.setEnabled(false);
                mostCurrent._b_ascolta_mediapoi.setEnabled(true);
                mostCurrent._b_ascolta_mediapoi.setTextColor(Colors.Blue);
                mostCurrent._b_esci_mediapoi.setEnabled(true);
                mostCurrent._b_esci_mediapoi.setTextColor(Colors.Blue);
                mostCurrent._b_mappa.SetBackgroundImageNew(Common.LoadBitmap(File.getDirAssets(), "m2.png").getObject());
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("57340055", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
        }
        return "";
    }

    /**
     * Skips the tick entirely while the media POI image is visible, so the icon blinking and map
     * refresh do not interfere with playback.
     */
    public static String _timerosm_tick() throws Exception {
        try {
            if (mostCurrent._img_mediapoi.getVisible()) {
                return "";
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("56946826", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
        }
        micIconBlink = Common.Not(micIconBlink);
        if (micIconBlink) {
            mostCurrent._b_mappa.SetBackgroundImageNew(Common.LoadBitmap(File.getDirAssets(), "m2mic.png").getObject());
        } else {
            mostCurrent._b_mappa.SetBackgroundImageNew(Common.LoadBitmap(File.getDirAssets(), "m2.png").getObject());
        }
        try {
            if (!mostCurrent.gpsCheckBox.getChecked()) {
                currentPoint.Initialize(mostCurrent.locationOverlay.GetMyLocation().getLatitude(),
                        mostCurrent.locationOverlay.GetMyLocation().getLongitude());
                mostCurrent.utilityHelper._last_position = BA.NumberToString(currentPoint.getLatitude()) + ";"
                        + BA.NumberToString(currentPoint.getLongitude());
            } else {
                LocationWrapper _currentlocation = new LocationWrapper();
                _currentlocation = mostCurrent.myLocationOverlay.getLastFix();
                currentPoint.Initialize(_currentlocation.getLatitude(), _currentlocation.getLongitude());
                mostCurrent.utilityHelper._last_position = BA.NumberToString(currentPoint.getLatitude()) + ";"
                        + BA.NumberToString(currentPoint.getLongitude());
                // Only the GPS path reloads the visible list on each tick; in manual mode the list
                // changes only through _poispinner_click.
                if (mostCurrent.listView.getVisible()) {
                    _loadpoilist();
                }
            }
            _refreshmap();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("56946852", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
        }
        return "";
    }

    public static void _toucheventsoverlay1_click(GeoPointWrapper _geopoint) throws Exception {
        new ResumableSub_TouchEventsOverlay1_Click(null, _geopoint).resume(processBA, null);
    }

    /**
     * Intentionally empty; message box results need no handling here.
     */
    public static void _msgbox_result(int _result) throws Exception {}

    public static void _toucheventsoverlay1_longclick(GeoPointWrapper _geopoint) throws Exception {
        new ResumableSub_TouchEventsOverlay1_LongClick(null, _geopoint).resume(processBA, null);
    }

	/**
	 * The POI nearest to _point among the rows of poi.csv (csvRows, "name|lon|lat|title|media path"):
	 * [name, lon, lat, title, media base path, distance in m]. With no POI the name is "" and the
	 * distance Integer.MAX_VALUE.
	 */
	public static List _findnearestpoi(GeoPointWrapper _point) throws Exception{
		List _result = new List();
		_result.Initialize();
		String[] _nearest = null;
		int _mindist = Integer.MAX_VALUE;
		GeoPointWrapper _poipoint = new GeoPointWrapper();
		if (mostCurrent.csvRows != null && mostCurrent.csvRows.IsInitialized()) {
			for (int _i = 0; _i < mostCurrent.csvRows.getSize(); _i++) {
				String[] _row = (String[]) mostCurrent.csvRows.Get(_i);
				if (_row.length < 5) {
					continue;
				}
				_poipoint.Initialize(Double.parseDouble(_row[2]), Double.parseDouble(_row[1]));
				int _dist = (int) (_point.GetDistanceTo(_poipoint.getObject()));
				if (_nearest == null || _dist < _mindist) {
					_nearest = _row;
					_mindist = _dist;
				}
			}
		}
		for (int _i = 0; _i <= 4; _i++) {
			_result.Add(_nearest == null ? "" : _nearest[_i]);
		}
		_result.Add(_mindist);
		return _result;
	}

	// Centres the map on the current position: the last GPS fix while the device location overlay
	// is on, otherwise currentPoint.
	public static String _centermap() throws Exception{
		GeoPointWrapper _target = currentPoint;
		if (mostCurrent.myLocationOverlay.getMyLocationEnabled()) {
			LocationWrapper _fix = mostCurrent.myLocationOverlay.getLastFix();
			if (_fix != null && _fix.IsInitialized()) {
				_target = new GeoPointWrapper();
				_target.Initialize(_fix.getLatitude(), _fix.getLongitude());
			}
		}
		if (_target.IsInitialized()) {
			mostCurrent.mapView.SetCenter3(_target.getObject());
		}
		return "";
	}

	// Shows or hides the media panel: the media web view, its label and its buttons.
	public static String _visualizza_mediapoi(boolean _show) throws Exception{
		mostCurrent._img_mediapoi.setVisible(_show);
		if (mostCurrent._label_mediapoi.IsInitialized()) {
			mostCurrent._label_mediapoi.setVisible(_show);
		}
		mostCurrent._b_esci_mediapoi.setVisible(_show);
		mostCurrent._b_ascolta_mediapoi.setVisible(_show);
		mostCurrent._b_stop_mediapoi.setVisible(_show);
		return "";
	}

	// Fits the map to the loaded POIs and takes the first POI as the start point.
	public static String _fitmaptopoi() throws Exception{
		try {
			if (!poiList.IsInitialized() || poiList.getSize() == 0) {
				return "";
			}
			MyOverlayItemWrapper _item = new MyOverlayItemWrapper();
			double _minlat = 90, _maxlat = -90, _minlon = 180, _maxlon = -180;
			for (int _i = 0; _i < poiList.getSize(); _i++) {
				_item.setObject((MyOverlayItem) poiList.Get(_i));
				GeoPointWrapper _p = _item.getGeoPoint();
				_minlat = Math.min(_minlat, _p.getLatitude());
				_maxlat = Math.max(_maxlat, _p.getLatitude());
				_minlon = Math.min(_minlon, _p.getLongitude());
				_maxlon = Math.max(_maxlon, _p.getLongitude());
			}
			GeoPointWrapper _northwest = new GeoPointWrapper();
			_northwest.Initialize(_maxlat, _minlon);
			GeoPointWrapper _southeast = new GeoPointWrapper();
			_southeast.Initialize(_minlat, _maxlon);
			BoundingBoxE6Wrapper _box = new BoundingBoxE6Wrapper();
			_box.Initialize2(_northwest.getObject(), _southeast.getObject());
			mostCurrent.mapView.FitMapToBoundingBox(_box.getObject());
			_item.setObject((MyOverlayItem) poiList.Get(0));
			mostCurrent.startPoint.Initialize(_item.getGeoPoint().getLatitude(), _item.getGeoPoint().getLongitude());
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("58000101",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
		}
		return "";
	}

	// Appends one "name|lon|lat|title|/folder/poi/poi" line to the POI listing that _loadpoidata
	// copies into poi.csv.
	public static String _appendpoientry(String _line) throws Exception{
		String _listpath = File.getDirRootExternal() + "/" + utility._site_folder + "/" + utility._directory_lista_geomap + "/" + utility._year_folder + "/";
		File.TextWriterWrapper _writer = new File.TextWriterWrapper();
		_writer.Initialize(File.OpenOutput(_listpath, "ElencoPoiPresenti.txt", true).getObject());
		_writer.Write(_line);
		_writer.Close();
		return "";
	}

	// The media panel's label shows the current mp3 file name.
	public static String _refreshmedialabel() throws Exception{
		if (mostCurrent._label_mediapoi.IsInitialized()) {
			mostCurrent._label_mediapoi.setText(BA.ObjectToCharSequence(utility._mp3filename));
		}
		return "";
	}

	public static void _refreshmap() throws Exception{
		new ResumableSub_CalcolateDistance(null).resume(processBA, null);
	}

	public static void _loadpoilist() throws Exception{
		new ResumableSub_CaricaListaPOI(null).resume(processBA, null);
	}

	// Voice recognition ("vrcg") result: the first text is looked up by name with the same geocoder,
	// whose result sub fills latitudeText, longitudeText and geocodeResultArrived for attiva_mic.
	public static String _vrcg_result(boolean _success, List _texts) throws Exception{
		if (_success && _texts.getSize() > 0) {
			mostCurrent.geocoder.GetFromLocationName(processBA, BA.ObjectToString(_texts.Get(0)), 1, "vrcg");
		}
		return "";
	}

	// Called only when main's velrotor geopoint is initialised, which nothing does; its purpose is
	// not known.
	public static String _dadocartis() throws Exception{
		return "";
	}

	public static void _activity_create(boolean _firsttime) throws Exception{
		new ResumableSub_Activity_Create(null, _firsttime).resume(processBA, null);
	}

    public static class ResumableSub_TouchEventsOverlay1_LongClick extends BA.ResumableSub {
        String _url = "";
        List _lst = null;
        IntentWrapper _intentgmaps = null;
        BoundingBoxE6Wrapper _boundingbox1 = null;
        long _t = 0L;
        act_mappa_new parent;
        GeoPointWrapper _geopoint1;

        public ResumableSub_TouchEventsOverlay1_LongClick(act_mappa_new parent, GeoPointWrapper _geopoint1) {
            this.parent = parent;
            this._geopoint1 = _geopoint1;
        }

        /**
         * This is a resumable state machine. Each case sets the next state before it does its
         * work, so a throw or a Sleep resumes from a known point. Try regions are marked by
         * setting catchState on entry and resetting it to 0 in their handler and their exit state.
         */
        @Override
        public void resume(BA ba, Object[] os) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                _url = "";
                                _lst = new List();
                                _intentgmaps = new IntentWrapper();
                                // This is stored as "latitude;longitude" with a semicolon
                                // separator. For example, 45.1 and 9.2 become "45.1;9.2".
                                utility._selectedcoordinates = BA.NumberToString(_geopoint1.getLatitude()) + ";"
                                        + BA.NumberToString(_geopoint1.getLongitude());
                                continue;
                            case 1:
                                state = 8;
                                // The overlay and zoom step runs only when the my-location box is
                                // unchecked. In that case the touched point becomes the shown
                                // location, and the live location overlay is turned off.
                                if (Common.Not(act_mappa_new.mostCurrent.gpsCheckBox.getChecked())) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                act_mappa_new.mostCurrent.locationOverlay.SetMyLocation3(_geopoint1.getObject());
                                _boundingbox1 = new BoundingBoxE6Wrapper();
                                // A box whose two corners are the same point makes
                                // FitMapToBoundingBox center on the touched point.
                                _boundingbox1.Initialize2(_geopoint1.getObject(), _geopoint1.getObject());
                                act_mappa_new.mostCurrent.mapView.FitMapToBoundingBox(_boundingbox1.getObject());
                                act_mappa_new.mostCurrent.myLocationOverlay.setMyLocationEnabled(false);
                                _t = 0L;
                                continue;
                            // Busy-wait loop counting up to 30000
                            case 4:
                                state = 7;
                                if (_t < 30000L) {
                                    state = 6;
                                }
                                continue;
                            case 6:
                                state = 4;
                                _t += 1L;
                                continue;
                            case 7:
                                state = 8;
                                continue;
                            case 8:
                                // This opens a try region. If any reset in state 10 throws,
                                // including the media player Release, the error is logged in state
                                // 12 and the flow still goes on to state 13.
                                state = 13;
                                catchState = 12;
                                state = 10;
                                continue;
                            case 10:
                                state = 13;
                                catchState = 12;
                                act_mappa_new.mostCurrent._selectedpoint.setObject((GeoPoint) Common.Null);
                                act_mappa_new.mostCurrent._puntonavigazione_1.setObject((GeoPoint) Common.Null);
                                act_mappa_new.mostCurrent._puntonavigazione_2.setObject((GeoPoint) Common.Null);
                                utility._mediaplayer.Release();
                                utility._mediaplayer.Initialize(act_mappa_new.processBA, "mediaplay");
                                continue;
                            case 12:
                                state = 13;
                                catchState = 0;
                                Common.LogImpl("54653083",
                                        BA.ObjectToString(Common.LastException(act_mappa_new.mostCurrent.activityBA)),
                                        0);
                                continue;
                            case 13:
                                state = 14;
                                catchState = 0;
                                // The timer stays disabled while the touch is handled. Each path
                                // turns it back on before finishing: state 29 for navigation,
                                // states 40 and 58 for the address path. Keep the enable calls on
                                // every exit path.
                                act_mappa_new.mostCurrent.refreshTimer.setEnabled(false);
                                // Initialize is followed at once by a reassignment, so the list
                                // used later is the one that _findnearestpoi returns. Index 3 is
                                // read as the title and spoken name, indices 2 and 1 as latitude
                                // and longitude, and index 5 as the value compared with
                                // _distanza_da_poi.
                                _lst.Initialize();
                                _lst = act_mappa_new._findnearestpoi(_geopoint1);
                                continue;
                            case 14:
                                state = 59;
                                if (act_mappa_new.mostCurrent._chknavigation.getChecked()) {
                                    state = 16;
                                    continue;
                                }
                                state = 31;
                                continue;
                            case 16:
                                state = 17;
                                continue;
                            case 17:
                                state = 29;
                                catchState = 28;
                                state = 19;
                                continue;
                            case 19:
                                state = 20;
                                catchState = 28;
                                // Reading indices 1 to 3 of the list happens inside the try
                                // region, so a failure is logged in state 28 and the timer is
                                // still re-enabled in state 29.
                                act_mappa_new.mostCurrent._activity.setTitle(BA.ObjectToCharSequence(_lst.Get(3)));
                                act_mappa_new.mostCurrent._puntonavigazione_1.Initialize(_geopoint1.getLatitude(),
                                        _geopoint1.getLongitude());
                                act_mappa_new.mostCurrent._puntonavigazione_2.Initialize(BA.ObjectToNumber(_lst.Get(2)),
                                        BA.ObjectToNumber(_lst.Get(1)));
                                // Google Maps directions URL from the touched point to the nearest POI
                                _url = "https://www.google.it/maps/dir/"
                                        + BA.NumberToString(act_mappa_new.mostCurrent._puntonavigazione_1.getLatitude())
                                        + "++,+";
                                _url = _url
                                        + BA.NumberToString(act_mappa_new.mostCurrent._puntonavigazione_1.getLongitude())
                                        + "/"
                                        + BA.NumberToString(act_mappa_new.mostCurrent._puntonavigazione_2.getLatitude())
                                        + "+,+"
                                        + BA.NumberToString(act_mappa_new.mostCurrent._puntonavigazione_2.getLongitude());
                                // Both navigation points are cleared right after the URL string is
                                // built. The URL already holds their numbers as text, so it does
                                // not depend on these objects afterward.
                                act_mappa_new.mostCurrent._puntonavigazione_1.setObject((GeoPoint) Common.Null);
                                act_mappa_new.mostCurrent._puntonavigazione_2.setObject((GeoPoint) Common.Null);
                                _intentgmaps.Initialize("android.intent.action.VIEW", _url);
                                continue;
                            case 20:
                                state = 23;
                                if (act_mappa_new.mostCurrent._chkvoice.getChecked()) {
                                    state = 22;
                                }
                                continue;
                            case 22:
                                state = 23;
                                act_mappa_new.mostCurrent.tts.Speak("Il poi pi\u00f9 vicino al punto selezionato \u00e8 "
                                        + BA.ObjectToString(_lst.Get(3)), true);
                                // Speech finishes before state 25 can launch the maps intent, so
                                // the announcement is not cut off by the activity switch.
                                utility._waitforendspeaking(act_mappa_new.mostCurrent.activityBA,
                                        act_mappa_new.mostCurrent.tts, false);
                                continue;
                            case 23:
                                state = 26;
                                // Navigation is checked again here. The box may change during the
                                // speech wait, and if it is now unchecked no activity is started.
                                if (act_mappa_new.mostCurrent._chknavigation.getChecked()) {
                                    state = 25;
                                }
                                continue;
                            case 25:
                                state = 26;
                                Common.StartActivity(act_mappa_new.processBA, _intentgmaps.getObject());
                                continue;
                            case 26:
                                state = 29;
                                continue;
                            case 28:
                                state = 29;
                                catchState = 0;
                                Common.LogImpl("54653112",
                                        BA.ObjectToString(Common.LastException(act_mappa_new.mostCurrent.activityBA)),
                                        0);
                                continue;
                            case 29:
                                state = 59;
                                catchState = 0;
                                act_mappa_new.mostCurrent.refreshTimer.setEnabled(true);
                                continue;
                            case 31:
                                state = 32;
                                // All address texts are cleared before the lookup. If the geocoder
                                // has not filled them within the sleep, the speech or message uses
                                // empty text instead of a previous address.
                                act_mappa_new.addressDetails = "";
                                act_mappa_new.latitudeText = "";
                                act_mappa_new.longitudeText = "";
                                act_mappa_new.address = "";
                                // The request asks for at most one result. The "touch" tag reaches
                                // _geocoder1_geocodedone as its data argument, which ignores it.
                                act_mappa_new.mostCurrent.geocoder.GetFromLocation(act_mappa_new.processBA,
                                        _geopoint1.getLatitude(), _geopoint1.getLongitude(), 1, "touch");
                                // Give the geocoder time to fill the address texts
                                Common.Sleep(act_mappa_new.mostCurrent.activityBA, this, 1000);
                                // The Sleep call returns at once. Breaking here ends this resume
                                // call, and the next call picks up at state 60, which only
                                // forwards to 32.
                                state = 60;
                                break;
                            case 32:
                                state = 58;
                                catchState = 57;
                                state = 34;
                                continue;
                            case 34:
                                state = 35;
                                catchState = 57;
                                // The touched point object itself is stored here, not a copy.
                                act_mappa_new.mostCurrent._selectedpoint = _geopoint1;
                                continue;
                            case 35:
                                state = 42;
                                if (act_mappa_new.mostCurrent._chkvoice.getChecked()) {
                                    state = 37;
                                }
                                continue;
                            case 37:
                                state = 38;
                                continue;
                            case 38:
                                state = 41;
                                // The comparison is strictly less than. A distance equal to
                                // _distanza_da_poi neither describes the POI here nor speaks the
                                // address in state 50.
                                if (BA.ObjectToNumber(_lst.Get(5)) < act_mappa_new._distanza_da_poi) {
                                    state = 40;
                                }
                                continue;
                            case 40:
                                state = 41;
                                act_mappa_new._showpoimedia(_geopoint1);
                                act_mappa_new.mostCurrent.refreshTimer.setEnabled(true);
                                continue;
                            case 41:
                                state = 42;
                                continue;
                            case 42:
                                state = 55;
                                // Only when the media player is not still playing
                                if (Common.Not(utility._mediaplayer.getPosition() < utility._mediaplayer.getDuration())) {
                                    state = 44;
                                }
                                continue;
                            case 44:
                                state = 45;
                                continue;
                            case 45:
                                state = 54;
                                if (act_mappa_new.mostCurrent._chkvoice.getChecked()) {
                                    state = 47;
                                    continue;
                                }
                                state = 53;
                                continue;
                            case 47:
                                state = 48;
                                continue;
                            case 48:
                                state = 51;
                                // The comparison is strictly greater than, the mirror of state 38.
                                // The address is spoken only when the POI at list index 5 is
                                // farther than the threshold.
                                if (BA.ObjectToNumber(_lst.Get(5)) > act_mappa_new._distanza_da_poi) {
                                    state = 50;
                                }
                                continue;
                            case 50:
                                state = 51;
                                act_mappa_new.mostCurrent.tts.Speak(act_mappa_new.address, true);
                                continue;
                            case 51:
                                state = 54;
                                continue;
                            case 53:
                                state = 54;
                                Common.MsgboxAsync(BA.ObjectToCharSequence(act_mappa_new.addressDetails),
                                        BA.ObjectToCharSequence(B4AApplication.getLabelName()),
                                        act_mappa_new.processBA);
                                continue;
                            case 54:
                                state = 55;
                                continue;
                            case 55:
                                state = 58;
                                continue;
                            case 57:
                                state = 58;
                                catchState = 0;
                                Common.LogImpl("54653145",
                                        BA.ObjectToString(Common.LastException(act_mappa_new.mostCurrent.activityBA)),
                                        0);
                                continue;
                            case 58:
                                state = 59;
                                catchState = 0;
                                act_mappa_new.mostCurrent.refreshTimer.setEnabled(true);
                                continue;
                            case 59:
                                state = -1;
                                continue;
                            case 60:
                                state = 32;
                                continue;
                            default:
                                continue;
                        }
                        // Reaching this return means a case ended with break instead of continue.
                        // That happens at state -1 (finished) and after the Sleep in state 31,
                        // which leaves this method; the same object's resume is called again later
                        // and continues at state 60.
                        return;
                    }
                } catch (Exception e) {
                    // catchState names the handler state for the current try region. When it is 0
                    // there is no handler, so the exception leaves resume. Otherwise the loop
                    // restarts at the handler state, and that state can read the saved exception
                    // through LastException.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    act_mappa_new.processBA.setLastException(e);
                }
            }
        }
    }

public static class _listagps {
public boolean IsInitialized;
public String nomePOI;
public String gps;

public void Initialize() {
IsInitialized = true;
nomePOI = "";
gps = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}

    public static class ResumableSub_TouchEventsOverlay1_Click extends BA.ResumableSub {
        String _tmp = "";
        List _lst = null;
        String _url = "";
        IntentWrapper _intentgmaps = null;
        Object _mb = null;
        int _result = 0;
        long _t = 0L;
        act_mappa_new parent;
        GeoPointWrapper _geopoint1;

        public ResumableSub_TouchEventsOverlay1_Click(act_mappa_new parent, GeoPointWrapper _geopoint1) {
            this.parent = parent;
            this._geopoint1 = _geopoint1;
        }

        @Override
        public void resume(BA ba, Object[] os) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                // state -1 is the finished state: the inner switch falls through
                                // to return and the sub never resumes again.
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                // try
                                state = 35;
                                // Any exception thrown from here on jumps to state 34, which logs
                                // it and ends the sub instead of propagating.
                                catchState = 34;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 34;
                                _tmp = "";
                                act_mappa_new.zoomLevel = parent.mostCurrent.mapView.getZoom();
                                // The refresh timer stays off while the prompt is open; every exit
                                // path below turns it back on.
                                parent.mostCurrent.refreshTimer.setEnabled(false);
                                continue;
                            case 4:
                                state = 32;
                                // When this box is unchecked the tap only shows the nearest
                                // point's info in the title, with no navigation prompt.
                                if (!parent.mostCurrent._chknavigation.getChecked()) {
                                    state = 6;
                                    continue;
                                }
                                state = 8;
                                continue;
                            case 6:
                                state = 32;
                                _lst = new List();
                                _lst.Initialize();
                                _lst = act_mappa_new._findnearestpoi(_geopoint1);
                                // Index 3 of the returned list is used as the title, so
                                // _findnearestpoi must return at least four entries.
                                parent.mostCurrent._activity.setTitle(BA.ObjectToCharSequence(_lst.Get(3)));
                                continue;
                            case 8:
                                state = 9;
                                _tmp = "";
                                _url = "";
                                _intentgmaps = new IntentWrapper();
                                continue;
                            case 9:
                                state = 12;
                                // A starting point already stored means this tap is the
                                // destination; otherwise the question dialog is shown.
                                if (parent.mostCurrent._puntonavigazione_1.IsInitialized()) {
                                    state = 11;
                                }
                                continue;
                            case 11:
                                // second point chosen: open the route in Google Maps and leave
                                state = 12;
                                parent.mostCurrent._puntonavigazione_2 = _geopoint1;
                                // Builds a directions URL of the form
                                // .../maps/dir/lat1++,+lon1/lat2+,+lon2 from the two stored
                                // points.
                                _url = "https://www.google.it/maps/dir/"
                                        + BA.NumberToString(parent.mostCurrent._puntonavigazione_1.getLatitude())
                                        + "++,+";
                                _url = _url
                                        + BA.NumberToString(parent.mostCurrent._puntonavigazione_1.getLongitude())
                                        + "/"
                                        + BA.NumberToString(parent.mostCurrent._puntonavigazione_2.getLatitude())
                                        + "+,+"
                                        + BA.NumberToString(parent.mostCurrent._puntonavigazione_2.getLongitude());
                                // Both points are cleared before launching so the next tap starts
                                // a new pair; the URL has already captured their coordinates.
                                parent.mostCurrent._puntonavigazione_1.setObject((GeoPoint) Common.Null);
                                parent.mostCurrent._puntonavigazione_2.setObject((GeoPoint) Common.Null);
                                _intentgmaps.Initialize("android.intent.action.VIEW", _url);
                                Common.StartActivity(parent.processBA, _intentgmaps.getObject());
                                parent.mostCurrent.refreshTimer.setEnabled(true);
                                // Leaves the machine without reaching state -1; the timer was
                                // re-enabled just above, so the finally-style state 32 is not
                                // needed here.
                                break;
                            case 12:
                                state = 13;
                                _mb = new Object();
                                _mb = Common.Msgbox2Async(
                                        BA.ObjectToCharSequence(_tmp + "\n\nAttivare la navigazione punto-punto"),
                                        BA.ObjectToCharSequence(B4AApplication.getLabelName()),
                                        "Navigazione punto-punto", "Annulla", "Info",
                                        Common.LoadBitmap(File.getDirAssets(), "domanda.png"),
                                        parent.processBA, true);
                                // Suspends here; when the dialog closes the framework calls resume
                                // again with the button code in os[0], and state 36 picks it up.
                                Common.WaitFor("msgbox_result", parent.processBA, this, _mb);
                                state = 36;
                                break;
                            case 13:
                                state = 31;
                                // CANCEL is the "Annulla" button; any response other than CANCEL
                                // or POSITIVE, including "Info", falls to the reverse-geocoding
                                // branch in state 19.
                                if (_result == DialogResponse.CANCEL) {
                                    state = 15;
                                    continue;
                                }
                                if (_result == DialogResponse.POSITIVE) {
                                    state = 17;
                                    continue;
                                }
                                state = 19;
                                continue;
                            case 15:
                                state = 31;
                                parent.mostCurrent.refreshTimer.setEnabled(true);
                                break;
                            case 17:
                                // remember the starting point and ask for the destination
                                state = 31;
                                // Only the start is stored here; the next tap on the map reaches
                                // state 11 and completes the route.
                                parent.mostCurrent._puntonavigazione_1.Initialize(_geopoint1.getLatitude(),
                                        _geopoint1.getLongitude());
                                utility._show_toast_center(parent.mostCurrent.activityBA, parent.mostCurrent.toastMessage,
                                        "Seleziona la destinazione\n", 16, Colors.Blue, Colors.White, Colors.Transparent, 1000, 1000, 2, 15,
                                        parent.mostCurrent.toastMessage._hpos_left);
                                continue;
                            case 19:
                                state = 20;
                                act_mappa_new.addressDetails = "";
                                // The result is delivered asynchronously; the handler is expected
                                // to fill addressDetails, which is why it is cleared first.
                                parent.mostCurrent.geocoder.GetFromLocation(parent.processBA,
                                        _geopoint1.getLatitude(), _geopoint1.getLongitude(), 1, Common.Null);
                                _t = 0L;
                                continue;
                            case 20:
                                // wait for the geocoder result, giving up after 21 rounds
                                state = 27;
                                // An empty addressDetails means no result has arrived yet.
                                if (act_mappa_new.addressDetails.equals("")) {
                                    state = 22;
                                }
                                continue;
                            case 22:
                                state = 23;
                                // Each round calls _incrementcounter once; the loop runs at most 21
                                // rounds (t from 1 to 21) before giving up.
                                act_mappa_new._incrementcounter(1);
                                _t += 1L;
                                // Each round waits 100 ms, so the geocoder's result event can run
                                // on this thread and fill addressDetails.
                                Common.Sleep(parent.mostCurrent.activityBA, this, 100);
                                break;
                            case 23:
                                state = 26;
                                // After the 21st empty check the loop exits to state 27 with
                                // addressDetails still empty.
                                if (_t > 20L) {
                                    state = 25;
                                }
                                continue;
                            case 25:
                                state = 26;
                                state = 27;
                                continue;
                            case 26:
                                state = 20;
                                continue;
                            case 27:
                                state = 30;
                                if (!act_mappa_new.addressDetails.equals("")) {
                                    state = 29;
                                }
                                continue;
                            case 29:
                                state = 30;
                                // _tmp keeps a copy of the address, but it is not used again on
                                // this path.
                                _tmp = act_mappa_new.addressDetails + "\n\n";
                                continue;
                            case 30:
                                state = 31;
                                // Coordinates are appended even when no address arrived, so the
                                // box always shows at least Lat and Lon.
                                act_mappa_new.addressDetails = act_mappa_new.addressDetails
                                        + " Lat: " + BA.NumberToString(_geopoint1.getLatitude()) + "\n";
                                act_mappa_new.addressDetails = act_mappa_new.addressDetails
                                        + " Lon: " + BA.NumberToString(_geopoint1.getLongitude()) + "\n";
                                Common.MsgboxAsync(BA.ObjectToCharSequence(act_mappa_new.addressDetails),
                                        BA.ObjectToCharSequence(B4AApplication.getLabelName()), parent.processBA);
                                continue;
                            case 31:
                                state = 32;
                                continue;
                            case 32:
                                state = 35;
                                parent.mostCurrent.refreshTimer.setEnabled(true);
                                continue;
                            case 34:
                                state = 35;
                                catchState = 0;
                                // Logs the last exception, turns the refresh timer back on and ends
                                // the sub; state 35 clears catchState so later errors propagate.
                                Common.LogImpl("54587596",
                                        BA.ObjectToString(Common.LastException(parent.mostCurrent.activityBA)), 0);
                                parent.mostCurrent.refreshTimer.setEnabled(true);
                                continue;
                            case 35:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 36:
                                state = 13;
                                // The dialog result arrives boxed in the first resume argument;
                                // state 13 then branches on it.
                                _result = (Integer) os[0];
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    // With catchState 0 no handler is active, so the exception leaves resume;
                    // otherwise execution continues at the handler state.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    parent.processBA.setLastException(e);
                }
            }
        }
    }

    public static class ResumableSub_sv_ItemClick extends BA.ResumableSub {
        String _mp3url = "";
        _listagps _lst = null;
        String _pathdir = "";
        String[] _row = null;
        List _sources = null;
        act_mappa_new parent;
        int _pos;
        Object _value;

        public ResumableSub_sv_ItemClick(act_mappa_new parent, int _pos, Object _value) {
            this.parent = parent;
            this._pos = _pos;
            this._value = _value;
        }

        @Override
        public void resume(BA ba, Object[] os) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                _mp3url = "";
                                // _lst and _pathdir are set up but not used in the states below.
                                _lst = new _listagps();
                                _pathdir = "";
                                _row = new String[0];
                                Arrays.fill(_row, "");
                                continue;
                            case 1:
                                // try
                                state = 6;
                                // Only the Release call is covered; an exception there is logged
                                // and execution continues at state 6.
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 6;
                                catchState = 5;
                                // Releases any earlier playback before the player is reinitialised
                                // for the new item.
                                parent.mostCurrent.utilityHelper._mediaplayer.Release();
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                Common.LogImpl("55046286",
                                        BA.ObjectToString(Common.LastException(parent.mostCurrent.activityBA)), 0);
                                continue;
                            case 6:
                                state = 7;
                                // catchState 0 from here on: any later exception leaves resume
                                // uncaught.
                                catchState = 0;
                                // Each distanceList entry is a ';'-separated row; field 1 names
                                // both the folder and the mp3 file, so a row with fewer than two
                                // fields throws here, outside any handler.
                                _row = Regex.Split(";", BA.ObjectToString(parent.mostCurrent.distanceList.Get(_pos)));
                                parent.mostCurrent.utilityHelper._mediaplayer.Initialize(parent.processBA, "mediaplay");
                                _sources = new List();
                                _sources.Initialize();
                                // For example, with field 1 equal to "A7" the URL ends in
                                // ".../A7/A7.mp3".
                                _mp3url = "http://" + parent.mostCurrent.utilityHelper._site_host
                                        + "/" + parent.mostCurrent.utilityHelper._site_folder
                                        + "/" + parent.mostCurrent.utilityHelper._directory_lista_geomap
                                        + "/" + parent.mostCurrent.utilityHelper._year_folder
                                        + "/" + _row[1] + "/" + _row[1] + ".mp3";
                                _sources.Add(parent.mostCurrent.utilityHelper._mediaplayer.CreateUriSource(_mp3url));
                                parent.mostCurrent.utilityHelper._mediaplayer.Prepare(
                                        parent.mostCurrent.utilityHelper._mediaplayer.CreateListSource(_sources));
                                continue;
                            case 7:
                                state = 14;
                                // Playback starts only when this box is checked; otherwise the
                                // player is just prepared and the sub ends.
                                if (parent.mostCurrent._chkvoice.getChecked()) {
                                    state = 9;
                                }
                                continue;
                            case 9:
                                state = 10;
                                // The flag stays true for the whole playback and is cleared only
                                // in state 13 once the position reaches the duration.
                                act_mappa_new.audioPlaying = true;
                                parent.mostCurrent.utilityHelper._mediaplayer.Play();
                                // The first one-second pause gives playback time to start before
                                // position is compared with duration.
                                Common.Sleep(parent.mostCurrent.activityBA, this, 1000);
                                state = 15;
                                break;
                            case 10:
                                // wait until playback reaches the end
                                state = 13;
                                // Polls about once per millisecond; if position never reaches
                                // duration the flag is never reset.
                                if (parent.mostCurrent.utilityHelper._mediaplayer.getPosition()
                                        < parent.mostCurrent.utilityHelper._mediaplayer.getDuration()) {
                                    state = 12;
                                }
                                continue;
                            case 12:
                                state = 10;
                                // Each Sleep suspends the sub; state 16 receives the resume and
                                // returns to the check in state 10.
                                Common.Sleep(parent.mostCurrent.activityBA, this, 1);
                                state = 16;
                                break;
                            case 13:
                                state = 14;
                                act_mappa_new.audioPlaying = false;
                                continue;
                            case 14:
                                state = -1;
                                continue;
                            case 15:
                                state = 10;
                                continue;
                            case 16:
                                state = 10;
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
                    parent.processBA.setLastException(e);
                }
            }
        }
    }

	/**
	 * Releases the speech engine and the media player, stops the media timer, clears the mp3 file name
	 * and then waits until speech has finished (utility._speaking_finished).
	 */
	public static class ResumableSub_ripete_descrizione extends BA.ResumableSub {
		act_mappa_new parent;
		public ResumableSub_ripete_descrizione(act_mappa_new parent) {
			this.parent = parent;
		}
		@Override
		public void resume(BA ba, Object[] result) throws Exception{

        // Each pass runs one state. catchState is set before a step runs; if that step throws, the
        // loop jumps to catchState, and a catchState of 0 rethrows to the caller.
        while (true) {
            try {
            switch (state) {
                case -1:return;
                case 0:
                    this.state = 1;
                    break;
                case 1:
                    this.state = 21;
                    this.catchState = 20;
                    // Everything that follows is inside an outer handler, state 20, that logs any
                    // failure and ends the sub.
                    this.state = 3;
                    break;
                case 3:
                    this.state = 4;
                    this.catchState = 20;
                    break;
                case 4:
                    this.state = 9;
                    this.catchState = 8;
                    // The speech release has its own handler, so a failure there is logged and the
                    // media player is still released.
                    this.state = 6;
                    break;
                case 6:
                    this.state = 9;
                    this.catchState = 8;
                    mostCurrent.tts.Release();
                    break;
                case 8:
                    this.state = 9;
                    this.catchState = 20;
                    Common.LogImpl("58454151",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                    break;
                case 9:
                    this.state = 14;
                    this.catchState = 20;
                    this.catchState = 13;
                    // The media player release is also guarded on its own, so the timer is still
                    // stopped when it fails.
                    this.state = 11;
                    break;
                case 11:
                    this.state = 14;
                    this.catchState = 13;
                    utility._mediaplayer.Release();
                    break;
                case 13:
                    this.state = 14;
                    this.catchState = 20;
                    Common.LogImpl("58454157",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                    break;
                case 14:
                    this.state = 15;
                    this.catchState = 20;
                    mostCurrent.mediaTimer.setEnabled(false);
                    // Clearing the file name before the refresh leaves the label empty.
                    utility._mp3filename = "";
                    _refreshmedialabel();
                    break;
                case 15:
                    // keeps yielding until the flag is set
                    this.state = 18;
                    if (utility._speaking_finished == false) {
                        this.state = 17;
                    }
                    break;
                case 17:
                    this.state = 15;
                    // A zero delay only yields to the message loop. The state set just before is
                    // overwritten, so execution resumes at 22, which goes back to 15 and tests the
                    // flag again.
                    Common.Sleep(mostCurrent.activityBA, this, 0);
                    this.state = 22;
                    return;
                case 18:
                    this.state = 21;
                    break;
                case 20:
                    this.state = 21;
                    this.catchState = 0;
                    Common.LogImpl("58454170",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                    break;
                case 21:
                    this.state = -1;
                    this.catchState = 0;
                    break;
                case 22:
                    this.state = 15;
                    break;
                }
            } catch (Exception e) {
                if (catchState == 0) {
                    throw e;
                }
                state = catchState;
                processBA.setLastException(e);
            }
            }
        }
    }

	/**
	 * Runs for every location fix. A geocoding lookup and a write happen only once
	 * _fix_count has reached _fix_limit.
	 */
	public static class ResumableSub_MyLocationOverlay1_LocationChanged extends BA.ResumableSub {

		public ResumableSub_MyLocationOverlay1_LocationChanged(act_mappa_new parent,
				LocationWrapper _newlocation, boolean _isfirstfix) {
			this.parent = parent;
			this._newlocation = _newlocation;
			this._isfirstfix = _isfirstfix;
		}

		act_mappa_new parent;

		LocationWrapper _newlocation;
		boolean _isfirstfix;

		boolean _result = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				try {
				switch (state) {
				case -1:
					return;

                case 0:
                    this.state = 1;
                    break;

                case 1:
                    this.state = 26;
                    this.catchState = 25;
                    this.state = 3;
                    break;

                case 3:
                    this.state = 4;
                    this.catchState = 25;
                    break;

                case 4:
                    this.state = 9;
                    // This counts fixes up to the limit. With a count of 3 and an index starting
                    // at 0, the third fix brings the index to 3 and triggers the lookup.
                    if (utility._fix_count<utility._fix_limit) {
                        this.state = 6;
                    }
                    break;

                case 6:
                    this.state = 9;
                    utility._fix_count++;
                    break;

                case 9:
                    this.state = 10;
                    break;

                case 10:
                    this.state = 23;
                    // This uses equality, not a threshold. After a write, the index passes the
                    // count and no later fix matches until the index is reset.
                    if (utility._fix_count==utility._fix_limit) {
                        this.state = 12;
                    }
                    break;

                case 12:
                    this.state = 13;
                    // Asks for at most one result. "myl" is only the tag handed back as the data
                    // argument of _geocoder1_geocodedone.
                    mostCurrent.geocoder.GetFromLocation(processBA,_newlocation.getLatitude(),_newlocation.getLongitude(),1,"myl");
                    break;

                case 13:
                    this.state = 22;
                    // With no geocoded address nothing is written and the index stays equal to the count,
                    // so every later fix repeats the lookup.
                    if (utility._geocoded_address.equals("")==false) {
                        this.state = 15;
                    }
                    break;

                case 15:
                    this.state = 16;
                    break;

                case 16:
                    this.state = 21;
                    this.catchState = 20;
                    this.state = 18;
                    break;

                case 18:
                    this.state = 21;
                    this.catchState = 20;
                    // Waits for the starter's "complete" event. It sends the FTP host along
                    // with the site folder and the geocoded address joined by ';'.
                    Common.WaitFor("complete", processBA, this, Common.CallSubNew3(processBA, starter.getObject(), "WritingTel", utility._ftp_host, utility._site_folder+";"+utility._geocoded_address));
                    this.state = 27;
                    return;

                case 27:
                    this.state = 21;
                    // The first event argument is the write outcome. The index is bumped whatever
                    // the outcome, which stops later lookups.
                    _result = (Boolean) result[0];
                    utility._fix_count++;
                    break;

                case 20:
                    this.state = 21;
                    this.catchState = 25;
                    // A failed write is logged here and the sub still finishes normally through
                    // state 21.
                    Common.LogImpl("54784139",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                    break;

                case 21:
                    this.state = 22;
                    this.catchState = 25;
                    break;

                case 22:
                    this.state = 23;
                    break;

                case 23:
                    this.state = 26;
                    break;

                case 25:
                    this.state = 26;
                    this.catchState = 0;
                    Common.LogImpl("54784144",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                    break;

                case 26:
                    this.state = -1;
                    this.catchState = 0;
                    break;
                }
				} catch (Exception e) {
					if (catchState == 0) {
						throw e;
					}
					state = catchState;
					processBA.setLastException(e);
				}
			}
		}
	}

    /**
     * Locals of the old POI load. The class has no resume of its own and nothing starts it
     * (startLoadPOI has no caller), so none of these fields is used.
     */
    public static class ResumableSub_LoadPOIold extends BA.ResumableSub {

        int limit27;
        int limit58;
        int limit85;
        int step27;
        int step58;
        int step85;
        int _riga = 0;
        String _tmp = "";
        String _tmpdir = "";
        boolean _updatefile = false;
        String _dircorrente = "";
        String _subdircorrente = "";
        String _filescorrente = "";
        String _nomefileupdate = "";
        String _elencopoipresenti = "";
        anywheresoftware.b4a.objects.drawable.BitmapDrawable _icon1 = null;
        anywheresoftware.b4a.objects.drawable.BitmapDrawable _icon2 = null;
        boolean _flg_mp4 = false;
        boolean _flg_mp3 = false;
        boolean _flg_jpg = false;
        String _serverpath = "";
        boolean _success = false;
        anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper[] _folders = null;
        anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper[] _files = null;
        int _i = 0;
        anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper[] _subfolders = null;
        anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper[] _subfiles = null;
        long _ticknow = 0L;
        int _j = 0;
        anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper[] _poifolders = null;
        anywheresoftware.b4a.net.FTPWrapper.FTPFileWrapper[] _poifiles = null;
        int _z = 0;
        uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyOverlayItemWrapper _poimarker = null;
        double _plat = 0;
        double _plon = 0;
        String _plats = "";
        String _plons = "";
        act_mappa_new parent;
        public ResumableSub_LoadPOIold(act_mappa_new parent) {
            this.parent = parent;
        }
    }

// Downloads a URL and saves it to _dir/_filename; the result is the job's success flag.
public static class ResumableSub_DownloadAndSave extends BA.ResumableSub {
public ResumableSub_DownloadAndSave(com.velrotor.GeomapVT.act_mappa_new parent, String _url,String _dir,String _filename) {
this.parent = parent;
this._url = _url;
this._dir = _dir;
this._filename = _filename;
}
com.velrotor.GeomapVT.act_mappa_new parent;
String _url;
String _dir;
String _filename;
anywheresoftware.b4a.samples.httputils2.httpjob _job = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _output = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {

            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;

            case 1:
//try
this.state = 20;
this.catchState = 19;
// Outer try region: any exception not caught by the inner handler lands in state 19, and state 20
// is the common exit.
this.state = 3;
if (true) break;

            case 3:
this.state = 4;
this.catchState = 19;
_job = new anywheresoftware.b4a.samples.httputils2.httpjob();
_job._initialize(processBA,"",com.velrotor.GeomapVT.act_mappa_new.getObject());
if (true) break;

            case 4:
//if
this.state = 17;
// The download only runs when the network is available; otherwise control skips straight to state 17,
// releasing the job and returning its success flag, which was never set by a download.
if (parent.mostCurrent._routinecomuni._isnetworkavailable(mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 6;
}if (true) break;

            case 6:
this.state = 7;
;
if (true) break;

            case 7:
//try
this.state = 16;
// Inner try region around the download and file write; failures here go to state 15, log, and
// still reach the release in state 17.
this.catchState = 15;
this.state = 9;
if (true) break;

            case 9:
this.state = 10;
this.catchState = 15;
_job._download(_url);
// Suspends until the job's "jobdone" event fires; execution resumes in state 21 with the finished
// job in result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", parent.processBA, this, _job);
this.state = 21;
return;
case 21:
this.state = 10;
_job = (anywheresoftware.b4a.samples.httputils2.httpjob) result[0];
;
if (true) break;

case 10:
//if
this.state = 13;
if (_job._success) { 
this.state = 12;
;}if (true) break;

case 12:
this.state = 13;
_output = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
 // Opens with append False, so an existing file of the same name is overwritten.
 _output = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_dir,_filename,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.File.Copy2(_job._getinputstream().getObject(),_output.getObject());
 _output.Close();
;
// This flag is set only after the copy and close complete without an exception.
parent.mostCurrent.utilityHelper._download_done = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 13:
this.state = 16;
;
 if (true) break;

case 15:
this.state = 16;
this.catchState = 19;
// Errors from the download or the file write are logged here and not rethrown; the file is closed
// and the caller sees no success.
anywheresoftware.b4a.keywords.Common.LogImpl("57798801",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
if (_output != null && _output.IsInitialized()) _output.Close();
_job._success = false;
 if (true) break;

case 16:
this.state = 17;
this.catchState = 19;
;
 if (true) break;

case 17:
this.state = 20;
// Reached on every path that does not end in the outer handler, so the job is released whether or
// not it succeeded.
_job._release();
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_job._success);
return;

case 19:
this.state = 20;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("57798807",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 20:
this.state = -1;
this.catchState = 0;
;
 if (true) break;
}
        }
        catch (Exception e) {
            // outside any try block the exception propagates; otherwise jump to its handler state
            if (catchState == 0)
                throw e;
            else {
                // Control loops back into the switch at the handler state, with the exception
                // stored so LastException can read it.
                state = catchState;
                processBA.setLastException(e);
            }
        }
}
}
}

/**
 * Resumable state for loading the point-of-interest list; the limit and step fields hold loop
 * bounds across suspensions.
 */
public static class ResumableSub_CaricaListaPOI extends BA.ResumableSub {
int limit103;
int limit47;
int limit58;
int limit84;
int limit85;
int step103;
int step47;
int step58;
int step84;
int step85;
int _i = 0;
int _j = 0;
String _poiname = "";
String _tmp2 = "";
int _prog = 0;
String _progressivo = "";
List _namerows = null;
String _dirloc = "";
String _pathdir = "";
String _poifilesstr = "";
LocationWrapper _gpslocation = null;
String[] _listapoidirfiles = null;
String _leggicoor = "";
String[] _row = null;
GeoPointWrapper _punto = null;
int _dist = 0;
int _cc = 0;
String _distancetext = "";
com.velrotor.GeomapVT.act_mappa_new parent;

public ResumableSub_CaricaListaPOI(com.velrotor.GeomapVT.act_mappa_new parent) {
this.parent = parent;
}

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
try {

        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_i = 0;
_j = 0;
_poiname = "";
_tmp2 = "";
_prog = 0;
_progressivo = "";
_namerows = new List();
_dirloc = "";
_pathdir = "";
_poifilesstr = "";
// The button colour marks the loading phase: red while starting, then magenta, cyan, yellow and
// white at the end.
parent.mostCurrent.poiSpinnerButton.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
if (true) break;

case 1:
//if
this.state = 6;
if (parent.mostCurrent.gpsCheckBox.getChecked()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
parent.mostCurrent.myLocationOverlay.setMyLocationEnabled(anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 5:
this.state = 6;
_gpslocation = new LocationWrapper();
_gpslocation = parent.mostCurrent.myLocationOverlay.getLastFix();
// Before the first fix currentPoint keeps its position.
if (_gpslocation.IsInitialized()) {
currentPoint.Initialize(_gpslocation.getLatitude(),_gpslocation.getLongitude());
}
 if (true) break;

case 6:
this.state = 7;
_pathdir = anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+"/"+parent.mostCurrent.utilityHelper._site_folder+"/"+parent.mostCurrent.utilityHelper._directory_lista_geomap+"/"+parent.mostCurrent.utilityHelper._year_folder+"/";
_poifilesstr = anywheresoftware.b4a.keywords.Common.File.ReadString(_pathdir,"ListaFiles.txt");
_listapoidirfiles = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_poifilesstr);
 if (true) break;

case 7:
//if
this.state = 16;
if (parent.mostCurrent.listView.IsInitialized()) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = 15;
// Removing a list view that was never added may throw; the handler only logs it, so a fresh list
// view is always built next.
this.catchState = 14;
this.state = 12;
if (true) break;

case 12:
this.state = 15;
this.catchState = 14;
parent.mostCurrent.listView.RemoveView();
 if (true) break;

case 14:
this.state = 15;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("58126500",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 15:
this.state = 16;
this.catchState = 0;
 if (true) break;

case 16:
this.state = 17;
parent.mostCurrent.listView.Initialize(mostCurrent.activityBA,"sv");
parent.mostCurrent.listView.setTop(0);
parent.mostCurrent.listView.setLeft(0);
parent.mostCurrent.listView.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA));
parent.mostCurrent.listView.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA));
parent.mostCurrent.listView.setFastScrollEnabled(anywheresoftware.b4a.keywords.Common.True);
parent.mostCurrent.listView.getTwoLinesAndBitmap().Label.setTextSize(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (1.6),mostCurrent.activityBA));
parent.mostCurrent.listView.getTwoLinesAndBitmap().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
parent.mostCurrent.listView.getTwoLinesAndBitmap().SecondLabel.setTextSize(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (1.3),mostCurrent.activityBA));
parent.mostCurrent.listView.getTwoLinesAndBitmap().SecondLabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.DarkGray);
parent.mostCurrent.listView.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
parent.mostCurrent.mapPanel.AddView(parent.mostCurrent.listView.getObject(),parent.mostCurrent.listView.getLeft(),parent.mostCurrent.listView.getTop(),parent.mostCurrent.listView.getWidth(),parent.mostCurrent.listView.getHeight());
parent.mostCurrent.listView.getTwoLinesAndBitmap().setItemHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent(9,mostCurrent.activityBA));
parent.mostCurrent.distanceList.Initialize();
_namerows.Initialize();
parent.mostCurrent.distanceList.Clear();
_namerows.Clear();
parent.mostCurrent.poiSpinnerButton.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Magenta);
 if (true) break;

case 17:
this.state = 44;
this.catchState = 43;
this.state = 19;
if (true) break;

case 19:
this.state = 20;
this.catchState = 43;
if (true) break;

case 20:
//for
this.state = 41;
step47 = 1;
limit47 = _listapoidirfiles.length-1;
_i = 0 ;
this.state = 99;
if (true) break;

case 22:
this.state = 23;
if (true) break;

case 23:
//if
this.state = 40;
// Only entries of the form "F:name.csv" count as points; the name after the prefix and without its
// four-character extension is both the display name and the subfolder holding the point's files.
if (_listapoidirfiles[_i].startsWith("F:") && _listapoidirfiles[_i].toLowerCase().indexOf(".csv")>0) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 26;
_poiname = _listapoidirfiles[_i].substring(2);
// name without the extension
_poiname = _poiname.substring(0,_poiname.length()-4);
_tmp2 = _listapoidirfiles[_i].substring(2);
// The coordinate file is read from the subfolder named after the point, e.g. "F:Tower.csv" is read
// as Tower.csv in folder "Tower/".
_leggicoor = anywheresoftware.b4a.keywords.Common.File.ReadString(_pathdir+"/"+_tmp2.substring(0,_tmp2.length()-4)+"/",_tmp2);
_row = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_leggicoor);
_punto = new GeoPointWrapper();
// The first two fields of the point file are parsed as latitude and longitude; a missing or
// non-numeric field throws and ends the whole scan through the outer handler.
_punto.Initialize(Double.parseDouble(_row[0]),Double.parseDouble(_row[1]));
// The distance is cut to whole metres; with the GPS box unchecked, currentPoint keeps whatever
// position it was last given.
_dist = (int) (currentPoint.GetDistanceTo(_punto.getObject()));
 if (true) break;

case 26:
this.state = 39;
this.catchState = 38;
this.state = 28;
if (true) break;

case 28:
this.state = 29;
this.catchState = 38;
if (true) break;

case 29:
//for
this.state = 36;
step58 = 1;
limit58 = parent.mostCurrent.distanceList.getSize()-1;
_j = 0 ;
this.state = 101;
if (true) break;

case 31:
this.state = 32;
if (true) break;

case 32:
//if
// a distance already in the list is moved up by one metre, so each entry can be matched later
this.state = 35;
// The list holds only whole-metre distances, so one already present makes this point move up by
// one metre; the distance then stays the key that later finds the name for its sorted slot. After
// each bump the pass starts over, so the new value is checked against every entry, e.g. with 121
// and 120 present a new 120 becomes 122.
if (_dist==BA.ObjectToNumber(parent.mostCurrent.distanceList.Get(_j))) { 
this.state = 34;
}if (true) break;

case 34:
this.state = 35;
_dist = _dist+1;
_j = -1;
 if (true) break;

case 35:
this.state = 102;
if (true) break;

case 36:
this.state = 39;
parent.mostCurrent.distanceList.Add(_dist);
// Each name row is "distance;name;lat,lon", so splitting it on ";" later yields the distance, the
// name and the coordinate pair.
_namerows.Add(BA.NumberToString(_dist)+";"+_poiname+";"+_row[0]+","+_row[1]);
 if (true) break;

case 38:
this.state = 39;
this.catchState = 43;
anywheresoftware.b4a.keywords.Common.LogImpl("58126557",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 39:
this.state = 40;
this.catchState = 43;
 if (true) break;

case 40:
this.state = 100;
if (true) break;

case 41:
this.state = 44;
if (true) break;

case 43:
this.state = 44;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA).getObject()),BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Application.getLabelName()),mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.LogImpl("58126564",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 44:
this.state = 45;
this.catchState = 0;
parent.mostCurrent.distanceList.Sort(anywheresoftware.b4a.keywords.Common.True);
_prog = 0;
// The quotient is truncated, so with up to 33 points it is zero and is raised to one below; with
// 100 points it is 99/33 = 3.
_j = (int) ((parent.mostCurrent.distanceList.getSize()-1)/(double)33);
 if (true) break;

case 45:
//if
this.state = 48;
if (_j==0) { 
this.state = 47;
}if (true) break;

case 47:
this.state = 48;
_j = 1;
 if (true) break;

case 48:
this.state = 49;
// progress indicator shown in the toast
_progressivo = "\u25a0";
parent.mostCurrent.poiSpinnerButton.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Cyan);
// A zero-length sleep returns here and resumes on a later message, letting the screen redraw the
// button colour before the long matching loops.
anywheresoftware.b4a.keywords.Common.Sleep(mostCurrent.activityBA,this,0);
this.state = 103;
return;
case 103:
this.state = 49;
if (true) break;

case 49:
this.state = 72;
this.catchState = 71;
this.state = 51;
if (true) break;

case 51:
this.state = 52;
this.catchState = 71;
if (true) break;

case 52:
//for
this.state = 69;
step84 = 1;
limit84 = parent.mostCurrent.distanceList.getSize()-1;
_i = 0 ;
this.state = 104;
if (true) break;

case 54:
this.state = 55;
if (true) break;

case 55:
//for
this.state = 68;
step85 = 1;
limit85 = _namerows.getSize()-1;
_cc = 0 ;
this.state = 106;
if (true) break;

case 57:
this.state = 58;
if (true) break;

case 58:
this.state = 67;
this.catchState = 66;
this.state = 60;
if (true) break;

case 60:
this.state = 61;
this.catchState = 66;
_row = anywheresoftware.b4a.keywords.Common.Regex.Split(";",BA.ObjectToString(_namerows.Get(_cc)));
 if (true) break;

case 61:
//if
// the sorted distance gets the name and coordinates of its point appended
this.state = 64;
// The match is by text: the sorted entry is turned to a string and compared with the first field
// of each name row, so the number written into the name row and the one in the distance list must
// format the same way.
if (_row[0].equals(BA.ObjectToString(parent.mostCurrent.distanceList.Get(_i)))) { 
this.state = 63;
}if (true) break;

case 63:
this.state = 64;
parent.mostCurrent.distanceList.Set(_i,BA.ObjectToString(parent.mostCurrent.distanceList.Get(_i))+";"+_row[1]+";"+_row[2]);
// Leaves the inner loop at the first match, so each sorted slot takes exactly one name row.
this.state = 68;
if (true) break;

case 64:
this.state = 67;
if (true) break;

case 66:
this.state = 67;
this.catchState = 71;
anywheresoftware.b4a.keywords.Common.LogImpl("58126601",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 67:
this.state = 107;
this.catchState = 71;
if (true) break;

case 68:
this.state = 105;
if (true) break;

case 69:
this.state = 72;
if (true) break;

case 71:
this.state = 72;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("58126607",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 72:
this.state = 73;
this.catchState = 0;
parent.mostCurrent.poiSpinnerButton.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
if (true) break;

case 73:
this.state = 94;
this.catchState = 93;
this.state = 75;
if (true) break;

case 75:
this.state = 76;
this.catchState = 93;
_progressivo = "\u25a0\u25a0\u25a0";
 if (true) break;

case 76:
//for
// the list view gets the first twelve points
this.state = 91;
step103 = 1;
// The view always takes twelve rows; with fewer than twelve points the read past the end throws
// and the remaining rows are skipped through the outer handler.
limit103 = 12-1;
_i = 0 ;
this.state = 108;
if (true) break;

case 78:
this.state = 79;
parent.mostCurrent.utilityHelper._show_toast_center(mostCurrent.activityBA,parent.mostCurrent.toastMessage,_progressivo,18,anywheresoftware.b4a.keywords.Common.Colors.Green,anywheresoftware.b4a.keywords.Common.Colors.Black,anywheresoftware.b4a.keywords.Common.Colors.Blue,anywheresoftware.b4a.keywords.Common.Colors.Transparent,60000,3,15,parent.mostCurrent.toastMessage._hpos_left);
_row = anywheresoftware.b4a.keywords.Common.Regex.Split(";",BA.ObjectToString(parent.mostCurrent.distanceList.Get(_i)));
_distancetext = _row[0];
if (true) break;

case 79:
//if
this.state = 84;
// A zero distance shows no metre count in the second line.
if ((_distancetext).equals("0")) { 
this.state = 81;
}else {
this.state = 83;
}if (true) break;

case 81:
this.state = 84;
_distancetext = "";
 if (true) break;

case 83:
this.state = 84;
_distancetext = _distancetext+" mt da ";
 if (true) break;

case 84:
this.state = 85;
_poiname = parent.mostCurrent.utilityHelper._togli_underscore(mostCurrent.activityBA,_row[1]);
_tmp2 = _row[1];
if (true) break;

case 85:
this.state = 90;
this.catchState = 89;
this.state = 87;
if (true) break;

case 87:
this.state = 90;
this.catchState = 89;
parent.mostCurrent.listView.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_poiname),BA.ObjectToCharSequence("("+_distancetext+"GPS - ["+_row[2]+"])"),anywheresoftware.b4a.keywords.Common.LoadBitmap(_pathdir+"/"+_tmp2+"/",_tmp2+".jpg").getObject());
 if (true) break;

case 89:
// the image could not be loaded: the row is added without it
this.state = 90;
this.catchState = 93;
parent.mostCurrent.listView.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_poiname),BA.ObjectToCharSequence("("+_distancetext+"GPS - ["+_row[2]+"])"),(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
anywheresoftware.b4a.keywords.Common.LogImpl("58126632",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 90:
this.state = 109;
this.catchState = 93;
_progressivo = _progressivo+"\u25a0\u25a0\u25a0";
 if (true) break;

case 91:
this.state = 94;
if (true) break;

case 93:
this.state = 94;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("58126639",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 94:
this.state = 95;
this.catchState = 0;
parent.mostCurrent.poiSpinnerButton.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
parent.mostCurrent.utilityHelper._clear_toast(mostCurrent.activityBA,parent.mostCurrent.toastMessage);
if (true) break;

case 95:
//if
this.state = 98;
// The usage hint is shown only when the GPS box is unchecked.
if (anywheresoftware.b4a.keywords.Common.Not(parent.mostCurrent.gpsCheckBox.getChecked())) { 
this.state = 97;
}if (true) break;

case 97:
this.state = 98;
_progressivo = "\nAudio     POI: cliccare riga POI\n";
_progressivo = _progressivo+"Seleziona POI: cliccare a lungo su riga POI\n";
parent.mostCurrent.utilityHelper._show_toast_center(mostCurrent.activityBA,parent.mostCurrent.toastMessage,_progressivo,18,anywheresoftware.b4a.keywords.Common.Colors.Green,anywheresoftware.b4a.keywords.Common.Colors.Black,anywheresoftware.b4a.keywords.Common.Colors.Blue,anywheresoftware.b4a.keywords.Common.Colors.Transparent,3000,3,15,parent.mostCurrent.toastMessage._hpos_left);
 if (true) break;

case 98:
this.state = -1;
if (true) break;

case 99:
//for
this.state = 41;
if ((step47 > 0 && _i <= limit47) || (step47 < 0 && _i >= limit47)) this.state = 22;
if (true) break;
case 100:
this.state = 99;
_i = (0 + _i + step47) ;
if (true) break;

case 101:
//for
this.state = 36;
if ((step58 > 0 && _j <= limit58) || (step58 < 0 && _j >= limit58)) this.state = 31;
if (true) break;
case 102:
this.state = 101;
_j = (0 + _j + step58) ;
if (true) break;

case 104:
//for
this.state = 69;
if ((step84 > 0 && _i <= limit84) || (step84 < 0 && _i >= limit84)) this.state = 54;
if (true) break;
case 105:
this.state = 104;
_i = (0 + _i + step84) ;
if (true) break;

case 106:
//for
this.state = 68;
if ((step85 > 0 && _cc <= limit85) || (step85 < 0 && _cc >= limit85)) this.state = 57;
if (true) break;
case 107:
this.state = 106;
_cc = (0 + _cc + step85) ;
if (true) break;

case 108:
//for
this.state = 91;
if ((step103 > 0 && _i <= limit103) || (step103 < 0 && _i >= limit103)) this.state = 78;
if (true) break;
case 109:
this.state = 108;
_i = (0 + _i + step103) ;
if (true) break;
}
}
catch (Exception e) {
if (catchState == 0) {
throw e;
}
// Exceptions inside a guarded block jump to its handler state and resume the loop; outside any
// block (catchState 0) they propagate to the caller.
state = catchState;
processBA.setLastException(e);
}
}
}
}

// Shows (and optionally speaks) the distance to the nearest point of interest.
public static class ResumableSub_CalcolateDistance extends BA.ResumableSub {

public ResumableSub_CalcolateDistance(com.velrotor.GeomapVT.act_mappa_new parent) {
this.parent = parent;
}
com.velrotor.GeomapVT.act_mappa_new parent;
List _lst = null;
String _tmpdistanza = "";
String _distanzametri = "";
int _dist = 0;
String _allpoitext = "";
String[] _poistr = null;
int _i = 0;
String[] _poirecord = null;
JavaObject _jo = null;
int step82;
int limit82;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1: {
                            return;
                        }
                        case 0: {
                            state = 1;
                            _lst = new List();
                            continue;
                        }
                        // With _voicephrasetext equal to "x" nothing is shown or spoken.
                        case 1: {
                            state = 4;
                            if (parent.mostCurrent.utilityHelper._voicephrasetext.equals("x")) {
                                state = 3;
                            }
                            continue;
                        }
                        case 3: {
                            state = 4;
                            return;
                        }
                        // While the list view is visible the title is left alone, so the list
                        // screen is not overwritten.
                        case 4: {
                            state = 7;
                            if (parent.mostCurrent.listView.getVisible()) {
                                state = 6;
                            }
                            continue;
                        }
                        case 6: {
                            state = 7;
                            return;
                        }
                        // Opens the outer try: any failure from here on goes to case 143, which
                        // logs it and ends the routine.
                        case 7: {
                            state = 144;
                            this.catchState = 143;
                            state = 9;
                            continue;
                        }
                        case 9: {
                            state = 10;
                            this.catchState = 143;

                            // The initialised list is replaced by _findnearestpoi's result; the
                            // size and empty-name checks below guard against having no POI.
                            _lst.Initialize();
                            _lst = _findnearestpoi(currentPoint);
                            continue;
                        }
                        case 10: {
                            state = 141;
                            if (_lst.getSize() > 0) {
                                state = 12;
                            }
                            continue;
                        }
                        case 12: {
                            state = 13;
                            continue;
                        }
                        // An empty name at index 0 means no POI was found, so the title and
                        // announcement are skipped.
                        case 13: {
                            state = 140;
                            if (!_lst.Get(0).equals("")) {
                                state = 15;
                            }
                            continue;
                        }
                        case 15: {
                            state = 16;
                            // This plain title is shown even outside the alert distance; within
                            // it, case 87 replaces it.
                            parent.mostCurrent._activity.setTitle(BA.ObjectToCharSequence("sei a " + BA.ObjectToString(_lst.Get(5)) + " metri da " + parent.mostCurrent.utilityHelper._togli_underscore(mostCurrent.activityBA, BA.ObjectToString(_lst.Get(0)))));
                            continue;
                        }
                        case 16: {
                            state = 139;
                            // Only POIs within _distanza_da_poi metres are announced. With 0 that
                            // means a distance of 0 or less.
                            if (BA.ObjectToNumber(_lst.Get(5)) <= _distanza_da_poi) {
                                state = 18;
                            }
                            continue;
                        }
                        case 18: {
                            state = 19;
                            _tmpdistanza = "";
                            _distanzametri = "";
                            continue;
                        }
                        case 19: {
                            state = 24;
                            // Up to 10 m the text says "pochi metri" instead of a number; case 21
                            // gives e.g. "35 metri da <name>".
                            if (BA.ObjectToNumber(_lst.Get(5)) > 10) {
                                state = 21;
                            } else {
                                state = 23;
                            }
                            continue;
                        }
                        case 21: {
                            state = 24;
                            _distanzametri = BA.ObjectToString(_lst.Get(5)) + " metri da " + BA.ObjectToString(_lst.Get(3));
                            continue;
                        }
                        case 23: {
                            state = 24;
                            _distanzametri = "pochi metri da " + BA.ObjectToString(_lst.Get(3));
                            continue;
                        }
                        case 24: {
                            state = 25;
                            _dist = 0;
                            continue;
                        }
                        // _dist is the change since the last reading for the selected travel mode.
                        // For example, a last car distance of 400 and a current one of 380 give
                        // 20. If no radio button is checked, _dist stays 0.
                        case 25: {
                            state = 32;
                            if (parent.mostCurrent.autoRadio.getChecked()) {
                                state = 27;
                            } else if (parent.mostCurrent.bikeRadio.getChecked()) {
                                state = 29;
                            } else if (parent.mostCurrent._a_piedi.getChecked()) {
                                state = 31;
                            }
                            continue;
                        }
                        case 27: {
                            state = 32;
                            // The difference is cast to int after Abs.
                            _dist = (int) Common.Abs(lastDistanceCar - BA.ObjectToNumber(_lst.Get(5)));
                            continue;
                        }
                        case 29: {
                            state = 32;
                            _dist = (int) Common.Abs(lastDistanceBike - BA.ObjectToNumber(_lst.Get(5)));
                            continue;
                        }
                        case 31: {
                            state = 32;
                            _dist = (int) Common.Abs(lastDistanceWalk - BA.ObjectToNumber(_lst.Get(5)));
                            continue;
                        }
                        // A change of 0 (a reading equal to the stored one, or no travel mode
                        // checked) falls back to half the stored distance of the checked mode. For
                        // example, a stored distance of 300 gives 150, and a stored distance of 0
                        // stays 0.
                        case 32: {
                            state = 43;
                            if (_dist == 0) {
                                state = 34;
                            }
                            continue;
                        }
                        case 34: {
                            state = 35;
                            continue;
                        }
                        case 35: {
                            state = 42;
                            if (parent.mostCurrent.autoRadio.getChecked()) {
                                state = 37;
                            } else if (parent.mostCurrent.bikeRadio.getChecked()) {
                                state = 39;
                            } else if (parent.mostCurrent._a_piedi.getChecked()) {
                                state = 41;
                            }
                            continue;
                        }
                        case 37: {
                            state = 42;
                            _dist = (int) (lastDistanceCar / 2.0);
                            continue;
                        }
                        case 39: {
                            state = 42;
                            _dist = (int) (lastDistanceBike / 2.0);
                            continue;
                        }
                        case 41: {
                            state = 42;
                            _dist = (int) (lastDistanceWalk / 2.0);
                            continue;
                        }
                        case 42: {
                            state = 43;
                            continue;
                        }
                        // Each mode has its own movement threshold: car 250 m, bike 100 m, walking
                        // 50 m. Only a change above 0 and up to that threshold rewrites the
                        // distance text. In every case the current distance is then stored as the
                        // mode's last distance.
                        case 43: {
                            state = 82;
                            if (parent.mostCurrent.autoRadio.getChecked()) {
                                state = 45;
                            } else if (parent.mostCurrent.bikeRadio.getChecked()) {
                                state = 57;
                            } else if (parent.mostCurrent._a_piedi.getChecked()) {
                                state = 69;
                            } else {
                                state = 81;
                            }
                            continue;
                        }
                        case 45: {
                            state = 46;
                            continue;
                        }
                        case 46: {
                            state = 55;
                            if (_dist <= 250 && _dist > 0) {
                                state = 48;
                            }
                            continue;
                        }
                        case 48: {
                            state = 49;
                            continue;
                        }
                        case 49: {
                            state = 54;
                            // _mp3filename holds the last announced POI as "<index 4>.mp3". If
                            // it is the same POI, the text refers to "the last POI found" instead
                            // of naming it again.
                            if (parent.mostCurrent.utilityHelper._mp3filename.equals(BA.ObjectToString(_lst.Get(4)) + ".mp3")) {
                                state = 53;
                            } else {
                                state = 51;
                            }
                            continue;
                        }
                        case 51: {
                            state = 54;
                            _distanzametri = BA.ObjectToString(_lst.Get(5)) + " metri da " + BA.ObjectToString(_lst.Get(3));
                            continue;
                        }
                        case 53: {
                            state = 54;
                            _distanzametri = BA.ObjectToString(_lst.Get(5)) + " metri dall' ultimo poi trovato";
                            continue;
                        }
                        case 54: {
                            state = 55;
                            continue;
                        }
                        case 55: {
                            state = 82;
                            // Stored on every pass through the car branch, so the next call
                            // measures movement against this reading.
                            lastDistanceCar = BA.ObjectToLongNumber(_lst.Get(5));
                            continue;
                        }
                        case 57: {
                            state = 58;
                            continue;
                        }
                        case 58: {
                            state = 67;
                            if (_dist <= 100 && _dist > 0) {
                                state = 60;
                            }
                            continue;
                        }
                        case 60: {
                            state = 61;
                            continue;
                        }
                        case 61: {
                            state = 66;
                            if (parent.mostCurrent.utilityHelper._mp3filename.equals(BA.ObjectToString(_lst.Get(4)) + ".mp3")) {
                                state = 65;
                            } else {
                                state = 63;
                            }
                            continue;
                        }
                        case 63: {
                            state = 66;
                            _distanzametri = BA.ObjectToString(_lst.Get(5)) + " metri da " + BA.ObjectToString(_lst.Get(3));
                            continue;
                        }
                        case 65: {
                            state = 66;
                            _distanzametri = BA.ObjectToString(_lst.Get(5)) + " metri dall' ultimo poi trovato";
                            continue;
                        }
                        case 66: {
                            state = 67;
                            continue;
                        }
                        case 67: {
                            state = 82;
                            lastDistanceBike = BA.ObjectToLongNumber(_lst.Get(5));
                            continue;
                        }
                        case 69: {
                            state = 70;
                            continue;
                        }
                        case 70: {
                            state = 79;
                            if (_dist <= 50 && _dist > 0) {
                                state = 72;
                            }
                            continue;
                        }
                        case 72: {
                            state = 73;
                            continue;
                        }
                        case 73: {
                            state = 78;
                            if (parent.mostCurrent.utilityHelper._mp3filename.equals(BA.ObjectToString(_lst.Get(4)) + ".mp3")) {
                                state = 77;
                            } else {
                                state = 75;
                            }
                            continue;
                        }
                        case 75: {
                            state = 78;
                            _distanzametri = BA.ObjectToString(_lst.Get(5)) + " metri da " + BA.ObjectToString(_lst.Get(3));
                            continue;
                        }
                        case 77: {
                            state = 78;
                            _distanzametri = BA.ObjectToString(_lst.Get(5)) + " metri dall' ultimo poi trovato";
                            continue;
                        }
                        case 78: {
                            state = 79;
                            continue;
                        }
                        case 79: {
                            state = 82;
                            lastDistanceWalk = BA.ObjectToLongNumber(_lst.Get(5));
                            continue;
                        }
                        case 81: {
                            state = 82;
                            continue;
                        }
                        // Above 20 m the distance text from the steps above is used. From 20 m
                        // down, a fixed "pochi metri" phrase is used, so the 10 m and per-mode
                        // texts are ignored at that range.
                        case 82: {
                            state = 87;
                            if (BA.ObjectToNumber(_lst.Get(5)) > 20) {
                                state = 84;
                            } else {
                                state = 86;
                            }
                            continue;
                        }
                        case 84: {
                            state = 87;
                            _tmpdistanza = "Sei a " + _distanzametri;
                            continue;
                        }
                        case 86: {
                            state = 87;
                            _tmpdistanza = "Sei a pochi metri da " + BA.ObjectToString(_lst.Get(3));
                            continue;
                        }
                        case 87: {
                            state = 88;
                            parent.mostCurrent._activity.setTitle(BA.ObjectToCharSequence(_tmpdistanza));
                            continue;
                        }
                        // A POI is announced only when it differs from the one already recorded in
                        // _mp3filename. Repeated calls near the same POI only refresh the title.
                        case 88: {
                            state = 138;
                            if (!parent.mostCurrent.utilityHelper._mp3filename.equals(BA.ObjectToString(_lst.Get(4)) + ".mp3")) {
                                state = 90;
                            } else {
                                state = 133;
                            }
                            continue;
                        }
                        case 90: {
                            state = 91;

                            // The marker is set before reading the file or speaking, so even if a
                            // later step fails this POI is not announced again.
                            parent.mostCurrent.utilityHelper._mp3filename = BA.ObjectToString(_lst.Get(4)) + ".mp3";
                            parent.mostCurrent.utilityHelper._speaking_finished = false;
                            parent.mostCurrent.utilityHelper._clear_toast(mostCurrent.activityBA, mostCurrent.toastMessage);
                            continue;
                        }
                        case 91: {
                            state = 131;
                            this.catchState = 130;
                            state = 93;
                            continue;
                        }
                        // Inner try: failures while reading the POI file or speaking go to case
                        // 130, are logged there, and processing carries on to the end.
                        case 93: {
                            state = 94;
                            this.catchState = 130;
                            parent.mostCurrent.utilityHelper._poititle = BA.ObjectToString(_lst.Get(3));

                            _allpoitext = File.ReadString(File.getDirRootExternal() + "/" + parent.mostCurrent.utilityHelper._site_folder + "/" + parent.mostCurrent.utilityHelper._directory_lista_geomap + "/" + parent.mostCurrent.utilityHelper._year_folder + "/", "allpoi.txt");
                            _poistr = Regex.Split("\u25A0", _allpoitext);
                            continue;
                        }
                        case 94: {
                            // loop over every POI record read from the file
                            state = 111;
                            step82 = 1;
                            // The loop goes from 0 to length - 1 with step 1; cases 145 and 146
                            // hold the test and the increment.
                            limit82 = _poistr.length - 1;
                            _i = 0;
                            state = 145;
                            continue;
                        }
                        case 96: {
                            state = 97;
                            // Each record is split on ';'. At least five fields are read: 2 for
                            // the name match, 3 for the title and 4 for the description.
                            _poirecord = Regex.Split(";", _poistr[_i]);
                            continue;
                        }
                        case 97: {
                            state = 110;
                            if (_lst.Get(0).equals(_poirecord[2])) {
                                state = 99;
                            }
                            continue;
                        }
                        case 99: {
                            state = 100;
                            continue;
                        }
                        case 100: {
                            state = 109;
                            // A record with too few fields, or a failing toast, lands in case 108.
                            // That case only logs, then leaves the loop the same way as a
                            // successful match.
                            this.catchState = 108;
                            state = 102;
                            continue;
                        }
                        case 102: {
                            state = 103;
                            this.catchState = 108;
                            continue;
                        }
                        case 103: {
                            state = 106;
                            // The toast is shown only when the description field is not blank.
                            if (!_poirecord[4].trim().equals("")) {
                                state = 105;
                            }
                            continue;
                        }
                        case 105: {
                            state = 106;
                            parent.mostCurrent.utilityHelper._show_toast_center(mostCurrent.activityBA, mostCurrent.toastMessage, _poirecord[3] + "\n\n" + parent.mostCurrent.utilityHelper._pass_through(mostCurrent.activityBA, _poirecord[4]) + "\n", 22, Colors.White, Colors.Blue, Colors.Blue, 0, 60000, 1, 5, mostCurrent.toastMessage._hpos_left);
                            continue;
                        }
                        case 106: {
                            state = 109;
                            continue;
                        }
                        case 108: {
                            state = 109;
                            this.catchState = 130;

                            Common.LogImpl("57405686", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                            continue;
                        }
                        case 109: {
                            // the matching POI was found: leave the loop
                            state = 110;
                            this.catchState = 130;
                            state = 111;
                            continue;
                        }
                        case 110: {
                            state = 146;
                            continue;
                        }
                        // Speech happens only when _chkvoice is checked; otherwise only
                        // the title is set.
                        case 111: {
                            state = 124;
                            if (parent.mostCurrent._chkvoice.getChecked()) {
                                state = 113;
                            }
                            continue;
                        }
                        case 113: {
                            state = 114;
                            continue;
                        }
                        case 114: {
                            state = 117;
                            // The speech engine is initialised lazily on first use.
                            if (Common.Not(parent.mostCurrent.tts.IsInitialized())) {
                                state = 116;
                            }
                            continue;
                        }
                        case 116: {
                            state = 117;
                            parent.mostCurrent.tts.Initialize(processBA, "voce");
                            continue;
                        }
                        case 117: {
                            state = 118;
                            parent.mostCurrent.utilityHelper._speaking_finished = false;
                            // The one-second pause resumes at case 147, then 118, giving a freshly
                            // initialised engine time before Speak is called.
                            Common.Sleep(mostCurrent.activityBA, this, 1000);
                            state = 147;
                            return;
                        }
                        case 118: {
                            state = 123;
                            if (BA.ObjectToNumber(_lst.Get(5)) > 20) {
                                state = 120;
                            } else {
                                state = 122;
                            }
                            continue;
                        }
                        case 120: {
                            state = 123;

                            _tmpdistanza = "Sei a " + _distanzametri;
                            // The second argument clears the speech queue, so only the latest
                            // phrase is spoken.
                            parent.mostCurrent.tts.Speak(_tmpdistanza, true);
                            continue;
                        }
                        case 122: {
                            state = 123;

                            _tmpdistanza = "Sei a pochi metri da " + BA.ObjectToString(_lst.Get(3));
                            parent.mostCurrent.tts.Speak(_tmpdistanza, true);
                            continue;
                        }
                        case 123: {
                            state = 124;
                            continue;
                        }
                        case 124: {
                            state = 125;
                            // If speech was skipped, _tmpdistanza still holds the text from case
                            // 84 or 86, so the title is the same as before.
                            parent.mostCurrent._activity.setTitle(BA.ObjectToCharSequence(_tmpdistanza));
                            _jo = new anywheresoftware.b4j.object.JavaObject();
                            // The TTS wrapper is reached through JavaObject to call isSpeaking on
                            // the underlying engine.
                            _jo.setObject(parent.mostCurrent.tts.getObject());
                            continue;
                        }
                        case 125: {
                            // wait until the speech engine has finished talking
                            state = 128;
                            if (_jo.RunMethod("isSpeaking", (Object[]) Common.Null).equals(true)) {
                                state = 127;
                            }
                            continue;
                        }
                        case 127: {
                            state = 125;
                            // Sleep 0 gives control back to the message loop for each poll; it
                            // resumes at case 148 and loops back to 125.
                            Common.Sleep(mostCurrent.activityBA, this, 0);
                            state = 148;
                            return;
                        }
                        case 128: {
                            state = 131;
                            // The toast is configured again only after speech has finished.
                            parent.mostCurrent.utilityHelper._clear_toast(mostCurrent.activityBA, mostCurrent.toastMessage);
                            // Speech has ended: the flag ripete_descrizione waits for is set again.
                            parent.mostCurrent.utilityHelper._speaking_finished = true;
                            continue;
                        }
                        case 130: {
                            state = 131;
                            this.catchState = 143;

                            Common.LogImpl("57405726", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                            continue;
                        }
                        case 131: {
                            state = 138;
                            this.catchState = 143;
                            continue;
                        }
                        case 133: {
                            state = 134;
                            continue;
                        }
                        case 134: {
                            state = 137;
                            if (parent.mostCurrent._chkvoice.getChecked()) {
                                state = 136;
                            }
                            continue;
                        }
                        case 136: {
                            state = 137;
                            continue;
                        }
                        case 137: {
                            state = 138;
                            continue;
                        }
                        case 138: {
                            state = 139;
                            continue;
                        }
                        case 139: {
                            state = 140;
                            continue;
                        }
                        case 140: {
                            state = 141;
                            continue;
                        }
                        case 141: {
                            state = 144;
                            continue;
                        }
                        case 143: {
                            state = 144;
                            this.catchState = 0;
                            Common.LogImpl("57405741", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                            continue;
                        }
                        case 144: {
                            state = -1;
                            this.catchState = 0;
                            continue;
                        }
                        case 145:
                            state = 111;
                            // The loop test allows either step sign; here the step is always 1.
                            if ((step82 > 0 && _i <= limit82) || (step82 < 0 && _i >= limit82))
                                state = 96;
                            continue;
                        case 146:
                            state = 145;
                            _i = (0 + _i + step82);
                            continue;
                        case 147:
                            state = 118;
                            continue;
                        case 148:
                            state = 125;
                            continue;
                        default:
                            continue;
                    }
                } catch (Exception e) {
                    if (this.catchState == 0) {
                        throw e;
                    }
                    state = this.catchState;
                    processBA.setLastException(e);
                }
            }
        }
}

    public static class ResumableSub_attiva_mic extends BA.ResumableSub {
        public ResumableSub_attiva_mic(act_mappa_new parent)
        {
            this.parent = parent;
        }
        act_mappa_new parent;
        int _i = 0;
        String _url = "";
        IntentWrapper _intentgmaps = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{


            // Each case is one resume point; Sleep stores the next state and returns, and the
            // framework calls resume again to continue there. A case that ends in "break" just
            // loops into the state already set.
            while (true) {
                try {
                    switch (state) {
                        case -1:
{
return;}
case 0:
this.state = 1;
if (true) break;

case 1:
//try: release the media player before listening
this.state = 6;
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
parent.mostCurrent.utilityHelper._mediaplayer.Release();
if (true) break;

case 5:
//catch
this.state = 6;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("58519685",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
if (true) break;

case 6:
this.state = 7;
this.catchState = 0;
parent.mostCurrent.voiceRecognition.setLanguage("it");
parent.mostCurrent.voiceRecognition.setPrompt("Dire: nome localit\u00e0");
if (true) break;

case 7:
this.state = 38;
//one spoken place centers the map, two spoken places open a route
if (anywheresoftware.b4a.keywords.Common.Not(parent.mostCurrent._chknavigation.getChecked())) { 
this.state = 9;
}else {
this.state = 19;
}if (true) break;

case 9:
this.state = 10;
parent.webMapOpened = false;
parent.geocodeResultArrived = false;
parent.mostCurrent.voiceRecognition.Listen(parent.processBA);
parent.mostCurrent.utilityHelper._sleep_count = 0;
if (true) break;

case 10:
this.state = 17;
//wait for a recognition result, giving up after max_sleep
if (!parent.geocodeResultArrived) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
_incrementcounter(10);
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,10);
this.state = 54;
return;
case 54:
this.state = 13;
;
if (true) break;

case 13:
this.state = 16;
// _sleep_count is reset to 0 before listening and counts the waited time; _max_sleep is a string,
// so a value that does not parse as a number throws here with no try block active.
if (parent.mostCurrent.utilityHelper._sleep_count>Double.parseDouble(parent.mostCurrent.utilityHelper._max_sleep)) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
this.state = 17;
if (true) break;

case 16:
this.state = 10;
;
if (true) break;

case 17:
this.state = 38;
;
if (true) break;

case 19:
this.state = 20;
// Both points are cleared first so a route is never built from an earlier session's points.
parent.mostCurrent._puntonavigazione_1.setObject((GeoPoint) anywheresoftware.b4a.keywords.Common.Null);
parent.mostCurrent._puntonavigazione_2.setObject((GeoPoint) anywheresoftware.b4a.keywords.Common.Null);
_i = 0;
if (true) break;

case 20:
this.state = 32;
// _i runs 0 and 1, so exactly two places are asked for: the first becomes the start and the second
// the destination.
if (_i<=1) { 
this.state = 22;
}if (true) break;

case 22:
this.state = 23;
parent.geocodeResultArrived = false;
parent.mostCurrent.voiceRecognition.Listen(parent.processBA);
if (true) break;

case 23:
this.state = 26;
//wait for a recognition result
if (!parent.geocodeResultArrived) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 23;
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,10);
this.state = 55;
return;
case 55:
this.state = 23;
;
if (true) break;

case 26:
this.state = 31;
if (_i==0) { 
this.state = 28;
}else {
this.state = 30;
}if (true) break;

case 28:
this.state = 31;
// latitudeText and longitudeText must already hold the result of the recognition just finished; an
// empty or non-numeric text throws here, outside any try block.
parent.mostCurrent._puntonavigazione_1.Initialize(Double.parseDouble(parent.mostCurrent.latitudeText),Double.parseDouble(parent.mostCurrent.longitudeText));
if (true) break;

case 30:
this.state = 31;
parent.mostCurrent._puntonavigazione_2.Initialize(Double.parseDouble(parent.mostCurrent.latitudeText),Double.parseDouble(parent.mostCurrent.longitudeText));
if (true) break;

case 31:
this.state = 20;
_i = (0 + _i + 1);
if (true) break;

case 32:
//try: open the route between both points in Google Maps
this.state = 37;
this.catchState = 36;
this.state = 34;
if (true) break;

case 34:
this.state = 37;
this.catchState = 36;
_url = "";
_intentgmaps = new IntentWrapper();
// The URL has the form .../dir/lat1++,+lon1/lat2+,+lon2, for example
// .../dir/45.1++,+11.2/45.3+,+11.4.
_url = "https://www.google.it/maps/dir/"+anywheresoftware.b4a.BA.NumberToString(parent.mostCurrent._puntonavigazione_1.getLatitude())+"++,+";
_url = _url+anywheresoftware.b4a.BA.NumberToString(parent.mostCurrent._puntonavigazione_1.getLongitude())+"/"+anywheresoftware.b4a.BA.NumberToString(parent.mostCurrent._puntonavigazione_2.getLatitude())+"+,+"+anywheresoftware.b4a.BA.NumberToString(parent.mostCurrent._puntonavigazione_2.getLongitude());
_intentgmaps.Initialize("android.intent.action.VIEW",_url);
anywheresoftware.b4a.keywords.Common.StartActivity(parent.processBA,_intentgmaps.getObject());
if (true) break;

case 36:
//catch
this.state = 37;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("58519733",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
if (true) break;

case 37:
this.state = 38;
this.catchState = 0;
// The route branch returns here, so centering the map below runs only in single-place mode.
return;

case 38:
this.state = 53;
// If both coordinates are empty, recognition produced no place and the map is left unchanged; if
// only one is empty, the parse below throws.
if ((parent.mostCurrent.latitudeText).equals("") && (parent.mostCurrent.longitudeText).equals("")) { 
this.state = 40;
}else {
this.state = 42;
}if (true) break;

case 40:
this.state = 53;
if (true) break;

case 42:
this.state = 43;
if (true) break;

case 43:
this.state = 46;
// flagFour is cleared before speaking so the address is announced only once per result.
if (parent.flagFour==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 45;
}if (true) break;

case 45:
this.state = 46;
parent.flagFour = false;
parent.mostCurrent.tts.Speak(parent.mostCurrent.address,anywheresoftware.b4a.keywords.Common.True);
parent.mostCurrent.utilityHelper._waitforendspeaking(parent.mostCurrent.activityBA,parent.mostCurrent.tts,anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 46:
this.state = 47;
parent.center.Initialize(Double.parseDouble(parent.mostCurrent.latitudeText),Double.parseDouble(parent.mostCurrent.longitudeText));
parent.mostCurrent.mapView.SetCenter3(parent.center.getObject());
if (true) break;

case 47:
this.state = 52;
if (parent.webMapOpened==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 49;
}else {
this.state = 51;
}if (true) break;

case 49:
this.state = 52;
// destination and center are the same wrapper object, so later changes to center also change
// destination.
parent.mostCurrent.destination = parent.center;
_showgooglemap(anywheresoftware.b4a.keywords.Common.PerYToCurrent(13.0f,parent.mostCurrent.activityBA));
// Returning here skips the timer branch; _showgooglemap is given 13% of the screen height.
return;

case 51:
this.state = 52;
// The refresh timer is enabled only when the place was not a destination.
parent.mostCurrent.refreshTimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 52:
this.state = 53;
;
if (true) break;

case 53:
this.state = -1;
;
if (true) break;

            }
        } catch (Exception e) {
            // A catchState of 0 means no try block is active, so the exception leaves the sub;
            // otherwise the sub jumps to the catch state and keeps the exception for
            // LastException.
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            processBA.setLastException(e);
        }
        }
    }
}
public static class ResumableSub_AttivaDisattivaPOI extends BA.ResumableSub {
    public ResumableSub_AttivaDisattivaPOI(act_mappa_new parent, boolean _firsttime) {
        this.parent = parent;
        this._firsttime = _firsttime;
    }
    act_mappa_new parent;
    boolean _firsttime;
    MyOverlayItemWrapper poiItem = null;

    @Override
    public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception {

        while (true) {
            switch (state) {
                case -1:
                    return;
                case 0:
                    state = 1;
                    // The map is set up before anything else, and in first-time mode hidden while
                    // data loads.
                    _initmap();
                    if (true) break;

                case 1:
                    state = 4;
                    if (_firsttime) {
                        state = 3;
                    }
                    if (true) break;

                case 3:
                    state = 4;
                    parent.mostCurrent.mapView.setVisible(anywheresoftware.b4a.keywords.Common.False);
                    if (true) break;

                case 4:
                    state = 5;
                    _loadpoidata();
                    parent.mostCurrent.utilityHelper._sleep_count = 0;
                    if (true) break;

                case 5:
                    state = 8;
                    // wait until the velrotor page has been closed (_velrotor_closed)
                    if (anywheresoftware.b4a.keywords.Common.Not(parent.mostCurrent.utilityHelper._velrotor_closed)) {
                        state = 7;
                    }
                    if (true) break;

                case 7:
                    state = 5;
                    anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA, this, 0);
                    state = 17;
                    return;
                case 17:
                    state = 5;
                    ;
                    if (true) break;

                case 8:
                    state = 9;
                    // The path and the map fit run only after that wait.
                    _drawpath(_firsttime);
                    _fitmaptopoi();
                    if (true) break;

                case 9:
                    state = 16;
                    if (parent.mostCurrent.gpsCheckBox.getChecked() == anywheresoftware.b4a.keywords.Common.False) {
                        state = 11;
                    }
                    if (true) break;

                case 11:
                    state = 12;
                    if (true) break;

                case 12:
                    state = 15;
                    // The location overlay is used only if it has been initialized.
                    if (parent.mostCurrent.locationOverlay.IsInitialized()) {
                        state = 14;
                    }
                    if (true) break;

                case 14:
                    state = 15;
                    // without GPS, place the location marker on the first POI
                    poiItem = new MyOverlayItemWrapper();
                    // Get(0) requires poiList to hold at least one item; an empty list throws
                    // here.
                    poiItem.setObject((MyOverlayItem) parent.mostCurrent.poiList.Get(0));
                    parent.mostCurrent.locationOverlay.SetMyLocation3(poiItem.getGeoPoint().getObject());
                    // Mode "M" is set after the marker is placed on the first POI.
                    _switchoverlaymode("M");
                    if (true) break;

                case 15:
                    state = 16;
                    ;
                    if (true) break;

                case 16:
                    state = -1;
                    ;
                    // The toast is cleared and _poi_toggle_done is set on every path, with or without GPS.
                    parent.mostCurrent.utilityHelper._clear_toast(parent.mostCurrent.activityBA,parent.mostCurrent.toastMessage);
                    parent.mostCurrent.utilityHelper._poi_toggle_done = anywheresoftware.b4a.keywords.Common.True;
                    if (true) break;
            }
        }
    }
}

/**
 * Resumable state machine: each case is one step, and Sleep returns out of resume so the loop
 * continues on a later call without blocking the UI thread.
 */
public static class ResumableSub_AscoltaMP3 extends BA.ResumableSub {
public ResumableSub_AscoltaMP3(com.velrotor.GeomapVT.act_mappa_new parent) {
this.parent = parent;
}
com.velrotor.GeomapVT.act_mappa_new parent;
String _mp3url = "";
anywheresoftware.b4a.objects.collections.List _sources = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:

return;
case 0:
this.state = 1;
_mp3url = "";
if (true) break;
case 1:
//try
this.state = 14;
// From here until case 13 clears it, any exception thrown in the try steps routes to the logging
// step 13.
this.catchState = 13;
this.state = 3;
if (true) break;
case 3:
this.state = 4;
this.catchState = 13;
// lock the media buttons while the track is playing
parent.mostCurrent._b_ascolta_mediapoi.setEnabled(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._b_esci_mediapoi.setEnabled(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._b_ascolta_mediapoi.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);
parent.mostCurrent._b_esci_mediapoi.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);
parent.mostCurrent.mediaTimer.Initialize(processBA,"timerMedia",1000);
parent.mostCurrent.mediaTimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
parent.mostCurrent.utilityHelper._mediaplayer.Initialize(processBA,"mediaplay");
_sources = new anywheresoftware.b4a.objects.collections.List();
_sources.Initialize();
_mp3url = "http://"+parent.mostCurrent.utilityHelper._site_host+"/"+parent.mostCurrent.utilityHelper._site_folder+"/"+parent.mostCurrent.utilityHelper._directory_lista_geomap+"/"+parent.mostCurrent.utilityHelper._mp3filename;
_sources.Add(parent.mostCurrent.utilityHelper._mediaplayer.CreateUriSource(_mp3url));
parent.mostCurrent.utilityHelper._mediaplayer.Prepare(parent.mostCurrent.utilityHelper._mediaplayer.CreateListSource(_sources));
if (true) break;
case 4:
//if
this.state = 11;
if (parent.mostCurrent._chkvoice.getChecked()) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent.mostCurrent.utilityHelper._mediaplayer.Play();
if (true) break;

case 7:
//do while
this.state = 10;
// Polls position against duration; playback only starts when _chkvoice is checked,
// otherwise steps 6 to 10 are skipped.
while (parent.mostCurrent.utilityHelper._mediaplayer.getPosition()<parent.mostCurrent.utilityHelper._mediaplayer.getDuration()) {
this.state = 9;
if (true) break;
}
if (true) break;

case 9:
// wait until playback reaches the end of the track
this.state = 7;
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,1);
// State 15 is where resume re-enters after the 1 ms Sleep; it then loops back to the position
// check in step 7.
this.state = 15;
return;
case 15:
this.state = 7;
;
 if (true) break;

case 10:
this.state = 11;
;
 if (true) break;

case 11:
this.state = 14;
;
 if (true) break;

case 13:
this.state = 14;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("57274526",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

// Reached on success, on the skipped branch and after a logged exception, so refreshTimer is
// re-enabled on every path.
case 14:
this.state = -1;
this.catchState = 0;
;
parent.mostCurrent.refreshTimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

            }
        }
        catch (Exception e) {
            // A catchState of 0 means no try block is active, so the exception propagates;
            // otherwise control jumps to the catch step and LastException reads the stored error.
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}

private static class ResumeMessage implements Runnable {
    private final WeakReference<Activity> activity;
    public ResumeMessage(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }
    @Override
    public void run() {
        // The resume event is raised only if this activity is still the current one; a newer
        // instance or a destroyed one drops the message.
        act_mappa_new mc = mostCurrent;
        if (mc == null || mc != activity.get())
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (act_mappa_new) Resume **");
        // mostCurrent is read again here because it can change between the first check and raising
        // the event.
        if (mc != mostCurrent)
            return;
        processBA.raiseEvent(mc._activity, "activity_resume", (Object[]) null);
        
    }
}
public static class ResumableSub_Activity_Create extends BA.ResumableSub {
public ResumableSub_Activity_Create(act_mappa_new parent,boolean _firsttime) {
this.parent = parent;
this._firsttime = _firsttime;
}
act_mappa_new parent;
boolean _firsttime;

@Override
public void resume(BA ba, Object[] result) throws Exception {
while (true) {
try {

        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// The zoom is set to 17 only on the first creation, so a recreated activity keeps the level it
// already had.
if (_firsttime) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.zoomLevel = 17;
if (true) break;

case 4:
this.state = 33;
this.catchState = 32;
this.state = 6;
if (true) break;

case 6:
this.state = 7;
this.catchState = 32;
if (true) break;

case 7:
this.state = 16;
this.catchState = 15;
this.state = 9;
if (true) break;

case 9:
this.state = 10;
this.catchState = 15;
if (true) break;

case 10:
this.state = 13;
// The media player is released only when the activity is recreated, because on the first creation
// nothing has been played yet.
if (Common.Not(_firsttime)) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
parent.mostCurrent.utilityHelper._mediaplayer.Release();
if (true) break;

case 13:
this.state = 16;
if (true) break;

case 15:
this.state = 16;
this.catchState = 32;
// An error while releasing the player is only logged; the setup from case 16 on still runs.
Common.LogImpl("54259853",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
if (true) break;

case 16:
this.state = 17;
this.catchState = 32;
parent.mostCurrent._activity.setColor(Colors.White);
parent.mostCurrent.toastMessage._initialize(mostCurrent.activityBA,(B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), mostCurrent._activity.getObject())));
parent.webMapOpened = false;
parent.flagFour = false;
parent.geocodeResultArrived = false;
parent.speakerIconBlink = false;
parent.micIconBlink = false;
// The accelerometer is used for shake detection, and the tag tells the shake module which activity
// is listening.
parent.phoneSensors.Initialize(Phone.PhoneSensors.TYPE_ACCELEROMETER);
parent.mostCurrent._shake._eventsub = "act_mappa_new";
// This distance is 500, presumably in metres, and applies to every creation.
_distanza_da_poi = 500;
parent.mostCurrent.geocoder.Initialize3(processBA,"Geocoder1","it","it");
// The timer fires every 3000 ms, but it is only enabled once the map path has been drawn in case
// 23.
parent.mostCurrent.refreshTimer.Initialize(processBA,"TimerOSM",3000);
parent.mostCurrent.utilityHelper._create_top_panel(mostCurrent.activityBA,mostCurrent._activity,parent.mostCurrent.menuPanel,Colors.White,parent.mostCurrent._auto_img,parent.mostCurrent.autoRadio,parent.mostCurrent._bicicletta_img,parent.mostCurrent.bikeRadio,parent.mostCurrent._a_piedi_img,parent.mostCurrent._a_piedi,parent.mostCurrent.gpsCheckBox,parent.mostCurrent._chknavigation,parent.mostCurrent._chkvoice,parent.mostCurrent.poiSpinnerButton,true);
parent.mostCurrent._chknavigation.setChecked(false);
parent.mostCurrent.utilityHelper._create_media_panel(mostCurrent.activityBA,mostCurrent._activity,parent.mostCurrent.mapPanel,Colors.White,parent.mostCurrent._img_mediapoi,parent.mostCurrent._label_mediapoi,parent.mostCurrent._b_esci_mediapoi,parent.mostCurrent._b_ascolta_mediapoi,parent.mostCurrent._b_stop_mediapoi,true);
parent.mostCurrent.utilityHelper._create_bottom_panel(mostCurrent.activityBA,mostCurrent._activity,parent.mostCurrent.bottomPanel,Colors.White);
parent.mostCurrent.utilityHelper._bottoni_comuni(mostCurrent.activityBA,mostCurrent._activity,parent.mostCurrent.bottomPanel,parent.mostCurrent._b_home,parent.mostCurrent._b_velrotor,parent.mostCurrent._b_mappa,parent.mostCurrent._b_gps,parent.mostCurrent._b_uscita);
// default travel mode
parent.mostCurrent.autoRadio.setChecked(true);
parent.mostCurrent.voiceRecognition.Initialize("vrcg");
parent.mostCurrent.tts.Initialize(processBA,"voce");
parent.mostCurrent.tts.SetLanguage("it","it");
if (true) break;

case 17:
this.state = 30;
// An initialized _velrotor_geopoint selects the map view; otherwise the list view is built
// starting from startPoint.
if (parent.mostCurrent._main._velrotor_geopoint.IsInitialized()) { 
this.state = 19;
}else {
this.state = 25;
}if (true) break;

case 19:
this.state = 20;
parent._initmap();
parent._loadpoidata();
if (true) break;

case 20:
this.state = 23;
if (!parent.mostCurrent.utilityHelper._poi_loaded) { 
this.state = 22;
}if (true) break;

case 22:
// leaves the sub without drawing the path
this.state = 23;
// When _poi_loaded is still false the sub returns here, so drawing, fitting, enabling the timer and the
// final toast and overlay steps in case 30 never run.
return;

case 23:
this.state = 30;
parent._drawpath(_firsttime);
parent._fitmaptopoi();
parent._dadocartis();
parent.mostCurrent.refreshTimer.setEnabled(true);
if (true) break;

case 25:
this.state = 26;
parent.mostCurrent.gpsCheckBox.setChecked(false);
parent.mostCurrent.utilityHelper._poi_toggle_done = false;
parent._attivadisattivapoi(_firsttime);
if (true) break;

case 26:
// waits until the flag reset above is set again
this.state = 29;
// This polls until _poi_toggle_done, cleared just above, is set again; each pass sleeps 0 ms so
// other events can run and set it.
while (Common.Not(parent.mostCurrent.utilityHelper._poi_toggle_done)) {
this.state = 28;
if (true) break;
}
if (true) break;

case 28:
this.state = 26;
// Sleep suspends the sub, and it resumes at state 34, which loops back to the check in case 26.
Common.Sleep(mostCurrent.activityBA,this,0);
this.state = 34;
return;
case 34:
this.state = 26;
if (true) break;

case 29:
this.state = 30;
parent.mostCurrent.mapView.setVisible(false);
parent._setautomode(false);
// currentPoint is static, so this start location stays in place across activity instances.
parent.currentPoint.Initialize(parent.mostCurrent.startPoint.getLatitude(),parent.mostCurrent.startPoint.getLongitude());
parent._togglepoi();
parent.mostCurrent.listView.setVisible(true);
if (true) break;

case 30:
this.state = 33;
parent.mostCurrent.utilityHelper._clear_toast(mostCurrent.activityBA,parent.mostCurrent.toastMessage);
// The location overlay is turned off at the end of both branches; GPS tracking is started
// elsewhere.
parent.mostCurrent.myLocationOverlay.setMyLocationEnabled(false);
parent._visualizza_mediapoi(false);
if (true) break;

case 32:
this.state = 33;
this.catchState = 0;
// Any failure in the setup is logged and the sub ends at state 33, so the remaining steps of the
// block that failed are skipped.
Common.LogImpl("54259917",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
if (true) break;

case 33:
this.state = -1;
this.catchState = 0;
if (true) break;

            }
        } 
        catch (Exception e) {
			// With catchState 0 no try region is active, so the exception leaves resume; otherwise
			// control jumps to the case named by catchState and the error is kept for
			// LastException.
			if (this.catchState == 0)
				throw e;
			this.state = this.catchState;
			processBA.setLastException(e); }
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
			boolean handled = false;
			Boolean res = (Boolean) act_mappa_new.processBA.raiseEvent2(act_mappa_new.this._activity, false, "activity_keypress", false,
					keyCode);
			if (res != null && !res) {
				if (keyCode == 4) {
					act_mappa_new.this.finish();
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
			act_mappa_new.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}

	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (!act_mappa_new.afterFirstLayout && act_mappa_new.mostCurrent != null) {
				if (act_mappa_new.mostCurrent.layout.getWidth() == 0) {
					BA.handler.postDelayed(this, 5L);
				} else {
					act_mappa_new.mostCurrent.layout.getLayoutParams().height = act_mappa_new.mostCurrent.layout.getHeight();
					act_mappa_new.mostCurrent.layout.getLayoutParams().width = act_mappa_new.mostCurrent.layout.getWidth();
					act_mappa_new.afterFirstLayout = true;
					act_mappa_new.mostCurrent.afterFirstLayout();
				}
			}
		}
	}
}
