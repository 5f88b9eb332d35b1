/*
 * Runs the app's always-available background service: it builds the shared process state at
 * startup, owns the GPS listener, and holds the database helpers that the activities call. Android
 * lifecycle callbacks (onCreate, onStartCommand, onTaskRemoved) are turned into named events
 * through processBA, which dispatches them to the underscore-prefixed static subs further down.
 * Database work is split into resumable subs that are state machines: _connect opens the shared
 * _database asynchronously, and _writingtel and _readingpoi each wait on it, run their queries and
 * then close the connection. GPS callbacks arrive here and are passed on to act_gps, while
 * _startgps and _stopgps keep the listener state in the _gpsstarted flag.
 */
package com.velrotor.GeomapVT;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.gps.GPS;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.SQL;

import java.lang.reflect.Method;

public class starter extends  android.app.Service{

	/**
	 * Set to the live service instance on each onCreate, so static code can reach it.
	 */
	static starter mostCurrent;
	/**
	 * Shared for the whole process: created once by the first onCreate and reused afterwards, so
	 * every static sub and resumable sub here raises events and stores last exceptions through it.
	 */
	public static BA processBA;

	/**
	 * One connection object shared by _connect, the two query subs and _closedatabase. Only one
	 * open/close cycle should run at a time, because each sub closes it when it finishes.
	 */
	public static SQL _database =  null  ;
	/**
	 * The four connection values are filled by _process_globals and read only by
	 * ResumableSub_Connect when it calls InitializeAsync.
	 */
	public static String _jdbcdriver = "";
	public static String _jdbcurl = "";
	public static String _dbuser = "";
	public static String _dbpassword = "";
	public static GPS _gps = null;
	/**
	 * Guard flag for _startgps and _stopgps, so that repeated start or stop calls do not call
	 * GPS.Start or Stop a second time.
	 */
	public static boolean _gpsstarted = false;
	public static RuntimePermissions _permissions = null;

	private ServiceHelper _service;
	public Common __c = null;
	public httputils2service _httputils2service = null;
	public main _main = null;
	public act_velrotor _act_velrotor = null;
	public act_gps _act_gps = null;
	public act_mappa_new _act_mappa_new = null;
	public routinecomuni _routinecomuni = null;
	public shake _shake = null;
	public utility _utility = null;

	public static Class<?> getObject() {
		return starter.class;
	}

    /**
     * Process initialisation runs only when processBA is still null: it reflectively calls
     * main.initializeProcessGlobals, which sets up the globals of every module, including this
     * one's _process_globals. After that, each creation only binds a new ServiceHelper and raises
     * service_create.
     */
    @Override
	public void onCreate() {
        super.onCreate();
 	    mostCurrent = this;
		if (processBA == null) {
			// Created only on the first onCreate of the process; later recreations of the service
			// keep this instance and the state it holds.
			processBA = new BA(this, null, null, "com.velrotor.GeomapVT", "com.velrotor.GeomapVT.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // The method is looked up by name at run time. A missing main class or method is
                // rethrown unchecked, so the service fails to start instead of running without its
                // globals.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's subs by lower-case name; handleStart later reads that same
            // table to find service_start.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "com.velrotor.GeomapVT.starter", processBA, _service, Common.Density);
        }
		// Marks the context as active before service_create is raised, so events fired during
		// _service_create are not held back as paused.
		processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
		// Runs any start requests that onStartCommand deferred because layouts were not ready yet.
		ServiceHelper.StarterHelper.runWaitForLayouts();
    }

	/**
	 * Older start entry point. It delegates with zero flags and startId so that both paths share
	 * the same start handling.
	 */
	@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }

    /**
     * When the helper cannot run the start right away, the start is queued. The queued task first
     * raises service_create again and then the start, so the create logic always comes before the
     * start logic in that path.
     */
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
		if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    // Removing the wait entry only after handleStart keeps later queued starts in
                    // order behind this one.
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY tells Android not to recreate the service after it is killed unless a
		// new start intent arrives.
		return android.app.Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        processBA.raiseEvent(null, "service_taskremoved");
    }

    /**
     * Chooses the call form from the sub's declared parameters. A service_start that takes an
     * argument gets the start intent wrapped through the helper; one without parameters is called
     * bare. If no such sub is registered, nothing is raised.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }

	/**
	 * Only logs. No service_destroy event is raised from here, so _service_destroy does not run on
	 * this path.
	 */
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }

	/**
	 * Returning null means clients cannot bind to this service; it is used only through start
	 * intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

/**
 * Returning true from this error handler lets the runtime go on with its default handling of the
 * uncaught error.
 */
public static boolean _application_error(B4AException error, String stackTrace) throws Exception {
return true;
}

/**
 * Closes the shared connection. Each resumable sub calls it only after a successful connect, so a
 * failed connect is never followed by a close.
 */
public static String  _closedatabase() throws Exception{
_database.Close();
return "";
}

// Opens the database connection asynchronously; completes with the success flag.
public static Common.ResumableSubWrapper _connect() throws Exception{
// The sub's first resume call runs it synchronously up to its first wait. The wrapper returned
// here is what callers pass to WaitFor "complete", and it receives the success flag later.
ResumableSub_Connect rsub = new ResumableSub_Connect(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

/**
 * Left empty on purpose: the mysql_ready event only wakes the ResumableSub_Connect that waits on
 * it, and that sub reads the flag from the event's arguments.
 */
public static void _mysql_ready(boolean success) throws Exception {
}

// Relaxes the StrictMode thread policy so network calls may run on the main thread.
public static String  _allownetworkonmainthread() throws Exception{
// Any failure while building or applying the policy is caught and logged, so service creation goes
// on with the default policy.
try {
JavaObject buildVersion = new JavaObject();
buildVersion.InitializeStatic("android.os.Build.VERSION");
// The SDK level is read through reflection. The relaxed policy is applied only on levels above 9,
// where the StrictMode API being called exists.
if (BA.ObjectToNumber(buildVersion.GetField("SDK_INT")) > 9.0) {
JavaObject threadPolicy = new JavaObject()
        .InitializeNewInstance("android.os.StrictMode.ThreadPolicy.Builder", (Object[]) Common.Null)
        .RunMethodJO("permitAll", (Object[]) Common.Null).RunMethodJO("build", (Object[]) Common.Null);
new JavaObject().InitializeStatic("android.os.StrictMode")
        .RunMethod("setThreadPolicy", new Object[]{threadPolicy.getObject()});
}
}
catch (Exception e) {
starter.processBA.setLastException(e);
Common.LogImpl("",BA.ObjectToString(Common.LastException(starter.processBA)),0);
}
return "";
}

/**
 * The GPS is initialised with the prefix "GPS", so its status event arrives here. This sub passes
 * the satellite list on to act_gps's GpsStatus sub.
 */
public static String  _gps_gpsstatus(List _satellites) throws Exception{
Common.CallSubNew2(starter.processBA,act_gps.getObject(),"GpsStatus",_satellites);
return "";
}

/**
 * Passes each new position to act_gps's LocationChanged sub; this service keeps no copy of the
 * location.
 */
public static String  _gps_locationchanged(LocationWrapper _location1) throws Exception{
Common.CallSubNew2(starter.processBA,act_gps.getObject(),"LocationChanged",_location1);
return "";
}

/**
 * Called once per process from main's initializeProcessGlobals. It creates the shared SQL, GPS and
 * permissions objects and resets _gpsstarted.
 */
public static String  _process_globals() throws Exception{
_database = new SQL();
// Each connection field is assigned twice; the second group of assignments below holds the values
// that _connect later uses.
_jdbcdriver = BA.__b(new byte[] {}, 983382);
_jdbcurl = BA.__b(new byte[] {}, 675331);
_dbuser = BA.__b(new byte[] {}, 230169);
_dbpassword = BA.__b(new byte[] {}, 405970);
_jdbcdriver = BA.__b(new byte[] {}, 204671);
_jdbcurl = BA.__b(new byte[] {}, 445602);
_dbuser = BA.__b(new byte[] {}, 201278);
_dbpassword = BA.__b(new byte[] {}, 194571);
_gps = new GPS();
_gpsstarted = false;
_permissions = new RuntimePermissions();
return "";
}

/**
 * Starts ResumableSub_ReadingPOI for the given phone number and returns its wrapper right away;
 * the caller waits on "complete" to receive the boolean result.
 */
public static Common.ResumableSubWrapper _readingpoi(String _numtel) throws Exception{
ResumableSub_ReadingPOI rsub = new ResumableSub_ReadingPOI(null,_numtel);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

/**
 * Empty target for the "complete" event. The resumable subs that wait on _connect receive its
 * result through WaitFor, not through this body.
 */
public static void _complete(boolean success) throws Exception {
}

/**
 * Empty target for mysql_querycomplete. The waiting resumable sub takes the success flag from
 * result[0] and the result set from result[1].
 */
public static void _mysql_querycomplete(boolean success, SQL.ResultSetWrapper crsr) throws Exception {
}

/**
 * Runs on every service_create, including the one raised again in the queued start path of
 * onStartCommand. Failures in either step are logged and the service stays up.
 */
public static String  _service_create() throws Exception{
try {
_allownetworkonmainthread();
// The "GPS" prefix is what routes location and status callbacks to _gps_locationchanged and
// _gps_gpsstatus.
_gps.Initialize("GPS");
}
catch (Exception e) {
starter.processBA.setLastException(e);
Common.LogImpl("",BA.ObjectToString(Common.LastException(starter.processBA)),0);
}
return "";
}

/**
 * Stops GPS updates when the service_destroy event is raised.
 */
public static String  _service_destroy() throws Exception{
_stopgps();
return "";
}

public static String  _service_start(IntentWrapper _startingintent) throws Exception{
return "";
}

public static String  _service_taskremoved() throws Exception{
return "";
}

/**
 * A minimum time of 0 and a minimum distance of 0 ask for updates as often as the provider sends
 * them.
 */
public static String  _startgps() throws Exception{
try {
if (!_gpsstarted) {
_gps.Start(starter.processBA,0L,0.0F);
// The flag is set only after Start returns. If Start throws, the flag stays false and a later call
// tries again.
_gpsstarted = true;
}
}
catch (Exception e) {
starter.processBA.setLastException(e);
Common.LogImpl("",BA.ObjectToString(Common.LastException(starter.processBA)),0);
}
return "";
}

/**
 * Mirrors _startgps: Stop runs only when the flag says updates are active, and the flag is cleared
 * only after Stop returns.
 */
public static String  _stopgps() throws Exception{
try {
if (_gpsstarted) {
_gps.Stop();
_gpsstarted = false;
}
}
catch (Exception e) {
starter.processBA.setLastException(e);
Common.LogImpl("",BA.ObjectToString(Common.LastException(starter.processBA)),0);
}
return "";
}

/**
 * Starts ResumableSub_WritingTel with the phone number and the program text (optionally
 * "program;zone") and returns its wrapper for WaitFor "complete".
 */
public static Common.ResumableSubWrapper _writingtel(String _numtel,String _programma) throws Exception{
ResumableSub_WritingTel rsub = new ResumableSub_WritingTel(null,_numtel,_programma);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

// Registers the phone number with its start date, launch time, program and GPS zone.
public static class ResumableSub_WritingTel extends BA.ResumableSub {
/**
 * Locals of the sub are kept as fields so they survive between resume calls while it waits on the
 * connection.
 */
String _query = "";
String _zona = "";
String _datalancio = "";
long _ticknow = 0L;
boolean _success = false;
starter parent;
String _numtel;
String _programma;

public ResumableSub_WritingTel(starter parent,String _numtel,String _programma) {
this.parent = parent;
this._numtel = _numtel;
this._programma = _programma;
}

/**
 * Each case number is a resume point. "continue" moves on to the next state within this call, and
 * "break" followed by return leaves resume until the awaited event calls it again. catchState
 * holds the state to jump to when an exception occurs; 0 means the exception is rethrown to the
 * caller.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        break;
                    case 0:
                        state = 1;
                        _query = "";
                        _zona = "";
                        _datalancio = "";
                        // One timestamp is taken once, so the date, hour, minute and second below
                        // all come from the same moment.
                        _ticknow = DateTime.getNow();
                        _datalancio = DateTime.Date(_ticknow) + " ";
                        continue;
                    case 1:
                        state = 6;
                        // States 1 to 18 zero-pad each time part to two digits. For example,
                        // 9:05:30 becomes the date, a space, then "09:05:30".
                        if (DateTime.GetHour(_ticknow) < 10) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        _datalancio = _datalancio + "0";
                        continue;
                    case 6:
                        state = 7;
                        _datalancio = _datalancio + BA.NumberToString(DateTime.GetHour(_ticknow)) + ":";
                        continue;
                    case 7:
                        state = 12;
                        if (DateTime.GetMinute(_ticknow) < 10) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 12;
                        _datalancio = _datalancio + "0";
                        continue;
                    case 12:
                        state = 13;
                        _datalancio = _datalancio + BA.NumberToString(DateTime.GetMinute(_ticknow)) + ":";
                        continue;
                    case 13:
                        state = 18;
                        if (DateTime.GetSecond(_ticknow) < 10) {
                            state = 15;
                        }
                        continue;
                    case 15:
                        state = 18;
                        _datalancio = _datalancio + "0";
                        continue;
                    case 18:
                        state = 19;
                        _datalancio = _datalancio + BA.NumberToString(DateTime.GetSecond(_ticknow));
                        // Waits for the connection result; when resumed, state 33 stores the flag
                        // and goes on at 19.
                        Common.WaitFor("complete", starter.processBA, this, starter._connect());
                        state = 33;
                        break;
                    case 19:
                        state = 32;
                        // If the connect failed, the sub jumps straight to 32 and returns false
                        // without inserting and without closing the database.
                        if (_success) {
                            state = 21;
                        }
                        continue;
                    case 21:
                        state = 22;
                        continue;
                    case 22:
                        state = 31;
                        // Enters the try region: any exception from here until the close jumps to
                        // state 30.
                        catchState = 30;
                        state = 24;
                        continue;
                    case 24:
                        state = 25;
                        catchState = 30;
                        _zona = "gps";
                        continue;
                    case 25:
                        state = 28;
                        // The zone is split off only when ";" comes after the first character. For
                        // example, "A;north" gives program "A" and zone "north", while ";north" or
                        // "A" keep zone "gps".
                        if (_programma.indexOf(";") > 0) {
                            state = 27;
                        }
                        continue;
                    case 27:
                        // "programma;zona" carries the zone after the separator
                        state = 28;
                        _zona = _programma.substring(_programma.indexOf(";") + 1);
                        _programma = _programma.substring(0, _programma.indexOf(";"));
                        continue;
                    case 28:
                        {
                            state = 31;
                            // The five placeholders are bound by position, so the order of the
                            // arguments added below must match the column list.
                            _query = "INSERT INTO Elenco_Geomap (Telefono, DataInizio, DataLancio, programma,zonaGPS) ";
                            _query = _query + " VALUES (?,?,?,?,?);";
                            List insertArgs = new List();
                            insertArgs.Initialize();
                            insertArgs.Add(_numtel);
                            // The start date comes from main._datainizio, which _readingpoi fills,
                            // so the insert stores whatever value that global holds at this point.
                            insertArgs.Add(main._datainizio);
                            insertArgs.Add(_datalancio);
                            insertArgs.Add(_programma);
                            insertArgs.Add(_zona);
                            starter._database.ExecNonQuery2(_query, insertArgs);
                            continue;
                        }
                    case 30:
                        state = 31;
                        catchState = 0;
                        // Catch path: the insert failure is logged and the result becomes false,
                        // but the flow still reaches the close in state 31.
                        _success = false;
                        Common.LogImpl("",BA.ObjectToString(Common.LastException(starter.processBA)),0);
                        continue;
                    case 31:
                        state = 32;
                        catchState = 0;
                        // Reached both after a successful insert and after a caught error, so an
                        // opened connection is closed in either case.
                        starter._closedatabase();
                        continue;
                    case 32:
                        state = -1;
                        // Returns true only when both the connect and the insert succeeded.
                        Common.ReturnFromResumableSub(this, _success);
                        break;
                    case 33:
                        state = 19;
                        // result[0] is the boolean passed on by _connect's "complete" event.
                        _success = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        } catch (Exception e) {
            // With no active catch region the exception leaves resume. Otherwise the state machine
            // goes on at the catch state, with the exception stored for LastException.
            if (catchState == 0) {
                throw e;
            }
            state = catchState;
            starter.processBA.setLastException(e);
        }
    }
}
}

// Loads licence data, the active map, the start date for the phone number and the POI list.
public static class ResumableSub_ReadingPOI extends BA.ResumableSub {
/**
 * _poi_csv collects one line per POI row; the _tmp fields hold the values of the current row.
 */
String _poi_csv = "";
String _tmp_foto = "";
String _tmp_dimz = "";
String _tmp_desc = "";
boolean _success = false;
Object _sf = null;
SQL.ResultSetWrapper _crsr = null;
String _attiva = "";
long _ticknow = 0L;
String _lat = "";
String _lon = "";
starter parent;
String _numtel;

public ResumableSub_ReadingPOI(starter parent,String _numtel) {
this.parent = parent;
this._numtel = _numtel;
}

/**
 * The same state-machine pattern as WritingTel, with nested catch regions: 67 covers the whole
 * body, 63 covers the queries after the connect, and 54 and 59 cover the POI loop and its cursor
 * close.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        break;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        // Outer try region: an exception before the inner region starts is logged
                        // in 67, and the sub then ends through -1 with a null result.
                        state = 68;
                        catchState = 67;
                        state = 3;
                        continue;
                    case 3:
                        state = 4;
                        catchState = 67;
                        _poi_csv = "";
                        _tmp_foto = "";
                        _tmp_dimz = "";
                        _tmp_desc = "";
                        // Resumes at 69 with the connect flag. On failure, state 4 jumps to 65 and
                        // returns false without running any query or closing the database.
                        Common.WaitFor("complete", starter.processBA, this, starter._connect());
                        state = 69;
                        break;
                    case 4:
                        state = 65;
                        if (_success) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        // Each query is run with ExecQueryAsync under the "mysql" prefix and is
                        // followed by a wait on mysql_querycomplete. The resume states 70 to 73
                        // then store the flag and the cursor before the result is used.
                        _sf = starter._database.ExecQueryAsync(starter.processBA, "mysql", "SELECT * FROM Scadenza",
                                (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) Common.Null));
                        Common.WaitFor("mysql_querycomplete", starter.processBA, this, _sf);
                        state = 70;
                        break;
                    case 7:
                        state = 14;
                        if (_success) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 10;
                        continue;
                    case 10:
                        state = 13;
                        // Every row overwrites the licence globals, so the last row of Scadenza is
                        // the one that counts.
                        if (_crsr.NextRow()) {
                            state = 12;
                        }
                        continue;
                    case 12:
                        state = 10;
                        main._licenseexpiry = _crsr.GetString("DataScadenza");
                        // The day count is parsed as a double and then truncated. For example,
                        // "30.5" gives 30, and a non-numeric value throws into the outer catch.
                        main._licensegracedays = (int) Double.parseDouble(_crsr.GetString("Giorni"));
                        continue;
                    case 13:
                        state = 14;
                        continue;
                    case 14:
                        state = 15;
                        _crsr.Close();
                        // The cursor of the previous query is closed before the next query
                        // replaces it in _crsr.
                        _sf = starter._database.ExecQueryAsync(starter.processBA, "mysql", "SELECT * FROM Mappe",
                                (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) Common.Null));
                        Common.WaitFor("mysql_querycomplete", starter.processBA, this, _sf);
                        state = 71;
                        break;
                    case 15:
                        state = 26;
                        if (_success) {
                            state = 17;
                        }
                        continue;
                    case 17:
                        state = 18;
                        continue;
                    case 18:
                        state = 25;
                        if (_crsr.NextRow()) {
                            state = 20;
                        }
                        continue;
                    case 20:
                        state = 21;
                        _attiva = _crsr.GetString("attiva");
                        continue;
                    case 21:
                        state = 24;
                        // Rows are scanned in result order until the first one whose attiva is
                        // "-1". If none matches, utility._ftp_password keeps its earlier value.
                        if (_attiva.equals("-1")) {
                            state = 23;
                        }
                        continue;
                    case 23:
                        // first active map found: stop scanning
                        state = 24;
                        // The mappa column of the active row is stored in utility._ftp_password.
                        utility._ftp_password = _crsr.GetString("mappa");
                        state = 25;
                        continue;
                    case 24:
                        state = 18;
                        continue;
                    case 25:
                        state = 26;
                        continue;
                    case 26:
                        state = 27;
                        // Closed whether or not an active map was found.
                        _crsr.Close();
                        continue;
                    case 27:
                        state = 64;
                        catchState = 63;
                        state = 29;
                        continue;
                    case 29:
                        {
                            state = 30;
                            catchState = 63;
                            List queryArgs = new List();
                            queryArgs.Initialize();
                            queryArgs.Add(_numtel);
                            // The phone number is bound as a parameter, not joined into the SQL
                            // text.
                            _sf = starter._database.ExecQueryAsync(starter.processBA, "mysql",
                                    "SELECT * FROM Elenco_Geomap where Telefono = ?", queryArgs);
                            Common.WaitFor("mysql_querycomplete", starter.processBA, this, _sf);
                            state = 72;
                            break;
                        }
                    case 30:
                        state = 42;
                        // A failed lookup goes to 41 and uses today's date. A successful lookup
                        // reads the rows first and falls back to today only if no row set a start
                        // date.
                        if (_success) {
                            state = 32;
                            continue;
                        }
                        state = 41;
                        continue;
                    case 32:
                        state = 33;
                        continue;
                    case 33:
                        state = 36;
                        // State 72 has already reset main._datainizio to "", so a number with no
                        // rows gives an empty value that state 36 then replaces.
                        if (_crsr.NextRow()) {
                            state = 35;
                        }
                        continue;
                    case 35:
                        state = 33;
                        main._datainizio = _crsr.GetString("DataInizio");
                        continue;
                    case 36:
                        state = 39;
                        // With several matching rows, the last row's DataInizio is kept; with
                        // none, today's date from DateTime.Date is stored.
                        if (main._datainizio.equals("")) {
                            state = 38;
                        }
                        continue;
                    case 38:
                        state = 39;
                        _ticknow = DateTime.getNow();
                        main._datainizio = DateTime.Date(_ticknow);
                        continue;
                    case 39:
                        state = 42;
                        continue;
                    case 41:
                        state = 42;
                        _ticknow = DateTime.getNow();
                        main._datainizio = DateTime.Date(_ticknow);
                        continue;
                    case 42:
                        state = 43;
                        _crsr.Close();
                        // The cursor of the Elenco_Geomap query is closed here on both the success
                        // and the failure path.
                        _sf = starter._database.ExecQueryAsync(starter.processBA, "mysql", "SELECT * FROM Elenco_TEST_POI",
                                (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) Common.Null));
                        Common.WaitFor("mysql_querycomplete", starter.processBA, this, _sf);
                        state = 73;
                        break;
                    case 43:
                        state = 61;
                        if (_success) {
                            state = 45;
                        }
                        continue;
                    case 45:
                        state = 46;
                        continue;
                    case 46:
                        state = 55;
                        catchState = 54;
                        state = 48;
                        continue;
                    case 48:
                        state = 49;
                        catchState = 54;
                        continue;
                    case 49:
                        state = 52;
                        // Each POI row adds one entry to every utility list. The lists are only
                        // appended to here, so calling this sub again adds to whatever they
                        // already hold.
                        if (_crsr.NextRow()) {
                            state = 51;
                        }
                        continue;
                    case 51:
                        state = 49;
                        _lat = "";
                        _lon = "";
                        // Latitude comes from second_name, longitude from third_name, the photo
                        // from first_name (trimmed), size from fourth_name, description from
                        // last_name and the enable flag from abilita_name.
                        _lat = _crsr.GetString("second_name");
                        _lon = _crsr.GetString("third_name");
                        utility._lista_lat.Add(_lat);
                        utility._lista_lon.Add(_lon);
                        _tmp_foto = _crsr.GetString("first_name").trim();
                        utility._lista_foto.Add(_tmp_foto);
                        _tmp_dimz = _crsr.GetString("fourth_name");
                        utility._lista_dimz.Add(_tmp_dimz);
                        _tmp_desc = _crsr.GetString("last_name");
                        utility._lista_desc.Add(_tmp_desc);
                        utility._lista_abilita.Add(_crsr.GetString("abilita_name"));
                        // The CSV line puts longitude before latitude and wraps the description in
                        // double quotes (Chr 34). For example, photo "a.jpg", lon "9.1", lat
                        // "45.4" and description "Duomo" give: a.jpg,9.1,45.4,"Duomo", followed by
                        // a newline.
                        _poi_csv = _poi_csv + _tmp_foto + "," + _lon + "," + _lat + ","
                                + BA.ObjectToString(Common.Chr(34)) + _tmp_desc
                                + BA.ObjectToString(Common.Chr(34)) + ",\n";
                        continue;
                    case 52:
                        state = 55;
                        continue;
                    case 54:
                        state = 55;
                        catchState = 63;
                        // An error while reading the POI rows marks the result as failed but still
                        // goes on to close the cursor in 57.
                        _success = false;
                        Common.LogImpl("",BA.ObjectToString(Common.LastException(starter.processBA)),0);
                        continue;
                    case 55:
                        state = 60;
                        catchState = 63;
                        catchState = 59;
                        state = 57;
                        continue;
                    case 57:
                        state = 60;
                        catchState = 59;
                        // The cursor close has its own catch region (59), so a close failure is
                        // logged and does not skip the database close in 64.
                        _crsr.Close();
                        continue;
                    case 59:
                        state = 60;
                        catchState = 63;
                        _success = false;
                        Common.LogImpl("",BA.ObjectToString(Common.LastException(starter.processBA)),0);
                        continue;
                    case 60:
                        state = 61;
                        catchState = 63;
                        continue;
                    case 61:
                        state = 64;
                        continue;
                    case 63:
                        state = 64;
                        catchState = 67;
                        // Any error in the query section after the connect sets the result to
                        // false and is logged; the flow then still closes the database.
                        _success = false;
                        Common.LogImpl("",BA.ObjectToString(Common.LastException(starter.processBA)),0);
                        continue;
                    case 64:
                        state = 65;
                        catchState = 67;
                        // Reached after every path that got past a successful connect, so the
                        // connection opened in state 3 is released.
                        starter._closedatabase();
                        continue;
                    case 65:
                        state = 68;
                        // Returns the accumulated flag: true only if the connect and the queries
                        // it depended on succeeded and no catch region ran.
                        Common.ReturnFromResumableSub(this, _success);
                        break;
                    case 67:
                        state = 68;
                        catchState = 0;
                        // Outer catch: the error is logged, and the sub then finishes through -1,
                        // which returns null instead of a boolean.
                        Common.LogImpl("",BA.ObjectToString(Common.LastException(starter.processBA)),0);
                        continue;
                    case 68:
                        state = -1;
                        catchState = 0;
                        continue;
                    case 69:
                        state = 4;
                        _success = (Boolean) result[0];
                        continue;
                    case 70:
                        state = 7;
                        _success = (Boolean) result[0];
                        _crsr = (SQL.ResultSetWrapper) result[1];
                        continue;
                    case 71:
                        state = 15;
                        _success = (Boolean) result[0];
                        _crsr = (SQL.ResultSetWrapper) result[1];
                        continue;
                    case 72:
                        state = 30;
                        _success = (Boolean) result[0];
                        _crsr = (SQL.ResultSetWrapper) result[1];
                        // Reset before the rows are read, so a start date from an earlier call
                        // cannot survive for a number with no rows.
                        main._datainizio = "";
                        continue;
                    case 73:
                        state = 43;
                        _success = (Boolean) result[0];
                        _crsr = (SQL.ResultSetWrapper) result[1];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        } catch (Exception e) {
            // An exception is rethrown only outside every catch region; otherwise the flow goes on
            // at the state stored in catchState.
            if (catchState == 0) {
                throw e;
            }
            state = catchState;
            starter.processBA.setLastException(e);
        }
    }
}
}

/**
 * Opens the shared _database asynchronously and returns its success flag through "complete".
 * _writingtel and _readingpoi wait on it before any query.
 */
public static class ResumableSub_Connect extends BA.ResumableSub {
boolean _success = false;
starter parent;

public ResumableSub_Connect(starter parent) {
this.parent = parent;
}

/**
 * Four active states: start the open, wait for mysql_ready, log on failure, and return the flag.
 * An exception in the try region goes to 9 and ends with a null result.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        break;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 10;
                        catchState = 9;
                        state = 3;
                        continue;
                    case 3:
                        state = 4;
                        catchState = 9;
                        // The "mysql" prefix makes the driver raise mysql_ready when the open
                        // finishes; the connection values come from _process_globals.
                        starter._database.InitializeAsync(starter.processBA, "mysql", starter._jdbcdriver, starter._jdbcurl,
                                starter._dbuser, starter._dbpassword);
                        // No sender object is given, so any mysql_ready event raised in the
                        // process resumes this sub at state 11.
                        Common.WaitFor("mysql_ready", starter.processBA, this, null);
                        state = 11;
                        break;
                    case 4:
                        state = 7;
                        // On failure, only a hint is logged; the false flag is still returned to
                        // the caller.
                        if (!_success) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        Common.LogImpl("","Check unfiltered logs for JDBC errors.",0);
                        continue;
                    case 7:
                        state = 10;
                        // The returned flag is what the waiting sub reads as result[0] in its
                        // resume state.
                        Common.ReturnFromResumableSub(this, _success);
                        break;
                    case 9:
                        state = 10;
                        catchState = 0;
                        // An exception while starting the open is logged, and the sub ends through
                        // state -1, which returns null.
                        Common.LogImpl("",BA.ObjectToString(Common.LastException(starter.processBA)),0);
                        continue;
                    case 10:
                        state = -1;
                        catchState = 0;
                        continue;
                    case 11:
                        state = 4;
                        // result[0] is the success argument of the mysql_ready event.
                        _success = (Boolean) result[0];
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
            starter.processBA.setLastException(e);
        }
    }
}
}

/**
 * Turns a broadcast into a start of this service, so that receiver-triggered work goes through the
 * same start path.
 */
public static class starter_BR extends android.content.BroadcastReceiver {
@Override
    public void onReceive(Context context, Intent intent) {
        BA.LogInfo("** Receiver (starter) OnReceive **");
        // The original intent is attached under b4a_internal_intent only when it is not null, so
        // handleStart can pass it on to service_start.
        android.content.Intent in = new android.content.Intent(context, starter.class);
        if (intent != null)
            in.putExtra("b4a_internal_intent", intent);
        // Passes the intent to the helper, which starts the service from the receiver's context.
        ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, true, BA.class);
    }
}
}
