// Stand-in for the B4A OSMDroid library's GeoPointWrapper (stubs/): holds one osmdroid 4.3 GeoPoint.
package uk.co.martinpearman.b4a.osmdroid.util.wrappers;

import android.location.Location;
import anywheresoftware.b4a.AbsObjectWrapper;
import org.osmdroid.util.GeoPoint;

public class GeoPointWrapper extends AbsObjectWrapper<GeoPoint> {
    public void Initialize(double latitude, double longitude) {
        setObject(new GeoPoint(latitude, longitude));
    }

    public void Initialize2(Location location) {
        setObject(new GeoPoint(location));
    }

    public double getLatitude() {
        return getObject().getLatitude();
    }

    public double getLongitude() {
        return getObject().getLongitude();
    }

    /** Distance in metres to the given point. */
    public double GetDistanceTo(GeoPoint other) {
        return getObject().distanceTo(other);
    }
}
