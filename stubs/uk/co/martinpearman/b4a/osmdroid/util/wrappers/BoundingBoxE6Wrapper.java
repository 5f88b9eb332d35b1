// Stand-in for the B4A OSMDroid library's BoundingBoxE6Wrapper (stubs/): holds one osmdroid 4.3 BoundingBoxE6.
package uk.co.martinpearman.b4a.osmdroid.util.wrappers;

import anywheresoftware.b4a.AbsObjectWrapper;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

public class BoundingBoxE6Wrapper extends AbsObjectWrapper<BoundingBoxE6> {
    /** The box spanned by two corner points, in any order; equal points give a zero-size box. */
    public void Initialize2(GeoPoint a, GeoPoint b) {
        setObject(new BoundingBoxE6(
                Math.max(a.getLatitudeE6(), b.getLatitudeE6()), Math.max(a.getLongitudeE6(), b.getLongitudeE6()),
                Math.min(a.getLatitudeE6(), b.getLatitudeE6()), Math.min(a.getLongitudeE6(), b.getLongitudeE6())));
    }
}
