// Stand-in for the B4X CustomListView class (stubs/): a scrolling column of item panels raising
// <name>_itemclick(index, value) / <name>_itemlongclick(index, value), written from this project's calls.
package b4a.example3;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;

public class customlistview {
    /** The list's base view: a panel holding the scroll view. */
    public PanelWrapper _base = new PanelWrapper();
    private BA ba;
    private String eventName;
    private LinearLayout rows;
    private final ArrayList<B4XViewWrapper> panels = new ArrayList<>();
    private final ArrayList<Object> values = new ArrayList<>();

    /** A row takes every touch of its item panel, so a touch anywhere on the item clicks the item panel. */
    private static class Row extends FrameLayout {
        Row(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return true;
        }
    }

    /** Creates the list on ba's context; its events go to ba's module as eventName_itemclick etc. */
    public void _initialize(BA ba, Object callback, String eventName) {
        // The callback is ignored here and events are raised through ba, unlike CustomListView,
        // which calls them on the callback.
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        _base.Initialize(ba, "");
        ScrollView scroll = new ScrollView(ba.context);
        rows = new LinearLayout(ba.context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        _base.AddView(scroll, 0, 0, -1, -1);
    }

    /** Appends the panel as a row as wide as the list and as high as the panel. */
    public void _add(B4XViewWrapper panel, Object value) {
        View v = (View) panel.getObject();
        ViewGroup.LayoutParams p = v.getLayoutParams();
        int height = p != null && p.height > 0 ? p.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        Row row = new Row(ba.context);
        row.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        v.setOnClickListener(x -> ba.raiseEvent(this, eventName + "_itemclick", rows.indexOfChild(row),
                values.get(rows.indexOfChild(row))));
        v.setOnLongClickListener(x -> {
            ba.raiseEvent(this, eventName + "_itemlongclick", rows.indexOfChild(row), values.get(rows.indexOfChild(row)));
            return true;
        });
        row.setOnClickListener(x -> v.performClick());
        row.setOnLongClickListener(x -> v.performLongClick());
        rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        panels.add(panel);
        values.add(value);
    }

    /** Removes every row. */
    public void _clear() {
        if (rows != null) {
            rows.removeAllViews();
        }
        panels.clear();
        values.clear();
    }

    /** The panel given to _add for the row at index. */
    public B4XViewWrapper _getpanel(int index) {
        return panels.get(index);
    }
}
