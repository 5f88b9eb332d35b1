// Stand-in for the B4A runtime's PanelWrapper (stubs/): a BALayout panel whose children are placed at absolute
// positions, written from this project's calls.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
    @Override
    protected ViewGroup createView(Context context) {
        return new BALayout(context);
    }

    /** Adds the view at left/top with width/height; a negative size (as main's item panels compute) fills the panel. */
    public void AddView(View view, int left, int top, int width, int height) {
        // -2, wrap content in B4A, also fills the panel here.
        getObject().addView(view, new BALayout.LayoutParams(left, top,
                width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                height < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height));
    }

    /** The child at index, wrapped. */
    public ViewWrapper<View> GetView(int index) {
        ViewWrapper<View> w = new ViewWrapper<>();
        w.setObject(getObject().getChildAt(index));
        return w;
    }
}
