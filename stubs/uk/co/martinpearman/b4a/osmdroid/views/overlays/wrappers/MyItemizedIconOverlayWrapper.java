// Stand-in for the B4A OSMDroid library's MyItemizedIconOverlayWrapper (stubs/): an osmdroid 4.3 ItemizedIconOverlay of MyOverlayItem markers.
package uk.co.martinpearman.b4a.osmdroid.views.overlays.wrappers;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.util.ArrayList;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import uk.co.martinpearman.b4a.osmdroid.views.overlays.MyOverlayItem;

public class MyItemizedIconOverlayWrapper extends AbsObjectWrapper<ItemizedIconOverlay<MyOverlayItem>> {
    private MapView mapView;

    /** Taps on markers are not consumed (this project has no marker subs), so the map's touch overlay gets them. */
    public void Initialize(BA ba, MapView mapView, String eventName) {
        this.mapView = mapView;
        setObject(new ItemizedIconOverlay<MyOverlayItem>(ba.context, new ArrayList<MyOverlayItem>(),
                new ItemizedIconOverlay.OnItemGestureListener<MyOverlayItem>() {
                    @Override
                    public boolean onItemSingleTapUp(int index, MyOverlayItem item) {
                        return false;
                    }

                    @Override
                    public boolean onItemLongPress(int index, MyOverlayItem item) {
                        return false;
                    }
                }));
    }

    /** Adds the list's MyOverlayItems to the overlay. */
    public void AddMarkers(List markers) {
        for (Object item : markers.getObject()) {
            getObject().addItem((MyOverlayItem) item);
        }
        mapView.postInvalidate();
    }
}
