package com.velrotor.GeomapVT;

import android.app.Activity;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.obejcts.TTS;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;

import org.osmdroid.util.GeoPoint;
import uk.co.martinpearman.b4a.location.GeocoderWrapper;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.BoundingBoxE6Wrapper;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyMyLocationOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.SimpleLocationOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.wrappers.MapViewWrapper;

public class act_mappa_new extends Activity implements B4AActivity {
    public static act_mappa_new mostCurrent;
    public static BA processBA;
    public static int _distanza_da_poi = 0;
    // Address text shown in a message box when speech is disabled
    public static String _addressmessage = "";
    // Address text spoken when speech is enabled
    public static String _addressspeech = "";
    public static String _addresspart1 = "";
    public static String _addresspart2 = "";
    ActivityWrapper _activity;
    BA activityBA;
    public MapViewWrapper _mapview1 = null;
    public MyMyLocationOverlayWrapper _mylocationoverlay1 = null;
    public SimpleLocationOverlayWrapper _simplelocationoverlay1 = null;
    public GeocoderWrapper _geocoder1 = null;
    public GeoPointWrapper _puntonavigazione_1 = null;
    public GeoPointWrapper _puntonavigazione_2 = null;
    public GeoPointWrapper _selectedpoint = null;
    public Timer _timer1 = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chkmylocation = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chknavigation = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chkvoice = null;
    public TTS _tts1 = null;
    public utility _utility = null;

    public static class ResumableSub_TouchEventsOverlay1_LongClick extends BA.ResumableSub {
        String _url = "";
        List _lst = null;
        IntentWrapper _intentgmaps = null;
        BoundingBoxE6Wrapper _boundingbox1 = null;
        long _t = 0L;
        act_mappa_new parent;
        GeoPointWrapper _geopoint1;

        public ResumableSub_TouchEventsOverlay1_LongClick(act_mappa_new parent, GeoPointWrapper wrapper) {
            this.parent = parent;
            _geopoint1 = wrapper;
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
                                if (Common.Not(act_mappa_new.mostCurrent._chkmylocation.getChecked())) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                act_mappa_new.mostCurrent._simplelocationoverlay1.SetMyLocation3(_geopoint1.getObject());
                                _boundingbox1 = new BoundingBoxE6Wrapper();
                                // A box whose two corners are the same point makes
                                // FitMapToBoundingBox center on the touched point.
                                _boundingbox1.Initialize2(_geopoint1.getObject(), _geopoint1.getObject());
                                act_mappa_new.mostCurrent._mapview1.FitMapToBoundingBox(_boundingbox1.getObject());
                                act_mappa_new.mostCurrent._mylocationoverlay1.setMyLocationEnabled(false);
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
                                utility._mediaplayer1.Release();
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
                                act_mappa_new.mostCurrent._timer1.setEnabled(false);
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
                                act_mappa_new.mostCurrent._tts1.Speak("Il poi pi\u00f9 vicino al punto selezionato \u00e8 "
                                        + BA.ObjectToString(_lst.Get(3)), true);
                                // Speech finishes before state 25 can launch the maps intent, so
                                // the announcement is not cut off by the activity switch.
                                utility._waitforspeech(act_mappa_new.mostCurrent.activityBA,
                                        act_mappa_new.mostCurrent._tts1, false);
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
                                act_mappa_new.mostCurrent._timer1.setEnabled(true);
                                continue;
                            case 31:
                                state = 32;
                                // All address texts are cleared before the lookup. If the geocoder
                                // has not filled them within the sleep, the speech or message uses
                                // empty text instead of a previous address.
                                act_mappa_new._addressmessage = "";
                                act_mappa_new._addresspart1 = "";
                                act_mappa_new._addresspart2 = "";
                                act_mappa_new._addressspeech = "";
                                // The request asks for at most one result. The "touch" tag selects
                                // which event handler receives it.
                                act_mappa_new.mostCurrent._geocoder1.GetFromLocation(act_mappa_new.processBA,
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
                                act_mappa_new._describepoi(_geopoint1);
                                act_mappa_new.mostCurrent._timer1.setEnabled(true);
                                continue;
                            case 41:
                                state = 42;
                                continue;
                            case 42:
                                state = 55;
                                // Only when the media player is not still playing
                                if (Common.Not(utility._mediaplayer1.getPosition() < utility._mediaplayer1.getDuration())) {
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
                                act_mappa_new.mostCurrent._tts1.Speak(act_mappa_new._addressspeech, true);
                                continue;
                            case 51:
                                state = 54;
                                continue;
                            case 53:
                                state = 54;
                                Common.MsgboxAsync(BA.ObjectToCharSequence(act_mappa_new._addressmessage),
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
                                act_mappa_new.mostCurrent._timer1.setEnabled(true);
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
}
