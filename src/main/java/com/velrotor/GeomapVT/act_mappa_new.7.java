package com.velrotor.GeomapVT;

import android.app.Activity;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.obejcts.TTS;
import anywheresoftware.b4a.objects.Timer;
import uk.co.martinpearman.b4a.location.GeocoderWrapper;

/**
 * Activity whose asynchronous subs run as resumable state machines that keep their locals in
 * fields so they survive each yield.
 */
public class act_mappa_new extends Activity implements B4AActivity{
	public static act_mappa_new mostCurrent;
	public static BA processBA;
	BA activityBA;
    
	public GeocoderWrapper geocoder = null;
    public Timer gpsTimer = null;
	public TTS tts = null;

	public starter starterModule = null;
	
	public utility utilityHelper = null;

	/**
	 * Releases the speech engine and the media player, stops the GPS timer, clears the media title
	 * and then waits until the POI flag is set.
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
                    utility.mediaPlayer.Release();
                    break;
                case 13:
                    this.state = 14;
                    this.catchState = 20;
                    Common.LogImpl("58454157",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                    break;
                case 14:
                    this.state = 15;
                    this.catchState = 20;
                    mostCurrent.gpsTimer.setEnabled(false);
                    // Clearing the title before the refresh leaves the label empty.
                    utility.mediaTitleText = "";
                    refreshMediaLabel();
                    break;
                case 15:
                    // keeps yielding until the flag is set
                    this.state = 18;
                    if (utility.poiEnabledFlag == false) {
                        this.state = 17;
                    }
                    break;
                case 17:
                    this.state = 15;
                    // A zero delay only yields to the message loop. The state set just before is
                    // overwritten, so execution resumes at 22, which goes back to 15 and tests the
                    // flag again.
                    Common.Sleep(mostCurrent.activityBA, this, (int) (0));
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
	 * mediaPositionIndex has reached mediaRetryCount.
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
                    if (utility.mediaPositionIndex<utility.mediaRetryCount) {
                        this.state = 6;
                    }
                    break;

                case 6:
                    this.state = 9;
                    utility.mediaPositionIndex++;
                    break;

                case 9:
                    this.state = 10;
                    break;

                case 10:
                    this.state = 23;
                    // This uses equality, not a threshold. After a write, the index passes the
                    // count and no later fix matches until the index is reset.
                    if (utility.mediaPositionIndex==utility.mediaRetryCount) {
                        this.state = 12;
                    }
                    break;

                case 12:
                    this.state = 13;
                    // Asks for at most one result. The "myl" tag is the event prefix under which
                    // the result is raised.
                    mostCurrent.geocoder.GetFromLocation(processBA,_newlocation.getLatitude(),_newlocation.getLongitude(),1,"myl");
                    break;

                case 13:
                    this.state = 22;
                    // With no POI name nothing is written and the index stays equal to the count,
                    // so every later fix repeats the lookup.
                    if (utility.poiNameText.equals("")==false) {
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
                    // Waits for the starter's "complete" event. It sends the media label along
                    // with the geomap and POI names joined by ';'.
                    Common.WaitFor("complete", processBA, this, Common.CallSubNew3(processBA, (Object)(starter.getObject()), "WritingTel", (Object)(utility.mediaLabelText), (Object)(utility.geomapNameText+";"+utility.poiNameText)));
                    this.state = 27;
                    return;

                case 27:
                    this.state = 21;
                    // The first event argument is the write outcome. The index is bumped whatever
                    // the outcome, which stops later lookups.
                    _result = (Boolean) result[0];
                    utility.mediaPositionIndex++;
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
     * Holds state for POI loading across yields. The limit and step pairs are saved loop bounds,
     * so a For loop can resume after a wait.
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
}
