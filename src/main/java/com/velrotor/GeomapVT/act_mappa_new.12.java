package com.velrotor.GeomapVT;

import android.app.Activity;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.Timer;

public class act_mappa_new extends Activity implements B4AActivity{

	public static act_mappa_new mostCurrent;
	BA activityBA;
	public Timer refreshTimer = null;
	public Timer gpsTimer = null;
	public CompoundButtonWrapper.CheckBoxWrapper checkBoxCategory3 = null;

	public ButtonWrapper _b_esci_mediapoi = null;
	public ButtonWrapper _b_ascolta_mediapoi = null;
	public utility utilityHelper = null;



public static BA processBA;

/**
 * Resumable state machine: each case is one step, and Sleep returns out of resume so the loop
 * continues on a later call without blocking the UI thread.
 */
public static class ResumableSub_AscoltaMP3 extends BA.ResumableSub {
public ResumableSub_AscoltaMP3(com.velrotor.GeomapVT.act_mappa_new parent) {
this.parent = parent;
}
com.velrotor.GeomapVT.act_mappa_new parent;
String _tmp = "";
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
_tmp = "";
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
parent.mostCurrent.gpsTimer.Initialize(processBA,"timerMedia",(long) (1000));
parent.mostCurrent.gpsTimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
parent.mostCurrent.utilityHelper.mediaPlayer.Initialize(processBA,"mediaplay");
_sources = new anywheresoftware.b4a.objects.collections.List();
_sources.Initialize();
_tmp = "http://"+parent.mostCurrent.utilityHelper.GEOMAP_FILE_TEXT+"/"+parent.mostCurrent.utilityHelper.GEOMAP_NAME_TEXT+"/"+parent.mostCurrent.utilityHelper._directory_lista_geomap+"/"+parent.mostCurrent.utilityHelper.MEDIA_TITLE_TEXT;
_sources.Add((Object)(parent.mostCurrent.utilityHelper.mediaPlayer.CreateUriSource(_tmp)));
parent.mostCurrent.utilityHelper.mediaPlayer.Prepare(parent.mostCurrent.utilityHelper.mediaPlayer.CreateListSource(_sources));
if (true) break;
case 4:
//if
this.state = 11;
if (parent.mostCurrent.checkBoxCategory3.getChecked()) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent.mostCurrent.utilityHelper.mediaPlayer.Play();
if (true) break;

case 7:
//do while
this.state = 10;
// Polls position against duration; playback only starts when checkBoxCategory3 is checked,
// otherwise steps 6 to 10 are skipped.
while (parent.mostCurrent.utilityHelper.mediaPlayer.getPosition()<parent.mostCurrent.utilityHelper.mediaPlayer.getDuration()) {
this.state = 9;
if (true) break;
}
if (true) break;

case 9:
// wait until playback reaches the end of the track
this.state = 7;
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (1));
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
}
