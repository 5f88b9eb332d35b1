// Stand-in for the B4A OSMDroid library's MyItemizedOverlayWithFocusWrapper (stubs/): an osmdroid 4.3 ItemizedOverlayWithFocus of MyOverlayItem markers.
package uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers;

import anywheresoftware.b4a.AbsObjectWrapper;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.MyOverlayItem;

public class MyItemizedOverlayWithFocusWrapper extends AbsObjectWrapper<ItemizedOverlayWithFocus<MyOverlayItem>> {
    public MyOverlayItemWrapper getFocusedMarker() {
        MyOverlayItemWrapper w = new MyOverlayItemWrapper();
        w.setObject(getObject().getFocusedItem());
        return w;
    }
}
