package com.velrotor.GeomapVT;

import android.app.Activity;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.obejcts.TTS;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.phone.Phone;

import b4a.example3.customlistview;
import java.util.Arrays;

import uk.co.martinpearman.b4a.location.AddressWrapper;
import uk.co.martinpearman.b4a.location.GeocoderWrapper;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyItemizedIconOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyItemizedOverlayWithFocusWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyMyLocationOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyOverlayItemWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyPathOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyScaleBarOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.SimpleLocationOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.TouchEventsOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.wrappers.MapViewWrapper;

public class act_mappa_new extends Activity implements B4AActivity{
	public static act_mappa_new mostCurrent;
	BA activityBA;
    public static BA processBA;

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
public Timer refreshTimer = null;
public Timer gpsTimer = null;
public static int _distanza_da_poi = 0;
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
public CompoundButtonWrapper.CheckBoxWrapper checkBoxCategory2 = null;
public CompoundButtonWrapper.CheckBoxWrapper checkBoxCategory3 = null;
public WebViewWrapper _img_mediapoi = null;
public LabelWrapper _label_mediapoi = null;
public ButtonWrapper _b_esci_mediapoi = null;
public ButtonWrapper _b_ascolta_mediapoi = null;
public ButtonWrapper _b_stop_mediapoi = null;
public WebViewWrapper descriptionWebView = null;
public static String addressDetails = "";
public static String address = "";
public static String latitudeText = "";
public static String longitudeText = "";
public utility utilityHelper = null;
public static boolean flagOne = false;
public static boolean flagTwo = false;
public static boolean flagThree = false;
public static boolean flagFour = false;
public static boolean flagFive = false;
public static boolean flagSix = false;
public static String[] entryNames = null;
public static long lastDistanceWalk = 0L;
public static long lastDistanceCar = 0L;
public static long lastDistanceBike = 0L;
public static boolean ftpTransferActive = false;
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
final int limit20 = (int) (_addresswrapper_array.length-1);
// Each result overwrites the coordinate texts, so after the loop they hold the last result's
// latitude and longitude.
for (_index = (int) (0) ; (step20 > 0 && _index <= limit20) || (step20 < 0 && _index >= limit20); _index = ((int)(0 + _index + step20)) ) {
mostCurrent.latitudeText = BA.NumberToString(_addresswrapper_array[_index].getLatitude());
mostCurrent.longitudeText = BA.NumberToString(_addresswrapper_array[_index].getLongitude());
flagThree = anywheresoftware.b4a.keywords.Common.True;
// A result with an empty thoroughfare only updates the coordinates and the flag. Line 143 still
// runs for it, reusing the street kept from an earlier result.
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
// This is a separate try so the POI name is still set when building the address texts fails. For
// example, locality "Roma" and street "Via Po 5" give "Roma|Via Po 5".
try {
mostCurrent.utilityHelper._poinametext /*String*/  = _addresswrapper_array[_index].getLocality()+"|"+_street;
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
mostCurrent.gpsTimer = new anywheresoftware.b4a.objects.Timer();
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
mostCurrent.checkBoxCategory2 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent.checkBoxCategory3 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._img_mediapoi = new anywheresoftware.b4a.objects.WebViewWrapper();
mostCurrent._label_mediapoi = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._b_esci_mediapoi = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._b_ascolta_mediapoi = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._b_stop_mediapoi = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent.descriptionWebView = new anywheresoftware.b4a.objects.WebViewWrapper();
mostCurrent.listItems = new anywheresoftware.b4a.objects.collections.List();
mostCurrent.buttonBackToMap = new anywheresoftware.b4a.objects.ButtonWrapper();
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
// The six flags all start false. flagThree only becomes true once a geocoder result arrives.
flagOne = false;
flagTwo = false;
flagThree = false;
flagFour = false;
mostCurrent.voiceRecognition = new Phone.VoiceRecognition();
flagFive = false;
flagSix = false;
// The array has length 0, so the fill on the next line writes nothing. Code that stores entry
// names must assign a new array.
mostCurrent.entryNames = new String[(int) (0)];
Arrays.fill(mostCurrent.entryNames,"");
mostCurrent.ftpClient = new FTPWrapper();
// The per-mode distances for walk, car and bike restart at 0.
lastDistanceWalk = (long) (0);
lastDistanceCar = (long) (0);
lastDistanceBike = (long) (0);
// No FTP transfer is considered active after a reset.
ftpTransferActive = anywheresoftware.b4a.keywords.Common.False;
mostCurrent.startPoint = new GeoPointWrapper();
mostCurrent.endPoint = new GeoPointWrapper();
mostCurrent.overlayItem = new MyOverlayItemWrapper();
return "";
}
}
