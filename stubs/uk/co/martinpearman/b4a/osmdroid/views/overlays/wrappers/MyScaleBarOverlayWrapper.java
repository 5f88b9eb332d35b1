// Stand-in for the B4A OSMDroid library's MyScaleBarOverlayWrapper (stubs/): an osmdroid 4.3 ScaleBarOverlay.
package uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ScaleBarOverlay;

public class MyScaleBarOverlayWrapper extends AbsObjectWrapper<ScaleBarOverlay> {
    public void Initialize(BA ba, MapView mapView) {
        setObject(new ScaleBarOverlay(ba.context));
    }
}
