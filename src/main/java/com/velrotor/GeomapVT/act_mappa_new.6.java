package com.velrotor.GeomapVT;

import android.app.Activity;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import java.util.Arrays;

import org.osmdroid.util.GeoPoint;
import uk.co.martinpearman.b4a.location.GeocoderWrapper;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.wrappers.MapViewWrapper;

// This file holds one section of a larger activity class. It covers the map screen's
// point-to-point navigation prompt, reverse geocoding of a tapped point, and playback
// of a selected audio entry. Members used here but declared elsewhere in the class:
//   public static Class<?> getObject()
//   public static String incrementCounter(int i) throws Exception
//   public static List findNearestPoi(GeoPointWrapper wrapper) throws Exception
public class act_mappa_new extends Activity implements B4AActivity {
    public static act_mappa_new mostCurrent;
    public static BA processBA;
    public static int zoomLevel = 0;
    public static String addressDetails = "";
    public static boolean ftpTransferActive = false;
    ActivityWrapper _activity;
    BA activityBA;
    public MapViewWrapper mapView = null;
    public GeocoderWrapper geocoder = null;
    public GeoPointWrapper _puntonavigazione_1 = null;
    public GeoPointWrapper _puntonavigazione_2 = null;
    public Timer refreshTimer = null;
    public CompoundButtonWrapper.CheckBoxWrapper checkBoxCategory2 = null;
    public CompoundButtonWrapper.CheckBoxWrapper checkBoxCategory3 = null;
    public List distanceList = null;
    public clxtoastmessage toastMessage = null;
    public utility utilityHelper = null;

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
        }
    }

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
                                if (!parent.mostCurrent.checkBoxCategory2.getChecked()) {
                                    state = 6;
                                    continue;
                                }
                                state = 8;
                                continue;
                            case 6:
                                state = 32;
                                _lst = new List();
                                _lst.Initialize();
                                _lst = act_mappa_new.findNearestPoi(_geopoint1);
                                // Index 3 of the returned list is used as the title, so
                                // findNearestPoi must return at least four entries.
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
                                utility.showToast(parent.mostCurrent.activityBA, parent.mostCurrent.toastMessage,
                                        "Seleziona la destinazione\n", 16, -16776961, -1, 0, 1000, 1000, 2, 15,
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
                                // wait for the geocoder result, giving up after 20 rounds
                                state = 27;
                                // An empty addressDetails means no result has arrived yet.
                                if (act_mappa_new.addressDetails.equals("")) {
                                    state = 22;
                                }
                                continue;
                            case 22:
                                state = 23;
                                // Each round calls incrementCounter once; the loop runs at most 21
                                // rounds (t from 1 to 21) before giving up.
                                act_mappa_new.incrementCounter(1);
                                _t += 1L;
                                continue;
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
                                // Logs the last exception and ends the sub; state 35 clears
                                // catchState so later errors propagate.
                                Common.LogImpl("54587596",
                                        BA.ObjectToString(Common.LastException(parent.mostCurrent.activityBA)), 0);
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
        String _tmp = "";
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
                                _tmp = "";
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
                                parent.mostCurrent.utilityHelper.mediaPlayer.Release();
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
                                parent.mostCurrent.utilityHelper.mediaPlayer.Initialize(parent.processBA, "mediaplay");
                                _sources = new List();
                                _sources.Initialize();
                                // For example, with field 1 equal to "A7" the URL ends in
                                // ".../A7/A7.mp3".
                                _tmp = "http://" + parent.mostCurrent.utilityHelper.geomapFileText
                                        + "/" + parent.mostCurrent.utilityHelper.geomapNameText
                                        + "/" + parent.mostCurrent.utilityHelper._directory_lista_geomap
                                        + "/" + parent.mostCurrent.utilityHelper.geomapFolderText
                                        + "/" + _row[1] + "/" + _row[1] + ".mp3";
                                _sources.Add(parent.mostCurrent.utilityHelper.mediaPlayer.CreateUriSource(_tmp));
                                parent.mostCurrent.utilityHelper.mediaPlayer.Prepare(
                                        parent.mostCurrent.utilityHelper.mediaPlayer.CreateListSource(_sources));
                                continue;
                            case 7:
                                state = 14;
                                // Playback starts only when this box is checked; otherwise the
                                // player is just prepared and the sub ends.
                                if (parent.mostCurrent.checkBoxCategory3.getChecked()) {
                                    state = 9;
                                }
                                continue;
                            case 9:
                                state = 10;
                                // The flag stays true for the whole playback and is cleared only
                                // in state 13 once the position reaches the duration.
                                act_mappa_new.ftpTransferActive = true;
                                parent.mostCurrent.utilityHelper.mediaPlayer.Play();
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
                                if (parent.mostCurrent.utilityHelper.mediaPlayer.getPosition()
                                        < parent.mostCurrent.utilityHelper.mediaPlayer.getDuration()) {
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
                                act_mappa_new.ftpTransferActive = false;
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
}
