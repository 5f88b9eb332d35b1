// Stand-in for the B4A OSMDroid library's TouchEventsOverlayWrapper (stubs/): an osmdroid 4.3 Overlay raising <name>_click / <name>_longclick(GeoPointWrapper) for taps on the map, which still pans.
package uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers;

import android.graphics.Canvas;
import android.view.MotionEvent;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;

public class TouchEventsOverlayWrapper extends AbsObjectWrapper<Overlay> {
    public void Initialize(final BA ba, String eventName) {
        final String name = eventName.toLowerCase(BA.cul);
        setObject(new Overlay(ba.context) {
            @Override
            protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
                ba.raiseEvent(TouchEventsOverlayWrapper.this, name + "_click", pointAt(e, mapView));
                return false;
            }

            @Override
            public boolean onLongPress(MotionEvent e, MapView mapView) {
                ba.raiseEvent(TouchEventsOverlayWrapper.this, name + "_longclick", pointAt(e, mapView));
                return false;
            }
        });
    }

    /** A new wrapper per event (the receiver keeps it) for the map point under the touch. */
    private static GeoPointWrapper pointAt(MotionEvent e, MapView mapView) {
        GeoPointWrapper w = new GeoPointWrapper();
        w.setObject((GeoPoint) mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY()));
        return w;
    }
}
