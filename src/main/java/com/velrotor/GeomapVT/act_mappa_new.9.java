package com.velrotor.GeomapVT;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.object.JavaObject;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers.MyMyLocationOverlayWrapper;

/**
* Map activity; builds the list view of the points of interest sorted by their
* distance from the current GPS position.
*/
public class act_mappa_new extends android.app.Activity implements B4AActivity{
	public static act_mappa_new mostCurrent;
	BA activityBA;
public static GeoPointWrapper currentPoint = null;
public MyMyLocationOverlayWrapper myLocationOverlay = null;
public PanelWrapper mapPanel = null;
public CompoundButtonWrapper.CheckBoxWrapper gpsCheckBox = null;
public ButtonWrapper buttonBackToMap = null;
public ListViewWrapper listView = null;
public List distanceList = null;
public clxtoastmessage toastMessage = null;
public utility utilityHelper = null;
    public static BA processBA;
public static class ResumableSub_CaricaListaPOI extends BA.ResumableSub {

com.velrotor.GeomapVT.act_mappa_new parent;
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
int step47;
int limit47;
int step58;
int limit58;
int step84;
int limit84;
int step85;
int limit85;
int step103;
int limit103;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
try {

        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_i = (int) (0);
_j = (int) (0);
_tmp = "";
_tmp2 = "";
_prog = (int) (0);
_progressivo = "";
_svl2 = new List();
_dirloc = "";
_pathdir = "";
_poifilesstr = "";
// The button colour marks the loading phase: red while starting, then magenta, cyan, yellow and
// white at the end.
parent.mostCurrent.buttonBackToMap.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
if (true) break;

case 1:
//if
this.state = 6;
if (parent.mostCurrent.gpsCheckBox.getChecked()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
parent.mostCurrent.myLocationOverlay.setMyLocationEnabled(anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 5:
this.state = 6;
_gpslocation = new LocationWrapper();
_gpslocation = parent.mostCurrent.myLocationOverlay.getLastFix();
currentPoint.Initialize(_gpslocation.getLatitude(),_gpslocation.getLongitude());
 if (true) break;

case 6:
this.state = 7;
_pathdir = anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+"/"+parent.mostCurrent.utilityHelper._geomapnametext+"/"+parent.mostCurrent.utilityHelper._directory_lista_geomap+"/"+parent.mostCurrent.utilityHelper._geomapfoldertext+"/";
_poifilesstr = anywheresoftware.b4a.keywords.Common.File.ReadString(_pathdir,"ListaFiles.txt");
_listapoidirfiles = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_poifilesstr);
 if (true) break;

case 7:
//if
this.state = 16;
if (parent.mostCurrent.listView.IsInitialized()) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = 15;
// Removing a list view that was never added may throw; the handler only logs it, so a fresh list
// view is always built next.
this.catchState = 14;
this.state = 12;
if (true) break;

case 12:
this.state = 15;
this.catchState = 14;
parent.mostCurrent.listView.RemoveView();
 if (true) break;

case 14:
this.state = 15;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("58126500",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 15:
this.state = 16;
this.catchState = 0;
 if (true) break;

case 16:
this.state = 17;
parent.mostCurrent.listView.Initialize(mostCurrent.activityBA,"sv");
parent.mostCurrent.listView.setTop((int) (0));
parent.mostCurrent.listView.setLeft((int) (0));
parent.mostCurrent.listView.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
parent.mostCurrent.listView.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
parent.mostCurrent.listView.setFastScrollEnabled(anywheresoftware.b4a.keywords.Common.True);
parent.mostCurrent.listView.getTwoLinesAndBitmap().Label.setTextSize((float) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (1.6),mostCurrent.activityBA)));
parent.mostCurrent.listView.getTwoLinesAndBitmap().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
parent.mostCurrent.listView.getTwoLinesAndBitmap().SecondLabel.setTextSize((float) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (1.3),mostCurrent.activityBA)));
parent.mostCurrent.listView.getTwoLinesAndBitmap().SecondLabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.DarkGray);
parent.mostCurrent.listView.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
parent.mostCurrent.mapPanel.AddView((android.view.View)(parent.mostCurrent.listView.getObject()),parent.mostCurrent.listView.getLeft(),parent.mostCurrent.listView.getTop(),parent.mostCurrent.listView.getWidth(),parent.mostCurrent.listView.getHeight());
parent.mostCurrent.listView.getTwoLinesAndBitmap().setItemHeight((int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (9),mostCurrent.activityBA)));
parent.mostCurrent.distanceList.Initialize();
_svl2.Initialize();
parent.mostCurrent.distanceList.Clear();
_svl2.Clear();
parent.mostCurrent.buttonBackToMap.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Magenta);
 if (true) break;

case 17:
this.state = 44;
this.catchState = 43;
this.state = 19;
if (true) break;

case 19:
this.state = 20;
this.catchState = 43;
if (true) break;

case 20:
//for
this.state = 41;
step47 = 1;
limit47 = (int) (_listapoidirfiles.length-1);
_i = (int) (0) ;
this.state = 99;
if (true) break;

case 22:
this.state = 23;
if (true) break;

case 23:
//if
this.state = 40;
// Only entries of the form "F:name.csv" count as points; the name after the prefix and without its
// four-character extension is both the display name and the subfolder holding the point's files.
if (_listapoidirfiles[_i].startsWith("F:") && _listapoidirfiles[_i].toLowerCase().indexOf(".csv")>0) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 26;
_tmp = _listapoidirfiles[_i].substring((int) (2));
// name without the extension
_tmp = _tmp.substring((int) (0),_tmp.length()-4);
_tmp2 = _listapoidirfiles[_i].substring((int) (2));
// The coordinate file is read from the subfolder named after the point, e.g. "F:Tower.csv" is read
// as Tower.csv in folder "Tower/".
_leggicoor = anywheresoftware.b4a.keywords.Common.File.ReadString(_pathdir+"/"+_tmp2.substring((int) (0),_tmp2.length()-4)+"/",_tmp2);
_row = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_leggicoor);
_punto = new GeoPointWrapper();
// The first two fields of the point file are parsed as latitude and longitude; a missing or
// non-numeric field throws and ends the whole scan through the outer handler.
_punto.Initialize((double)(Double.parseDouble(_row[(int) (0)])),(double)(Double.parseDouble(_row[(int) (1)])));
// The distance is cut to whole metres; with the GPS box unchecked, currentPoint keeps whatever
// position it was last given.
_dist = (int) (currentPoint.GetDistanceTo(_punto.getObject()));
 if (true) break;

case 26:
this.state = 39;
this.catchState = 38;
this.state = 28;
if (true) break;

case 28:
this.state = 29;
this.catchState = 38;
if (true) break;

case 29:
//for
this.state = 36;
step58 = 1;
limit58 = (int) (parent.mostCurrent.distanceList.getSize()-1);
_j = (int) (0) ;
this.state = 101;
if (true) break;

case 31:
this.state = 32;
if (true) break;

case 32:
//if
// a distance already in the list is moved up by one metre, so each entry can be matched later
this.state = 35;
// The list holds only whole-metre distances, so one already present makes this point move up by
// one metre; the distance then stays the key that later finds the name for its sorted slot. It is
// checked against the list in one ascending pass, so two bumps can still collide with an entry
// already passed, e.g. 120 and 121 are present and a new 120 becomes 122 only if it meets 121
// after becoming 121.
if (_dist==BA.ObjectToNumber(parent.mostCurrent.distanceList.Get(_j))) { 
this.state = 34;
}if (true) break;

case 34:
this.state = 35;
_dist = (int) (_dist+1);
 if (true) break;

case 35:
this.state = 102;
if (true) break;

case 36:
this.state = 39;
parent.mostCurrent.distanceList.Add((Object)(_dist));
// Each name row is "distance;name;lat,lon", so splitting it on ";" later yields the distance, the
// name and the coordinate pair.
_svl2.Add((Object)(BA.NumberToString(_dist)+";"+_tmp+";"+_row[(int) (0)]+","+_row[(int) (1)]));
 if (true) break;

case 38:
this.state = 39;
this.catchState = 43;
anywheresoftware.b4a.keywords.Common.LogImpl("58126557",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 39:
this.state = 40;
this.catchState = 43;
 if (true) break;

case 40:
this.state = 100;
if (true) break;

case 41:
this.state = 44;
if (true) break;

case 43:
this.state = 44;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA).getObject()),BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Application.getLabelName()),mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.LogImpl("58126564",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 44:
this.state = 45;
this.catchState = 0;
parent.mostCurrent.distanceList.Sort(anywheresoftware.b4a.keywords.Common.True);
_prog = (int) (0);
// The quotient is truncated, so with up to 33 points it is zero and is raised to one below; with
// 100 points it is 99/33 = 3.
_j = (int) ((parent.mostCurrent.distanceList.getSize()-1)/(double)33);
 if (true) break;

case 45:
//if
this.state = 48;
if (_j==0) { 
this.state = 47;
}if (true) break;

case 47:
this.state = 48;
_j = (int) (1);
 if (true) break;

case 48:
this.state = 49;
// progress indicator shown in the toast
_progressivo = "\u25a0";
parent.mostCurrent.buttonBackToMap.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Cyan);
// A zero-length sleep returns here and resumes on a later message, letting the screen redraw the
// button colour before the long matching loops.
anywheresoftware.b4a.keywords.Common.Sleep(mostCurrent.activityBA,this,(int) (0));
this.state = 103;
return;
case 103:
this.state = 49;
if (true) break;

case 49:
this.state = 72;
this.catchState = 71;
this.state = 51;
if (true) break;

case 51:
this.state = 52;
this.catchState = 71;
if (true) break;

case 52:
//for
this.state = 69;
step84 = 1;
limit84 = (int) (parent.mostCurrent.distanceList.getSize()-1);
_i = (int) (0) ;
this.state = 104;
if (true) break;

case 54:
this.state = 55;
if (true) break;

case 55:
//for
this.state = 68;
step85 = 1;
limit85 = (int) (_svl2.getSize()-1);
_cc = (int) (0) ;
this.state = 106;
if (true) break;

case 57:
this.state = 58;
if (true) break;

case 58:
this.state = 67;
this.catchState = 66;
this.state = 60;
if (true) break;

case 60:
this.state = 61;
this.catchState = 66;
_row = anywheresoftware.b4a.keywords.Common.Regex.Split(";",BA.ObjectToString(_svl2.Get(_cc)));
 if (true) break;

case 61:
//if
// the sorted distance gets the name and coordinates of its point appended
this.state = 64;
// The match is by text: the sorted entry is turned to a string and compared with the first field
// of each name row, so the number written into the name row and the one in the distance list must
// format the same way.
if (_row[(int) (0)].equals(BA.ObjectToString(parent.mostCurrent.distanceList.Get(_i)))) { 
this.state = 63;
}if (true) break;

case 63:
this.state = 64;
parent.mostCurrent.distanceList.Set(_i,(Object)(BA.ObjectToString(parent.mostCurrent.distanceList.Get(_i))+";"+_row[(int) (1)]+";"+_row[(int) (2)]));
// Leaves the inner loop at the first match, so each sorted slot takes exactly one name row.
this.state = 68;
if (true) break;

case 64:
this.state = 67;
if (true) break;

case 66:
this.state = 67;
this.catchState = 71;
anywheresoftware.b4a.keywords.Common.LogImpl("58126601",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 67:
this.state = 107;
this.catchState = 71;
if (true) break;

case 68:
this.state = 105;
if (true) break;

case 69:
this.state = 72;
if (true) break;

case 71:
this.state = 72;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("58126607",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 72:
this.state = 73;
this.catchState = 0;
parent.mostCurrent.buttonBackToMap.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
if (true) break;

case 73:
this.state = 94;
this.catchState = 93;
this.state = 75;
if (true) break;

case 75:
this.state = 76;
this.catchState = 93;
_progressivo = "\u25a0\u25a0\u25a0";
 if (true) break;

case 76:
//for
// the list view gets the first twelve points
this.state = 91;
step103 = 1;
// The view always takes twelve rows; with fewer than twelve points the read past the end throws
// and the remaining rows are skipped through the outer handler.
limit103 = (int) (12-1);
_i = (int) (0) ;
this.state = 108;
if (true) break;

case 78:
this.state = 79;
parent.mostCurrent.utilityHelper._showtoastcenter(mostCurrent.activityBA,parent.mostCurrent.toastMessage,_progressivo,(int) (18),anywheresoftware.b4a.keywords.Common.Colors.Green,anywheresoftware.b4a.keywords.Common.Colors.Black,anywheresoftware.b4a.keywords.Common.Colors.Blue,anywheresoftware.b4a.keywords.Common.Colors.Transparent,(int) (60000),(int) (3),(int) (15),parent.mostCurrent.toastMessage._hpos_left);
_row = anywheresoftware.b4a.keywords.Common.Regex.Split(";",BA.ObjectToString(parent.mostCurrent.distanceList.Get(_i)));
_dist2 = _row[(int) (0)];
if (true) break;

case 79:
//if
this.state = 84;
// A zero distance shows no metre count in the second line.
if ((_dist2).equals("0")) { 
this.state = 81;
}else {
this.state = 83;
}if (true) break;

case 81:
this.state = 84;
_dist2 = "";
 if (true) break;

case 83:
this.state = 84;
_dist2 = _dist2+" mt da ";
 if (true) break;

case 84:
this.state = 85;
_tmp = parent.mostCurrent.utilityHelper._togli_underscore(mostCurrent.activityBA,_row[(int) (1)]);
_tmp2 = _row[(int) (1)];
if (true) break;

case 85:
this.state = 90;
this.catchState = 89;
this.state = 87;
if (true) break;

case 87:
this.state = 90;
this.catchState = 89;
parent.mostCurrent.listView.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_tmp),BA.ObjectToCharSequence("("+_dist2+"GPS - ["+_row[(int) (2)]+"])"),anywheresoftware.b4a.keywords.Common.LoadBitmap(_pathdir+"/"+_tmp2+"/",_tmp2+".jpg").getObject());
 if (true) break;

case 89:
// the image could not be loaded: the row is added without it
this.state = 90;
this.catchState = 93;
parent.mostCurrent.listView.AddTwoLinesAndBitmap(BA.ObjectToCharSequence(_tmp),BA.ObjectToCharSequence("("+_dist2+"GPS - ["+_row[(int) (2)]+"])"),(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
anywheresoftware.b4a.keywords.Common.LogImpl("58126632",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 90:
this.state = 109;
this.catchState = 93;
_progressivo = _progressivo+"\u25a0\u25a0\u25a0";
 if (true) break;

case 91:
this.state = 94;
if (true) break;

case 93:
this.state = 94;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("58126639",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA)),0);
 if (true) break;

case 94:
this.state = 95;
this.catchState = 0;
parent.mostCurrent.buttonBackToMap.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
parent.mostCurrent.utilityHelper._configuretoast(mostCurrent.activityBA,parent.mostCurrent.toastMessage);
if (true) break;

case 95:
//if
this.state = 98;
// The usage hint is shown only when the GPS box is unchecked.
if (anywheresoftware.b4a.keywords.Common.Not(parent.mostCurrent.gpsCheckBox.getChecked())) { 
this.state = 97;
}if (true) break;

case 97:
this.state = 98;
_progressivo = "\nAudio     POI: cliccare riga POI\n";
_progressivo = _progressivo+"Seleziona POI: cliccare a lungo su riga POI\n";
parent.mostCurrent.utilityHelper._showtoastcenter(mostCurrent.activityBA,parent.mostCurrent.toastMessage,_progressivo,(int) (18),anywheresoftware.b4a.keywords.Common.Colors.Green,anywheresoftware.b4a.keywords.Common.Colors.Black,anywheresoftware.b4a.keywords.Common.Colors.Blue,anywheresoftware.b4a.keywords.Common.Colors.Transparent,(int) (3000),(int) (3),(int) (15),parent.mostCurrent.toastMessage._hpos_left);
 if (true) break;

case 98:
this.state = -1;
if (true) break;

case 99:
//for
this.state = 41;
if ((step47 > 0 && _i <= limit47) || (step47 < 0 && _i >= limit47)) this.state = 22;
if (true) break;
case 100:
this.state = 99;
_i = ((int)(0 + _i + step47)) ;
if (true) break;

case 101:
//for
this.state = 36;
if ((step58 > 0 && _j <= limit58) || (step58 < 0 && _j >= limit58)) this.state = 31;
if (true) break;
case 102:
this.state = 101;
_j = ((int)(0 + _j + step58)) ;
if (true) break;

case 104:
//for
this.state = 69;
if ((step84 > 0 && _i <= limit84) || (step84 < 0 && _i >= limit84)) this.state = 54;
if (true) break;
case 105:
this.state = 104;
_i = ((int)(0 + _i + step84)) ;
if (true) break;

case 106:
//for
this.state = 68;
if ((step85 > 0 && _cc <= limit85) || (step85 < 0 && _cc >= limit85)) this.state = 57;
if (true) break;
case 107:
this.state = 106;
_cc = ((int)(0 + _cc + step85)) ;
if (true) break;

case 108:
//for
this.state = 91;
if ((step103 > 0 && _i <= limit103) || (step103 < 0 && _i >= limit103)) this.state = 78;
if (true) break;
case 109:
this.state = 108;
_i = ((int)(0 + _i + step103)) ;
if (true) break;
}
}
catch (Exception e) {
if (catchState == 0) {
throw e;
}
// Exceptions inside a guarded block jump to its handler state and resume the loop; outside any
// block (catchState 0) they propagate to the caller.
state = catchState;
processBA.setLastException(e);
}
}
}
}
public static class ResumableSub_CalcolateDistance extends BA.ResumableSub {

public ResumableSub_CalcolateDistance(com.velrotor.GeomapVT.act_mappa_new parent) {
this.parent = parent;
}
com.velrotor.GeomapVT.act_mappa_new parent;
List _lst = null;
String _tmpdistanza = "";
String _distanzametri = "";
int _dist = 0;
String _tmp = "";
String[] _poistr = null;
int _i = 0;
String[] _tmp2 = null;
JavaObject _jo = null;
int step82;
int limit82;
}
}
