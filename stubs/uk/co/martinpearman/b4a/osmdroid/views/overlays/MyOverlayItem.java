// Stand-in for the B4A OSMDroid library's MyOverlayItem (stubs/): an osmdroid 4.3 OverlayItem (a map marker).
package uk.co.martinpearman.b4a.osmdroid.views.overlays;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

public class MyOverlayItem extends OverlayItem {
    public MyOverlayItem(String title, String snippet, GeoPoint point) {
        super(title, snippet, point);
    }
}
