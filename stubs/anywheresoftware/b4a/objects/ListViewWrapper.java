// Stand-in for the B4A runtime's ListViewWrapper (stubs/): an Android ListView of rows with an image and two
// lines of text, raising <name>_itemclick(position, value) / <name>_itemlongclick, written from this project's calls.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

public class ListViewWrapper extends ViewWrapper<ListView> {
    private final ArrayList<Object[]> items = new ArrayList<>();
    private TwoLinesAndBitmapLayout twoLinesAndBitmap;

    /** The style of the rows: the two labels' text size and colour, and the row height. */
    public static class TwoLinesAndBitmapLayout {
        public LabelWrapper Label = new LabelWrapper();
        public LabelWrapper SecondLabel = new LabelWrapper();
        int itemHeight;

        public void setItemHeight(int height) {
            itemHeight = height;
        }
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position)[3];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context c = parent.getContext();
            Object[] item = items.get(position);
            LinearLayout row = new LinearLayout(c);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    twoLinesAndBitmap.itemHeight > 0 ? twoLinesAndBitmap.itemHeight
                            : ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView image = new ImageView(c);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageBitmap((Bitmap) item[2]);
            int side = twoLinesAndBitmap.itemHeight > 0 ? twoLinesAndBitmap.itemHeight
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            row.addView(image, new LinearLayout.LayoutParams(side, side));
            LinearLayout lines = new LinearLayout(c);
            lines.setOrientation(LinearLayout.VERTICAL);
            lines.addView(line(c, (CharSequence) item[0], twoLinesAndBitmap.Label.getObject()));
            lines.addView(line(c, (CharSequence) item[1], twoLinesAndBitmap.SecondLabel.getObject()));
            row.addView(lines, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            return row;
        }

        private TextView line(Context c, CharSequence text, TextView style) {
            TextView t = new TextView(c);
            t.setText(text);
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
            t.setTextColor(style.getCurrentTextColor());
            return t;
        }
    };

    /** Creates the list; item clicks go to ba's module (an AdapterView takes no plain click listener). */
    @Override
    public void Initialize(BA ba, String eventName) {
        ListView lv = new ListView(ba.context);
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        setObject(lv);
        lv.setId(++lastId);
        items.clear();
        twoLinesAndBitmap = new TwoLinesAndBitmapLayout();
        twoLinesAndBitmap.Label.Initialize(ba, "");
        twoLinesAndBitmap.SecondLabel.Initialize(ba, "");
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) ->
                ba.raiseEvent(this, this.eventName + "_itemclick", position, items.get(position)[3]));
        lv.setOnItemLongClickListener((parent, view, position, id) -> {
            ba.raiseEvent(this, this.eventName + "_itemlongclick", position, items.get(position)[3]);
            return true;
        });
    }

    public TwoLinesAndBitmapLayout getTwoLinesAndBitmap() {
        return twoLinesAndBitmap;
    }

    public void setFastScrollEnabled(boolean enabled) {
        getObject().setFastScrollEnabled(enabled);
    }

    /** Adds a row; its value (given to the item events) is the first line. */
    public void AddTwoLinesAndBitmap(CharSequence line1, CharSequence line2, Bitmap bitmap) {
        items.add(new Object[]{line1, line2, bitmap, line1});
        adapter.notifyDataSetChanged();
    }
}
