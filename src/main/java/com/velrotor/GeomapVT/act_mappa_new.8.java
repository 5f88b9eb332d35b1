package com.velrotor.GeomapVT;

import android.app.Activity;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.samples.httputils2.httpjob;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;

public class act_mappa_new extends Activity implements B4AActivity{
public static act_mappa_new mostCurrent;
public static BA processBA;
BA activityBA;
public routinecomuni comuniRoutine = null;
public utility utilityHelper = null;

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
// The download only runs when isReady is true; otherwise control skips straight to state 17,
// releasing the job and returning its success flag, which was never set by a download.
if (parent.mostCurrent.comuniRoutine.isReady(mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.True) { 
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
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", parent.processBA, this, (Object)(_job));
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
anywheresoftware.b4a.keywords.Common.File.Copy2((java.io.InputStream)(_job._getinputstream().getObject()),(java.io.OutputStream)(_output.getObject()));
 _output.Close();
;
// This flag is set only after the copy and close complete without an exception.
parent.mostCurrent.utilityHelper.sleepEnabledFlag = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 13:
this.state = 16;
;
 if (true) break;

case 15:
this.state = 16;
this.catchState = 19;
// Errors from the download or the file write are logged here and not rethrown; the caller sees the
// job's success flag.
anywheresoftware.b4a.keywords.Common.LogImpl("57798801",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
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
String _tmp = "";
String _tmp2 = "";
int _prog = 0;
String _progressivo = "";
List _svl2 = null;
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
String _dist2 = "";
com.velrotor.GeomapVT.act_mappa_new parent;

public ResumableSub_CaricaListaPOI(com.velrotor.GeomapVT.act_mappa_new parent) {
this.parent = parent;
}
}

}
