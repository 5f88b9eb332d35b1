// Stand-in for the B4A runtime's LayoutBuilder (stubs/): the helpers the generated designer script calls, written
// from this project's calls.
package anywheresoftware.b4a.keywords;

import java.util.LinkedHashMap;

import anywheresoftware.b4a.objects.ViewWrapper;

public class LayoutBuilder {
    /** A view of a loaded layout, as the designer script reaches it (views.get(name).vw). */
    public static class ViewWrapperAndAnchor {
        public ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    /**
     * The rate and scaleAll scale the views' designer positions to the device. The layout files here
     * (assets/*.bal) carry no designer positions, only names and classes, so there is nothing to scale: the
     * script's own statements that follow give every position and size.
     */
    public static void setScaleRate(double rate) {
    }

    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
    }
}
