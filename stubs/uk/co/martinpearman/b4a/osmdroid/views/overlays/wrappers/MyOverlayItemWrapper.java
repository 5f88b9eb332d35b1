// Stand-in for the B4A OSMDroid library's MyOverlayItemWrapper (stubs/): holds one MyOverlayItem (a marker).
package uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers;

import android.graphics.drawable.Drawable;
import anywheresoftware.b4a.AbsObjectWrapper;
import org.osmdroid.util.GeoPoint;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.MyOverlayItem;

public class MyOverlayItemWrapper extends AbsObjectWrapper<MyOverlayItem> {
    public void Initialize(String title, String snippet, double latitude, double longitude, Drawable marker) {
        MyOverlayItem item = new MyOverlayItem(title, snippet, new GeoPoint(latitude, longitude));
        item.setMarker(marker);
        setObject(item);
    }

    public GeoPointWrapper getGeoPoint() {
        GeoPointWrapper w = new GeoPointWrapper();
        w.setObject((GeoPoint) getObject().getPoint());
        return w;
    }
}
