package com.velrotor.GeomapVT;

import android.app.Activity;
import android.text.TextUtils;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.obejcts.TTS;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyOverlayItemWrapper;

public class act_mappa_new extends Activity implements B4AActivity{
	public static act_mappa_new mostCurrent;
	public static BA processBA;
	public static MyOverlayItemWrapper _focusedmarker = null;
	public static boolean _lastmylocationenabled = false;
	public static GeoPointWrapper _lastcenter = null;
	public static List _markers = null;
	public static int _lastcustomzoom = 0;
	public static Phone.PhoneSensors _sensor = null;
	public static int _distanza_da_poi = 0;
	public static boolean _flagone = false;
	public static boolean _flagtwo = false;
	BA activityBA;
	public TTS _tts = null;
	public act_velrotor _act_velrotor = null;
	public routinecomuni _comuniroutine = null;
	public utility _utilityhelper = null;

	/**
	 * The Back key is always consumed, so it never closes the activity; it only removes the
	 * description web view. A failed removal is logged and the key is still consumed.
	 */
	public static boolean _activity_keypress(int _keycode) throws Exception{
		boolean _b = false;
		if (_keycode == KeyCodes.KEYCODE_BACK) {
			try {
				mostCurrent._descriptionwebview.RemoveView();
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
		_sensor.StopListening(processBA);
		// The focused marker is saved only when _flagone is set; otherwise the previous saved
		// value is kept.
		if (_flagone) {
			_focusedmarker = mostCurrent._focusoverlay.getFocusedMarker();
		}
		_lastcenter = mostCurrent._mapview.GetCenter();
		_lastmylocationenabled = mostCurrent._mylocationoverlay.getMyLocationEnabled();
		_lastcustomzoom = mostCurrent._mapview.getZoom();
		return "";
	}

	/**
	 * Sensor events are raised to subs prefixed "sensor". Listening stops in pause and restarts
	 * here, so the sensor runs only while the activity is in front.
	 */
	public static String  _activity_resume() throws Exception{
		_sensor.StartListening(processBA,"sensor");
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
		if (mostCurrent._poipanel.IsInitialized()) {
			// Visibility is flipped first, and the branch below acts on the new value.
			mostCurrent._poipanel.setVisible(Common.Not(mostCurrent._poipanel.getVisible()));
			if (mostCurrent._poipanel.getVisible()) {
				mostCurrent._poibutton.setText(BA.ObjectToCharSequence("Nascondi POI"));
				try {
					// The panel view is removed before _showpoi rebuilds it, so repeated toggles
					// do not stack copies. A removal failure is only logged.
					mostCurrent._poipanel.RemoveView();
				} catch (Exception e) {
					processBA.setLastException(e);
					Common.LogImpl("58192010",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
				}
				_showpoi();
			} else {
				try {
					// Hiding the POIs stops any playing audio. A failure to release is logged and
					// the button text is still restored.
					mostCurrent._utilityhelper._mediaplayer.Release();
				} catch (Exception e) {
					processBA.setLastException(e);
					Common.LogImpl("58192017",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
				}
				mostCurrent._poibutton.setText(BA.ObjectToCharSequence(mostCurrent._utilityhelper._showpoitext));
			}
		} else {
			mostCurrent._poibutton.setText(BA.ObjectToCharSequence("Nascondi POI"));
			_showpoi();
			mostCurrent._mapview.setVisible(true);
		}
		return "";
	}

	public static void _attivadisattivapoi(boolean _enable) throws Exception{
		new ResumableSub_AttivaDisattivaPOI(null, _enable).resume(processBA, null);
	}

	public static String _showgooglemap(int _toppos) throws Exception{
		// A new web view is created on every call and any earlier one is removed first, so only
		// one is attached to the map panel.
		if (mostCurrent._descriptionwebview.IsInitialized()) {
			mostCurrent._descriptionwebview.RemoveView();
		}
		mostCurrent._descriptionwebview.Initialize(mostCurrent.activityBA,"myw");
		mostCurrent._descriptionwebview.setTop(mostCurrent._img_mediapoi.getTop());
		mostCurrent._descriptionwebview.setLeft(mostCurrent._img_mediapoi.getLeft());
		mostCurrent._descriptionwebview.setWidth(mostCurrent._img_mediapoi.getWidth());
		// The height is the media image height minus 0.5% of the screen height, plus _toppos. For
		// example, an 800 px image on a 1600 px screen with _toppos 0 gives 800 - 8 = 792 px.
		mostCurrent._descriptionwebview.setHeight(mostCurrent._img_mediapoi.getHeight()
				- Common.PerYToCurrent(0.5F,mostCurrent.activityBA) + _toppos);
		mostCurrent._mappanel.AddView(mostCurrent._descriptionwebview.getObject(),
				mostCurrent._descriptionwebview.getLeft(),mostCurrent._descriptionwebview.getTop(),
				mostCurrent._descriptionwebview.getWidth(),mostCurrent._descriptionwebview.getHeight());
		try {
			BA.NumberToString(mostCurrent._currentgeopoint.getLatitude());
			BA.NumberToString(mostCurrent._currentgeopoint.getLongitude());
			// The loaded URL is fixed. The current point is only read, so if reading it throws,
			// the load is skipped and _flagtwo stays unchanged.
			mostCurrent._descriptionwebview.LoadUrl("https://www.google.com/maps/@43.589994,13.4897504,3a");
			// _flagtwo is set only after the load call returns without an exception.
			_flagtwo = true;
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("57667736",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
		}
		return "";
	}

	// Draws the route on the map and adds the markers
	public static String _drawpath(boolean _flag) throws Exception{
		try {
			mostCurrent._mapview.SetTileSource("Mapnik");
			// The route is drawn in half-transparent blue: alpha 127 in the color and 128 for the
			// overlay.
			mostCurrent._pathoverlay.Initialize(mostCurrent._mapview.getObject(),Colors.ARGB(127,0,100,255));
			mostCurrent._pathoverlay.setStrokeWidth(15.0F);
			mostCurrent._pathoverlay.setAlpha(128);
			mostCurrent._pathoverlay.AddPoints(mostCurrent._path);
			mostCurrent._mapview.AddOverlay(mostCurrent._pathoverlay.getObject());
			// Markers are added only when _flagone is not set.
			if (Common.Not(_flagone)) {
				mostCurrent._markersoverlay.AddMarkers(_markers);
			}
			// The points are cleared once they are copied into the overlay, so the next call
			// starts from an empty path. _pathdrawn is set only if every step succeeded.
			mostCurrent._path.Clear();
			mostCurrent._utilityhelper._pathdrawn = true;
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
		mostCurrent._mediapoibutton.setEnabled(false);
		mostCurrent._poibutton.setEnabled(false);
		mostCurrent._poibutton.setTextColor(Colors.Gray);
		try {
			List _info = new List();
			_info.Initialize();
			_info = _getpoiinfo(_point);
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
						mostCurrent._mediapoibutton.setEnabled(true);
						return "";
					}
					_visualizza_mediapoi(true);
				}
				// The file names and the HTML are set up only within the distance limit, even when
				// the panel was already opened above.
				if (BA.ObjectToNumber(_info.Get(5)) <= _distanza_da_poi) {
					mostCurrent._utilityhelper._poititle = BA.ObjectToString(_info.Get(3));
					mostCurrent._utilityhelper._mp3filename = BA.ObjectToString(_info.Get(4)) + ".mp3";
					mostCurrent._utilityhelper._mp4filename = BA.ObjectToString(_info.Get(4)) + ".mp4";
					// Character 34 is the double quote used around the HTML attribute values.
					String _q = BA.ObjectToString(Common.Chr(34));
					String _html = "<html><body><p><h2><font color=" + _q + "red" + _q + ">"
							+ TextUtils.htmlEncode(BA.ObjectToString(_info.Get(3))) + "</font></h2></p>";
					String _fullpath = File.getDirRootExternal() + "/" + mostCurrent._utilityhelper._appfolder + "/"
							+ mostCurrent._utilityhelper._directory_lista_geomap + "/" + BA.ObjectToString(_info.Get(4));
					// For example, ".../x/abc" splits into the folder ".../x/" and the file name
					// "abc", and the extensions are added later.
					String _filename = _fullpath.substring(_fullpath.lastIndexOf("/") + 1);
					String _folder = _fullpath.substring(0, _fullpath.lastIndexOf("/") + 1);
					// When both files exist, the .mp4 is preferred over the .jpg. When neither
					// exists, the HTML is never loaded.
					if (File.Exists(_folder, _filename + ".mp4") || File.Exists(_folder, _filename + ".jpg")) {
						if (File.Exists(_folder, _filename + ".mp4")) {
							// The .mp4 file holds the id of a YouTube video
							mostCurrent._mediapoibutton.setEnabled(false);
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
							_html = _html + "<img src=" + _q + "http://" + mostCurrent._utilityhelper._serverhost + "/"
									+ mostCurrent._utilityhelper._appfolder + "/" + mostCurrent._utilityhelper._directory_lista_geomap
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
		mostCurrent._mediapoibutton.setEnabled(true);
		return "";
	}

	public static String _showstreetview(int _toppos) throws Exception{
		if (mostCurrent._descriptionwebview.IsInitialized()) {
			mostCurrent._descriptionwebview.RemoveView();
		}
		mostCurrent._descriptionwebview.Initialize(mostCurrent.activityBA,"myw");
		mostCurrent._descriptionwebview.setTop(mostCurrent._img_mediapoi.getTop());
		mostCurrent._descriptionwebview.setLeft(mostCurrent._img_mediapoi.getLeft());
		mostCurrent._descriptionwebview.setWidth(mostCurrent._img_mediapoi.getWidth());
		mostCurrent._descriptionwebview.setHeight(mostCurrent._img_mediapoi.getHeight()
				- Common.PerYToCurrent(0.5F,mostCurrent.activityBA) + _toppos);
		mostCurrent._mappanel.AddView(mostCurrent._descriptionwebview.getObject(),
				mostCurrent._descriptionwebview.getLeft(),mostCurrent._descriptionwebview.getTop(),
				mostCurrent._descriptionwebview.getWidth(),mostCurrent._descriptionwebview.getHeight());
		try {
			String _latitude = BA.NumberToString(mostCurrent._currentgeopoint.getLatitude());
			String _longitude = BA.NumberToString(mostCurrent._currentgeopoint.getLongitude());
			// Street view is opened at the current point, and the numbers are passed through as
			// decimal text.
			mostCurrent._descriptionwebview.LoadUrl("https://www.instantstreetview.com/@" + _latitude + "," + _longitude
					+ ",-56.96h,5p,0.01z");
			_flagtwo = true;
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
				mostCurrent._modebutton.setText(BA.ObjectToCharSequence("GPS/Uomo"));
				_setmode("A");
				_centermap();
				mostCurrent._mapview.setZoom(_lastcustomzoom);
			} else {
				mostCurrent._modebutton.setText(BA.ObjectToCharSequence("Uomo/GPS"));
				_setmode("M");
				// In manual mode the map is re-centered only when a last location is known.
				// Automatic mode always re-centers.
				if (mostCurrent._lastlocation.IsInitialized()) {
					_centermap();
					mostCurrent._mapview.setZoom(_lastcustomzoom);
				}
			}
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("58257555",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
		}
		return "";
	}

	public static String  _auto_click() throws Exception{
		mostCurrent._utilityhelper._mp3filename = "";
		try {
			// The distance is set before the release, so it stays at 500 even if the release
			// throws.
			_distanza_da_poi = 500;
			mostCurrent._utilityhelper._mediaplayer.Release();
		} catch (Exception e) {
			processBA.setLastException(e);
			Common.LogImpl("55177352",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
		}
		return "";
	}

	public static String  _auto_img_click() throws Exception{
		mostCurrent._utilityhelper._mp3filename = "";
		try {
			_distanza_da_poi = 500;
			// The player is released and the radio button checked only after a path has been
			// drawn.
			if (mostCurrent._utilityhelper._pathdrawn) {
				mostCurrent._utilityhelper._mediaplayer.Release();
				mostCurrent._autoradio.setChecked(true);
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
		if ((mostCurrent._utilityhelper._url_iniziale).equals("") == false) {
			if (mostCurrent._comuniroutine._isconnected(mostCurrent.activityBA)) {
				try {
					mostCurrent._utilityhelper._mediaplayer.Release();
				} catch (Exception e) {
					processBA.setLastException(e);
					Common.LogImpl("55767177",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
				}
				Common.StartActivity(processBA,(Object)(act_velrotor.getObject()));
			} else {
				Common.Msgbox(BA.ObjectToCharSequence("Connessione internet assente"),BA.ObjectToCharSequence(B4AApplication.getLabelName()),mostCurrent.activityBA);
			}
		} else {
			mostCurrent._tts.Speak("non attivo",true);
		}
		return "";
	}

	public static String  _b_velrotor_longclick() throws Exception{
		return "";
	}
}
