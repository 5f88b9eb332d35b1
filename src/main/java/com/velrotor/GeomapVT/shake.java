/*
 * Turns sensor samples into shake events or, while recording is on, writes them to a text file
 * instead. Samples enter through _onsensorsample. When not recording, only the first value of each
 * sample goes to _calcaxis, which keeps its state in the shared static _axisstate. Two opposite
 * swings larger than _shakethreshold inside _shakewindowms call ShakeEvent in the module named by
 * _eventsub. Detection then pauses until the window has passed. _process_globals must run first,
 * because it creates the writer and the axis state.
 */
package com.velrotor.GeomapVT;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

public class shake 
{
private static shake mostCurrent = new shake();


public Common __c = null;
public httputils2service _httputils2service = null;
public main _main = null;
public act_velrotor _act_velrotor = null;
public act_gps _act_gps = null;
public act_mappa_new _act_mappa_new = null;
public routinecomuni _routinecomuni = null;
public starter _starter = null;
public utility _utility = null;
public static File.TextWriterWrapper _samplewriter = null;
public static boolean _recording = false;
public static _axisdata _axisstate = null;
public static float _shakethreshold = 0f;
public static int _shakewindowms = 0;
public static String _eventsub = "";
public static String  _process_globals() throws Exception{
_samplewriter = new File.TextWriterWrapper();
_recording = false;
_axisstate = new _axisdata();
_shakethreshold = 0f;
_shakewindowms = 0;
// A jump of more than 11 between consecutive samples counts as strong, and a movement stays live
// for 1500 ms.
_shakethreshold = 11f;
_shakewindowms = 1500;
_eventsub = "";
return "";
}
public static String  _startrecording(BA _ba,String _dir,String _filename) throws Exception{
// The False append flag overwrites any existing file. _recording is set only after the open
// succeeds, so a failing open leaves shake detection running.
_samplewriter.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(_dir,_filename,anywheresoftware.b4a.keywords.Common.False).getObject());
_recording = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public static String  _stoprecording(BA _ba) throws Exception{
_samplewriter.Close();
_recording = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _onsensorsample(BA _ba,float[] _values) throws Exception{
if (_recording) {
// Each sample becomes one CSV line of its three values ending in CR LF, such as 0.5,9.8,1.2.
_samplewriter.Write(BA.NumberToString(_values[0])+","+BA.NumberToString(_values[1])+","+BA.NumberToString(_values[2])+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10)));
 }else {
_calcaxis(_ba,_values[0],_axisstate);
 };
return "";
}
public static String  _calcaxis(BA _ba,float _value,_axisdata _axis) throws Exception{
float _flip = 0f;
// The flip is the change since the previous sample, and lastValue is updated on every sample,
// strong or not.
_flip = _value-_axis.lastValue;
_axis.lastValue = _value;
if (anywheresoftware.b4a.keywords.Common.Abs(_flip)>_shakethreshold) { 
// a stale movement starts counting from scratch
if (DateTime.getNow()-_axis.timeStamp>_shakewindowms) { 
_axis.Initialize();
// Initialize zeroes lastValue, so the current value is written back to keep the next delta right.
_axis.lastValue = _value;
 };
if (_axis.flipCount<0) { 
// While paused, timeStamp is not refreshed, so the first strong change 1500 ms after the event
// resets the count to 0.
anywheresoftware.b4a.keywords.Common.LogImpl("59961481","Shake.CalcAxis - still waiting",0);
 }else { 
// a change of direction (or the first peak) counts as a flip
if (_axis.lastPeak==0 || (_axis.lastPeak<0 && _flip>0) || (_axis.lastPeak>0 && _flip<0)) { 
_axis.flipCount = _axis.flipCount+1;
_axis.lastPeak = _flip;
_axis.timeStamp = DateTime.getNow();
if (_axis.flipCount==2) { 
anywheresoftware.b4a.keywords.Common.CallSubNew((_ba.processBA != null ? _ba.processBA : _ba),_eventsub,"ShakeEvent");
// negative count keeps further shakes from firing until the window expires
_axis.flipCount = -10;
 };
 }else { 
// A strong move in the same direction only refreshes the time, keeping the window open without
// counting.
_axis.timeStamp = DateTime.getNow();
 };
 };
 };
return "";
}
/**
 * Detection state for one axis. Because timeStamp starts at 0, the first strong change always
 * finds the window stale.
 */
public static class _axisdata{
public boolean IsInitialized;
public int flipCount;
public float lastPeak;
public float lastValue;
public long timeStamp;
public void Initialize() {
IsInitialized = true;
flipCount = 0;
lastPeak = 0f;
lastValue = 0f;
timeStamp = 0L;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static Object  getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}
}
