// Stand-in for the B4A OSMDroid library's MyPathOverlayWrapper (stubs/): an osmdroid 4.3 PathOverlay that also keeps its own list of points, as PathOverlay has none to read back.
package uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import java.util.ArrayList;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.PathOverlay;

public class MyPathOverlayWrapper extends AbsObjectWrapper<PathOverlay> {
    private java.util.List<GeoPoint> points;

    public void Initialize(MapView mapView, int color) {
        setObject(new PathOverlay(color, mapView.getContext()));
        points = new ArrayList<>();
    }

    public void setStrokeWidth(float width) {
        getObject().getPaint().setStrokeWidth(width);
    }

    public void setAlpha(int alpha) {
        getObject().setAlpha(alpha);
    }

    public void AddPoint3(GeoPoint point) {
        getObject().addPoint(point);
        points.add(point);
    }

    /** Adds the list's GeoPoints in order. */
    public void AddPoints(List geoPoints) {
        for (Object point : geoPoints.getObject()) {
            AddPoint3((GeoPoint) point);
        }
    }

    /** A new List holding the path's GeoPoints. */
    @SuppressWarnings("unchecked")
    public List GetAllPoints() {
        List list = new List();
        list.Initialize();
        list.getObject().addAll(points);
        return list;
    }
}
