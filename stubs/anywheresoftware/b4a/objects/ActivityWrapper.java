// Stand-in for the B4A runtime's ActivityWrapper (stubs/): the activity's root BALayout, its title, and layout
// files loaded from assets/<name>.bal, written from this project's calls.
package anywheresoftware.b4a.objects;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import b4a.example3.customlistview;

public class ActivityWrapper extends ViewWrapper<BALayout> {
    public ActivityWrapper(BA ba, String eventName) {
        reinitializeForShell(ba, eventName);
    }

    public void reinitializeForShell(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        setObject(ba.layout);
    }

    public void setTitle(CharSequence title) {
        ba.activity.setTitle(title);
    }

    public void setTitleColor(int color) {
        ba.activity.setTitleColor(color);
    }

    /** Adds the view at left/top with width/height; a negative size fills the activity. */
    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top,
                width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                height < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height));
    }

    /**
     * Loads assets/<name>.bal: one view per line, "name,class" ('#' starts a comment line). Each view is added
     * to the activity, stored in the calling activity's field "_" + name, and then sized by the designer script
     * designerscripts.LS_<name>.LS_general of the activity's package.
     */
    public void LoadLayout(String layoutName, BA ba) throws Exception {
        LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                ba.context.getAssets().open(layoutName + ".bal"), StandardCharsets.UTF_8))) {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(",");
                String name = f[0].trim();
                String type = f[1].trim();
                Object view;
                ViewWrapper<?> vw;
                // Only customlistview is built here and any other class throws, while B4A's
                // LoadLayout builds every designer view type from a binary .bal file.
                if (type.equals("customlistview")) {
                    customlistview clv = new customlistview();
                    clv._initialize(ba, ba.activity, name);
                    view = clv;
                    vw = clv._base;
                } else {
                    throw new RuntimeException("layout " + layoutName + ": unknown view class " + type);
                }
                AddView(vw.getObject(), 0, 0, -1, -1);
                views.put(name, new LayoutBuilder.ViewWrapperAndAnchor(vw));
                try {
                    Field field = ba.activity.getClass().getDeclaredField("_" + name.toLowerCase(BA.cul));
                    field.setAccessible(true);
                    field.set(ba.activity, view);
                } catch (NoSuchFieldException e) {
                    BA.LogInfo("layout " + layoutName + ": no field for view " + name);
                }
            }
        }
        int width = getObject().getWidth();
        int height = getObject().getHeight();
        if (width == 0 || height == 0) {
            DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        Class.forName(ba.activity.getClass().getPackage().getName() + ".designerscripts.LS_" + layoutName)
                .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, width, height, BALayout.getDeviceScale());
    }
}
