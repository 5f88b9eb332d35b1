/*
 * Static helper routines shared across the app. The one shown checks for network access by opening
 * a short-lived server socket and reading the device's own IP addresses.
 */
package com.velrotor.GeomapVT;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

public class routinecomuni 
{
private static routinecomuni mostCurrent = new routinecomuni();


public Common __c = null;
public httputils2service _httputils2service = null;
public main _main = null;
public act_velrotor _act_velrotor = null;
public act_gps _act_gps = null;
public act_mappa_new _act_mappa_new = null;
public shake _shake = null;
public starter _starter = null;
public utility _utility = null;

public static String  _process_globals() throws Exception{
return "";
}
public static boolean  _isnetworkavailable(BA _ba) throws Exception{
anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _srvsocket = null;
String _wifiip = "";
String _myip = "";
// a temporary server socket is only opened to read the device's addresses
_srvsocket = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
// Opening the socket needs a process-level BA, so an activity's BA is swapped for its processBA
// when it has one. Port 21341 is bound only until Close below.
_srvsocket.Initialize((_ba.processBA != null ? _ba.processBA : _ba),21341,"Net");
_myip = _srvsocket.GetMyIP();
_wifiip = _srvsocket.GetMyWifiIP();
_srvsocket.Close();
// only loopback addresses means there is no network
if ((_wifiip.equals("127.0.0.1")) && (_myip.equals("127.0.0.1"))) { 
return anywheresoftware.b4a.keywords.Common.False;
 }else {
return anywheresoftware.b4a.keywords.Common.True;
 }
}
/**
 * The module has no instance to hand out, so any call fails with a RuntimeException.
 */
public static Object  getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}
}
