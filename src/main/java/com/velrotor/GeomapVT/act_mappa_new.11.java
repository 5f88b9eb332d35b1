package com.velrotor.GeomapVT;

import android.app.Activity;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.obejcts.TTS;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.phone.Phone;

import org.osmdroid.util.GeoPoint;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.MyOverlayItem;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyOverlayItemWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.SimpleLocationOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.wrappers.MapViewWrapper;

public class act_mappa_new extends Activity implements B4AActivity{
	public static act_mappa_new mostCurrent;
    public static BA processBA;
    BA activityBA;
    // --- Map overlay & content fields ---
    public static GeoPointWrapper center = null;
    public MapViewWrapper mapView            = null;
    public SimpleLocationOverlayWrapper locationOverlay  = null;
    public GeoPointWrapper _puntonavigazione_1 = null;
    public GeoPointWrapper _puntonavigazione_2 = null;
    public GeoPointWrapper destination      = null;
    public static List poiList 	 = null;
    // --- Controls ---
    public Timer refreshTimer = null;
    public CompoundButtonWrapper.CheckBoxWrapper gpsCheckBox      = null;
    public CompoundButtonWrapper.CheckBoxWrapper checkBoxCategory2 = null;
    // --- Helper objects ---
    public clxtoastmessage       toastMessage       = null;
    public static String                address            = "";
    public  static String latitudeText     = "";
    public static String longitudeText     = "";
    public static boolean flagTwo                    = false;
    public static boolean flagThree   = false;
    public static boolean flagFour                  = false;
    public TTS                    tts                 = null;
    public Phone.VoiceRecognition voiceRecognition  = null;
    public utility  utilityHelper          = null;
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
parent.mostCurrent.utilityHelper.mediaPlayer.Release();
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
if (anywheresoftware.b4a.keywords.Common.Not(parent.mostCurrent.checkBoxCategory2.getChecked())) { 
this.state = 9;
}else {
this.state = 19;
}if (true) break;

case 9:
this.state = 10;
parent.flagTwo = false;
parent.flagThree = false;
parent.mostCurrent.voiceRecognition.Listen(parent.processBA);
parent.mostCurrent.utilityHelper.gpsTimeStamp = 0;
if (true) break;

case 10:
this.state = 17;
//wait for a recognition result, giving up after max_sleep
if (!parent.flagThree) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
_incrementcounter(10);
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (10));
this.state = 54;
return;
case 54:
this.state = 13;
;
if (true) break;

case 13:
this.state = 16;
// gpsTimeStamp is reset to 0 before listening and counts the waited time; _max_sleep is a string,
// so a value that does not parse as a number throws here with no try block active.
if (parent.mostCurrent.utilityHelper.gpsTimeStamp>Double.parseDouble(parent.mostCurrent.utilityHelper._max_sleep)) { 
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
parent.flagThree = false;
parent.mostCurrent.voiceRecognition.Listen(parent.processBA);
if (true) break;

case 23:
this.state = 26;
//wait for a recognition result
if (!parent.flagThree) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 23;
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (10));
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
_i = ((int)(0 + _i + 1));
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
anywheresoftware.b4a.keywords.Common.StartActivity(parent.processBA,(Object)(_intentgmaps.getObject()));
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
parent.mostCurrent.utilityHelper.waitForEndSpeaking(parent.mostCurrent.activityBA,parent.mostCurrent.tts,anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 46:
this.state = 47;
parent.center.Initialize(Double.parseDouble(parent.mostCurrent.latitudeText),Double.parseDouble(parent.mostCurrent.longitudeText));
parent.mostCurrent.mapView.SetCenter3(parent.center.getObject());
if (true) break;

case 47:
this.state = 52;
if (parent.flagTwo==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 49;
}else {
this.state = 51;
}if (true) break;

case 49:
this.state = 52;
// destination and center are the same wrapper object, so later changes to center also change
// destination.
parent.mostCurrent.destination = parent.center;
_showdestination(anywheresoftware.b4a.keywords.Common.PerYToCurrent(13.0f,parent.mostCurrent.activityBA));
// Returning here skips the timer branch; _showdestination is given 13% of the screen height.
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
                    parent.mostCurrent.utilityHelper.gpsTimeStamp = 0;
                    if (true) break;

                case 5:
                    state = 8;
                    // wait until the POI data has been loaded
                    if (anywheresoftware.b4a.keywords.Common.Not(parent.mostCurrent.utilityHelper.helperFlag2)) {
                        state = 7;
                    }
                    if (true) break;

                case 7:
                    state = 5;
                    anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA, this, (int) (0));
                    state = 17;
                    return;
                case 17:
                    state = 5;
                    ;
                    if (true) break;

                case 8:
                    state = 9;
                    // The path and the map fit run only after the POI data is complete.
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
                    // The toast setup and muting run on every path, with or without GPS.
                    parent.mostCurrent.utilityHelper.configureToast(parent.mostCurrent.activityBA,parent.mostCurrent.toastMessage);
                    parent.mostCurrent.utilityHelper.voiceMutedFlag = anywheresoftware.b4a.keywords.Common.True;
                    if (true) break;
            }
        }
    }
}

}
