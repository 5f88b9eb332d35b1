package com.velrotor.GeomapVT;

import android.app.Activity;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.obejcts.TTS;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.phone.Phone;

import java.lang.ref.WeakReference;
import uk.co.martinpearman.b4a.location.GeocoderWrapper;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyMyLocationOverlayWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.wrappers.MapViewWrapper;

public class act_mappa_new extends Activity implements B4AActivity {
	public static act_mappa_new mostCurrent;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    public static int zoomLevel = 0;
public MapViewWrapper mapView = null;
public MyMyLocationOverlayWrapper myLocationOverlay = null;
public static GeoPointWrapper currentPoint = null;
public GeocoderWrapper geocoder = null;
public Timer refreshTimer = null;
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
public static int _distanza_da_poi = 0;
public ButtonWrapper buttonBackToMap = null;
public ListViewWrapper listView = null;
public clxtoastmessage toastMessage = null;
public static boolean flagTwo = false;
public static boolean flagThree = false;
public static boolean flagFour = false;
public static boolean flagFive = false;
public static boolean flagSix = false;
public TTS tts = null;
public static Phone.PhoneSensors phoneSensors = null;
public Phone.VoiceRecognition voiceRecognition = null;
public GeoPointWrapper startPoint = null;
public main mainModule = null;
public shake shakeModule = null;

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
public utility utilityHelper = null;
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
parent.zoomLevel = (int) (17);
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
parent.mostCurrent.utilityHelper.mediaPlayer.Release();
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
parent.flagTwo = false;
parent.flagFour = false;
parent.flagThree = false;
parent.flagFive = false;
parent.flagSix = false;
// The accelerometer is used for shake detection, and the tag tells the shake module which activity
// is listening.
parent.phoneSensors.Initialize(Phone.PhoneSensors.TYPE_ACCELEROMETER);
parent.mostCurrent.shakeModule._tag = "act_mappa_new";
// This distance is 500, presumably in metres, and applies to every creation.
_distanza_da_poi = (int) (500);
parent.mostCurrent.geocoder.Initialize3(processBA,"Geocoder1","it","it");
// The timer fires every 3000 ms, but it is only enabled once the map path has been drawn in case
// 23.
parent.mostCurrent.refreshTimer.Initialize(processBA,"TimerOSM",(long) (3000));
parent.mostCurrent.utilityHelper._setupmenupanel(mostCurrent.activityBA,mostCurrent._activity,parent.mostCurrent.menuPanel,Colors.White,parent.mostCurrent._auto_img,parent.mostCurrent.autoRadio,parent.mostCurrent._bicicletta_img,parent.mostCurrent.bikeRadio,parent.mostCurrent._a_piedi_img,parent.mostCurrent._a_piedi,parent.mostCurrent.gpsCheckBox,parent.mostCurrent.checkBoxCategory2,parent.mostCurrent.checkBoxCategory3,parent.mostCurrent.buttonBackToMap,true);
parent.mostCurrent.checkBoxCategory2.setChecked(false);
parent.mostCurrent.utilityHelper._setupmediapanel(mostCurrent.activityBA,mostCurrent._activity,parent.mostCurrent.mapPanel,Colors.White,parent.mostCurrent._img_mediapoi,parent.mostCurrent._label_mediapoi,parent.mostCurrent._b_esci_mediapoi,parent.mostCurrent._b_ascolta_mediapoi,parent.mostCurrent._b_stop_mediapoi,true);
parent.mostCurrent.utilityHelper._setupbottompanel(mostCurrent.activityBA,mostCurrent._activity,parent.mostCurrent.bottomPanel,Colors.White);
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
if (parent.mostCurrent.mainModule._velrotor_geopoint.IsInitialized()) { 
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
if (!parent.mostCurrent.utilityHelper.pathEnabled) { 
this.state = 22;
}if (true) break;

case 22:
// leaves the sub without drawing the path
this.state = 23;
// When the path is disabled the sub returns here, so drawing, fitting, enabling the timer and the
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
parent.mostCurrent.utilityHelper.voiceMutedFlag = false;
parent._setpoiactive(_firsttime);
if (true) break;

case 26:
// waits until the flag reset above is set again
this.state = 29;
// This polls until voiceMutedFlag, cleared just above, is set again; each pass sleeps 0 ms so
// other events can run and set it.
while (Common.Not(parent.mostCurrent.utilityHelper.voiceMutedFlag)) {
this.state = 28;
if (true) break;
}
if (true) break;

case 28:
this.state = 26;
// Sleep suspends the sub, and it resumes at state 34, which loops back to the check in case 26.
Common.Sleep(mostCurrent.activityBA,this,(int) (0));
this.state = 34;
return;
case 34:
this.state = 26;
if (true) break;

case 29:
this.state = 30;
parent.mostCurrent.mapView.setVisible(false);
parent._togglegpsmode(false);
// currentPoint is static, so this start location stays in place across activity instances.
parent.currentPoint.Initialize(parent.mostCurrent.startPoint.getLatitude(),parent.mostCurrent.startPoint.getLongitude());
parent._togglepoi();
parent.mostCurrent.listView.setVisible(true);
if (true) break;

case 30:
this.state = 33;
parent.mostCurrent.utilityHelper._settoast(mostCurrent.activityBA,parent.mostCurrent.toastMessage);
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
}
