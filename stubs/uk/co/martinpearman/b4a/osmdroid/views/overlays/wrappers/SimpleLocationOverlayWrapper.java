// Stand-in for the B4A OSMDroid library's SimpleLocationOverlayWrapper (stubs/): an osmdroid 4.3 SimpleLocationOverlay, a marker the code places by hand.
package uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.SimpleLocationOverlay;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;

public class SimpleLocationOverlayWrapper extends AbsObjectWrapper<SimpleLocationOverlay> {
    private MapView mapView;

    public void Initialize(BA ba, MapView mapView) {
        this.mapView = mapView;
        setObject(new SimpleLocationOverlay(ba.context));
    }

    public void SetMyLocation3(GeoPoint point) {
        getObject().setLocation(point);
        mapView.postInvalidate();
    }

    /** The marker's point; the wrapper holds null while none is set. */
    public GeoPointWrapper GetMyLocation() {
        GeoPointWrapper w = new GeoPointWrapper();
        w.setObject(getObject().getMyLocation());
        return w;
    }
}
