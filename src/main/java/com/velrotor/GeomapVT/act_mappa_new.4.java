package com.velrotor.GeomapVT;

import android.app.Activity;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import java.util.Arrays;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.BoundingBoxE6Wrapper;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.MyOverlayItem;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyOverlayItemWrapper;

/**
 * Activity with map, POI list, media and GPS state kept in static fields, so every handler reads
 * and writes shared state through mostCurrent and the static fields rather than through instance
 * fields.
 */
public class act_mappa_new extends Activity implements B4AActivity {
    public static act_mappa_new mostCurrent;
    public static BA processBA;
    public static MyOverlayItemWrapper _poiitem = null;
    public static boolean _statusflag = false;
    public static GeoPointWrapper _center = null;
    public static List _poilist = null;
    public static List _poilist2 = null;
    public static int _zoomlevel = 0;
    public static GeoPointWrapper _currentpoint = null;
    public static boolean _gpsenabled = false;
    public static boolean _busy = false;
    public static Phone.PhoneSensors _sensor = null;
    public static boolean _flagfive = false;
    public static boolean _flagsix = false;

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
            final int limit = _poilist.getSize() - 1;
            for (int _i = 0; _i <= limit; _i++) {
                MyOverlayItemWrapper _p2 = new MyOverlayItemWrapper();
                _p2.setObject((MyOverlayItem) _poilist.Get(_i));
                // every item within range replaces the one picked before
                _p = _p1.GetDistanceTo(_p2.getGeoPoint().getObject()) < 1E13f ? _p2 : _p;
            }
            // With identical corners, as happens when the fix sits on the POI, the box has no
            // extent.
            BoundingBoxE6Wrapper _bb = new BoundingBoxE6Wrapper();
            _bb.Initialize2(_p1.getObject(), _p.getGeoPoint().getObject());
            mostCurrent.mapView.FitMapToBoundingBox(_bb.getObject());
            mostCurrent._mylocationoverlay.setMyLocationEnabled(false);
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
        // fix. If the read fails, the previous _currentpoint is kept.
        try {
            if (!mostCurrent._gpscheckbox.getChecked()) {
                _currentpoint.Initialize(mostCurrent._locationoverlay.GetMyLocation().getLatitude(),
                        mostCurrent._locationoverlay.GetMyLocation().getLongitude());
            } else {
                LocationWrapper _currentlocation = new LocationWrapper();
                _currentlocation = mostCurrent._mylocationoverlay.getLastFix();
                _currentpoint.Initialize(_currentlocation.getLatitude(), _currentlocation.getLongitude());
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("55111851", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
        }
        if (mostCurrent._listview.getVisible()) {
            mostCurrent._buttonbacktomap.setText(BA.ObjectToCharSequence(mostCurrent.utilityHelper._voiceencodedtext));
            mostCurrent._listview.setVisible(false);
            mostCurrent._refreshtimer.setEnabled(true);
        } else {
            mostCurrent._buttonbacktomap.setText(BA.ObjectToCharSequence("Nascondi POI"));
            // The list is rebuilt only when a position was stored earlier and the current one
            // differs from it. An empty label skips the reload, and so does an unchanged "lat;lon"
            // string such as "45.4;9.1".
            if (!mostCurrent.utilityHelper._voicelabeltext.equals("")
                    && !mostCurrent.utilityHelper._voicelabeltext.equals(BA.NumberToString(_currentpoint.getLatitude()) + ";"
                            + BA.NumberToString(_currentpoint.getLongitude()))) {
                _loadpoilist();
            }
            mostCurrent._listview.setVisible(true);
        }
        // Stores the position in the same "lat;lon" form the comparison above expects, so the next
        // call can tell whether the user moved.
        mostCurrent.utilityHelper._voicelabeltext = BA.NumberToString(_currentpoint.getLatitude()) + ";"
                + BA.NumberToString(_currentpoint.getLongitude());
        mostCurrent.utilityHelper._configuretoast(mostCurrent.activityBA, mostCurrent._toastmessage);
        return "";
    }

    /**
     * Resets every process-wide field; _flagfive and _flagsix are left at their current values.
     */
    public static String _process_globals() throws Exception {
        _poiitem = new MyOverlayItemWrapper();
        _statusflag = false;
        _center = new GeoPointWrapper();
        _poilist = new List();
        _poilist2 = new List();
        _zoomlevel = 0;
        _currentpoint = new GeoPointWrapper();
        _gpsenabled = false;
        _busy = false;
        _sensor = new Phone.PhoneSensors();
        return "";
    }

    public static void _ripete_descrizione() throws Exception {
        new ResumableSub_ripete_descrizione(null).resume(processBA, null);
    }

    public static String _seguigps_checkedchange(boolean _checked) throws Exception {
        _togglegpsmode(_checked);
        return "";
    }

    /**
     * Forwards raw sensor values to the shake detector, which decides when a shake event fires.
     */
    public static String _sensor_sensorchanged(float[] _values) throws Exception {
        mostCurrent._shakemodule.sensorChanged(mostCurrent.activityBA, _values);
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
                    mostCurrent.mapView.RemoveOverlay(mostCurrent._mylocationoverlay.getObject());
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.LogImpl("56881288", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                }
                try {
                    mostCurrent._mylocationoverlay.setMyLocationEnabled(false);
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.LogImpl("56881294", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                }
                try {
                    mostCurrent._locationoverlay.Initialize(mostCurrent.activityBA, mostCurrent.mapView.getObject());
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.LogImpl("56881300", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                }
                try {
                    mostCurrent.mapView.AddOverlay(mostCurrent._locationoverlay.getObject());
                    // Runs only if AddOverlay did not throw, so the counter counts successful
                    // manual overlay attachments.
                    _incrementcounter(0);
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.LogImpl("56881307", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                }
                try {
                    // The manual marker is placed at _center, not at the last known fix.
                    mostCurrent._locationoverlay.SetMyLocation3(_center.getObject());
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.LogImpl("56881314", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                }
                break;
            case 1:
                // replace the manually placed overlay with the device location overlay
                try {
                    mostCurrent.mapView.RemoveOverlay(mostCurrent._locationoverlay.getObject());
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.LogImpl("56881322", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                }
                // These two calls are outside any try, so a failure here aborts the switch with
                // the old overlay already removed.
                mostCurrent._mylocationoverlay.setMyLocationEnabled(true);
                mostCurrent._mylocationoverlay.setFollowLocationEnabled(true);
                try {
                    mostCurrent.mapView.AddOverlay(mostCurrent._mylocationoverlay.getObject());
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
     * The argument is ignored: the timestamp always grows by exactly one.
     */
    public static String _incrementcounter(int _incr) throws Exception {
        mostCurrent.utilityHelper._gpstimestamp = (long) (mostCurrent.utilityHelper._gpstimestamp + 1);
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
        if (mostCurrent._gpscheckbox.getChecked()) {
            Common.MsgboxAsync(BA.ObjectToCharSequence("Disattivare GPS"),
                    BA.ObjectToCharSequence(B4AApplication.getLabelName()), processBA);
        } else {
            // Setting "x" makes the next comparison in _poispinner_click see a changed position,
            // so the list gets reloaded.
            mostCurrent.utilityHelper._voicelabeltext = "x";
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
                _split = Regex.Split(";", BA.ObjectToString(mostCurrent._distancelist.Get(_index)));
                _splitpoint = Regex.Split(",", _split[2]);
                _point.Initialize(Double.parseDouble(_splitpoint[0]), Double.parseDouble(_splitpoint[1]));
                // A zero-size box only centres the map, so the zoom is set to 18 explicitly below.
                _boundingbox.Initialize2(_point.getObject(), _point.getObject());
                mostCurrent.mapView.FitMapToBoundingBox(_boundingbox.getObject());
                mostCurrent._listview.setVisible(false);
                // The marker is moved by removing and re-adding its overlay, which keeps it
                // attached exactly once.
                if (mostCurrent._locationoverlay.IsInitialized()) {
                    mostCurrent._mylocationoverlay.setMyLocationEnabled(false);
                    mostCurrent.mapView.RemoveOverlay(mostCurrent._locationoverlay.getObject());
                    mostCurrent._locationoverlay.SetMyLocation3(_point.getObject());
                    mostCurrent.mapView.AddOverlay(mostCurrent._locationoverlay.getObject());
                }
                mostCurrent._buttonbacktomap.setText(BA.ObjectToCharSequence(mostCurrent.utilityHelper._voiceencodedtext));
                mostCurrent.mapView.setZoom(18);
                mostCurrent._refreshtimer.setEnabled(true);
            } catch (Exception e) {
                processBA.setLastException(e);
                Common.LogImpl("54980781", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
            }
        }
        return "";
    }

    /**
     * While playback is in progress the speaker icon alternates on each tick to animate it. Once
     * the position reaches the duration, the GPS timer stops, the playback buttons are enabled
     * again and the map icon is restored.
     */
    public static String _timermedia_tick() throws Exception {
        try {
            if (mostCurrent.utilityHelper._mediaplayer.getPosition() < mostCurrent.utilityHelper._mediaplayer.getDuration()) {
                mostCurrent._b_stop_mediapoi.setEnabled(true);
                mostCurrent._b_stop_mediapoi.setTextColor(Colors.Blue);
                _flagfive = Common.Not(_flagfive);
                if (_flagfive) {
                    mostCurrent._b_mappa.SetBackgroundImageNew(Common.LoadBitmap(File.getDirAssets(), "speaker2.png").getObject());
                } else {
                    mostCurrent._b_mappa.SetBackgroundImageNew(Common.LoadBitmap(File.getDirAssets(), "speaker.png").getObject());
                }
            } else {
                mostCurrent._gpstimer.setEnabled(false);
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
        _flagsix = Common.Not(_flagsix);
        if (_flagsix) {
            mostCurrent._b_mappa.SetBackgroundImageNew(Common.LoadBitmap(File.getDirAssets(), "m2mic.png").getObject());
        } else {
            mostCurrent._b_mappa.SetBackgroundImageNew(Common.LoadBitmap(File.getDirAssets(), "m2.png").getObject());
        }
        try {
            if (!mostCurrent._gpscheckbox.getChecked()) {
                _currentpoint.Initialize(mostCurrent._locationoverlay.GetMyLocation().getLatitude(),
                        mostCurrent._locationoverlay.GetMyLocation().getLongitude());
                mostCurrent.utilityHelper._voicelabeltext = BA.NumberToString(_currentpoint.getLatitude()) + ";"
                        + BA.NumberToString(_currentpoint.getLongitude());
            } else {
                LocationWrapper _currentlocation = new LocationWrapper();
                _currentlocation = mostCurrent._mylocationoverlay.getLastFix();
                _currentpoint.Initialize(_currentlocation.getLatitude(), _currentlocation.getLongitude());
                mostCurrent.utilityHelper._voicelabeltext = BA.NumberToString(_currentpoint.getLatitude()) + ";"
                        + BA.NumberToString(_currentpoint.getLongitude());
                // Only the GPS path reloads the visible list on each tick; in manual mode the list
                // changes only through _poispinner_click.
                if (mostCurrent._listview.getVisible()) {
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
}
