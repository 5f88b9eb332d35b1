// Stand-in for the B4A OSMDroid library's MapViewWrapper (stubs/): an osmdroid 4.3 MapView that raises <name>_centerchanged when the map scrolls or zooms.
package uk.co.martinpearman.b4a.osmdroid.views.wrappers;

import android.view.View;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import uk.co.martinpearman.b4a.osmdroid.util.wrappers.GeoPointWrapper;

public class MapViewWrapper extends AbsObjectWrapper<MapView> {
    public void Initialize(final BA ba, String eventName) {
        final String event = eventName.toLowerCase(BA.cul) + "_centerchanged";
        MapView mapView = new MapView(ba.context, 256);
        mapView.setMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent e) {
                ba.raiseEvent(MapViewWrapper.this, event);
                return false;
            }

            @Override
            public boolean onZoom(ZoomEvent e) {
                ba.raiseEvent(MapViewWrapper.this, event);
                return false;
            }
        });
        setObject(mapView);
    }

    public void SetMultiTouchEnabled(boolean enabled) {
        getObject().setMultiTouchControls(enabled);
    }

    public void SetZoomEnabled(boolean enabled) {
        getObject().setBuiltInZoomControls(enabled);
    }

    public void AddOverlay(Overlay overlay) {
        getObject().getOverlays().add(overlay);
        getObject().invalidate();
    }

    public void RemoveOverlay(Overlay overlay) {
        getObject().getOverlays().remove(overlay);
        getObject().invalidate();
    }

    public void setZoom(int zoom) {
        getObject().getController().setZoom(zoom);
    }

    public int getZoom() {
        return getObject().getZoomLevel();
    }

    public void SetCenter3(GeoPoint center) {
        getObject().getController().setCenter(center);
    }

    public GeoPointWrapper GetCenter() {
        IGeoPoint c = getObject().getMapCenter();
        GeoPointWrapper w = new GeoPointWrapper();
        w.setObject(new GeoPoint(c.getLatitudeE6(), c.getLongitudeE6()));
        return w;
    }

    /**
     * Shows the box; a zero-size box (both corners the same point) only centres the map there. osmdroid takes the
     * zoom from the view's size, so a map not laid out yet (or hidden) is fitted once it has a size.
     */
    public void FitMapToBoundingBox(final BoundingBoxE6 box) {
        final MapView map = getObject();
        if (box.getLatitudeSpanE6() == 0 && box.getLongitudeSpanE6() == 0) {
            map.getController().setCenter(box.getCenter());
        } else if (map.getWidth() == 0 || map.getHeight() == 0) {
            map.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    if (r > l && b > t) {
                        map.removeOnLayoutChangeListener(this);
                        map.zoomToBoundingBox(box);
                    }
                }
            });
        } else {
            map.zoomToBoundingBox(box);
        }
    }

    public void SetTileSource(String name) {
        getObject().setTileSource(TileSourceFactory.getTileSource(name));
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
