// Stand-in for the B4A OSMDroid library's MyMyLocationOverlayWrapper (stubs/): an osmdroid 4.3 MyLocationOverlay that raises <name>_locationchanged(LocationWrapper, fromGps) on each fix.
package uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers;

import android.location.Location;
import android.location.LocationManager;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.gps.LocationWrapper;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MyLocationOverlay;

public class MyMyLocationOverlayWrapper extends AbsObjectWrapper<MyLocationOverlay> {
    public void Initialize(final BA ba, MapView mapView, String eventName) {
        final String event = eventName.toLowerCase(BA.cul) + "_locationchanged";
        setObject(new MyLocationOverlay(ba.context, mapView) {
            @Override
            public void onLocationChanged(Location location) {
                super.onLocationChanged(location);
                LocationWrapper w = new LocationWrapper();
                w.setObject(location);
                ba.raiseEvent(MyMyLocationOverlayWrapper.this, event, w,
                        LocationManager.GPS_PROVIDER.equals(location.getProvider()));
            }
        });
    }

    public boolean getMyLocationEnabled() {
        return getObject().isMyLocationEnabled();
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled) {
            getObject().enableMyLocation();
        } else {
            getObject().disableMyLocation();
        }
    }

    public void setFollowLocationEnabled(boolean enabled) {
        getObject().followLocation(enabled);
    }

    /** The last fix; the wrapper holds null before the first one. */
    public LocationWrapper getLastFix() {
        LocationWrapper w = new LocationWrapper();
        w.setObject(getObject().getLastFix());
        return w;
    }
}
