// Stand-in for the B4A GPS library's GPS (stubs/): LocationManager GPS updates raise <name>_locationchanged(LocationWrapper), GNSS status raises <name>_gpsstatus(List).
package anywheresoftware.b4a.gps;

import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class GPS {
    private String eventName;
    private LocationManager manager;
    private LocationListener listener;
    private GnssStatus.Callback statusCallback;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    @SuppressWarnings("MissingPermission")
    public void Start(final BA ba, long minTimeMs, float minDistance) {
        Stop();
        manager = (LocationManager) ba.context.getSystemService(Context.LOCATION_SERVICE);
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LocationWrapper w = new LocationWrapper();
                w.setObject(location);
                ba.raiseEvent(GPS.this, eventName + "_locationchanged", w);
            }
        };
        // Each satellite in the list is described by a String: "svid <n> cn0 <dB-Hz> used <true|false>".
        statusCallback = new GnssStatus.Callback() {
            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                List satellites = new List();
                satellites.Initialize();
                for (int i = 0; i < status.getSatelliteCount(); i++) {
                    // In this stub each satellite is a String. The B4A GPS library's GpsStatus
                    // event gives GPSSatellite objects instead.
                    satellites.Add("svid " + status.getSvid(i) + " cn0 " + status.getCn0DbHz(i)
                            + " used " + status.usedInFix(i));
                }
                ba.raiseEvent(GPS.this, eventName + "_gpsstatus", satellites);
            }
        };
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMs, minDistance, listener,
                Looper.getMainLooper());
        manager.registerGnssStatusCallback(statusCallback, BA.handler);
    }

    public void Stop() {
        if (manager == null) return;
        manager.removeUpdates(listener);
        manager.unregisterGnssStatusCallback(statusCallback);
        manager = null;
    }
}
