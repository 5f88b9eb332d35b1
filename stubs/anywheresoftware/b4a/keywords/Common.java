// Stand-in for the B4A runtime's Common keywords (stubs/): constants, logging, sizes, bitmaps, dialogs,
// Sleep/WaitFor/ReturnFromResumableSub, calling subs by name, starting activities, exit; written from
// this project's calls and notes/outside_api.md §2.8, §6, §7.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    public static float Density = Resources.getSystem().getDisplayMetrics().density;
    public static Colors Colors = new Colors();
    public static Gravity Gravity = new Gravity();
    public static File File = new File();
    public static Regex Regex = new Regex();
    public static TypefaceWrapper Typeface = new TypefaceWrapper();
    public static B4AApplication Application = new B4AApplication();

    /** Wraps a running resumable sub; it is the sender filter of WaitFor("complete", ...). */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
        public ResumableSubWrapper() {
        }
    }

    private static final Set<BA.ResumableSub> returned = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * The logId and color are ignored here and every message goes to logcat at info level, while
     * B4A's LogColor also shows the color in the IDE log.
     */
    public static void LogImpl(String logId, String message, int color) {
        Log.i("B4A", String.valueOf(message));
    }

    public static B4AException LastException(BA ba) {
        Exception e = ba == null ? null : (ba.processBA != null ? ba.processBA : ba).getLastException();
        return (B4AException) AbsObjectWrapper.ConvertToWrapper(new B4AException(), e);
    }

    // ---- sizes ----

    private static BALayout layoutOf(BA ba) {
        if (ba == null) {
            return null;
        }
        if (ba.layout != null) {
            return ba.layout;
        }
        WeakReference<BA> ref = ba.sharedProcessBA == null ? null : ba.sharedProcessBA.activityBA;
        BA a = ref == null ? null : ref.get();
        return a == null ? null : a.layout;
    }

    private static android.util.DisplayMetrics metrics(BA ba) {
        Context c = ba != null && ba.context != null ? ba.context : BA.applicationContext;
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int PerXToCurrent(float percent, BA ba) {
        BALayout l = layoutOf(ba);
        int w = l != null && l.getWidth() > 0 ? l.getWidth() : metrics(ba).widthPixels;
        return (int) (percent / 100f * w);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        BALayout l = layoutOf(ba);
        int h = l != null && l.getHeight() > 0 ? l.getHeight() : metrics(ba).heightPixels;
        return (int) (percent / 100f * h);
    }

    public static int DipToCurrent(int dip) {
        return Math.round(dip * BALayout.deviceScale);
    }

    // ---- bitmaps ----

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws IOException {
        Bitmap bmp;
        try (InputStream in = File.getDirAssets().equals(dir)
                ? BA.applicationContext.getAssets().open(fileName)
                : new FileInputStream(new java.io.File(dir, fileName))) {
            bmp = BitmapFactory.decodeStream(in);
        }
        if (bmp == null) {
            throw new IOException("Cannot decode bitmap: " + dir + " " + fileName);
        }
        return (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), bmp);
    }

    // ---- dialogs ----

    private static AlertDialog.Builder builder(CharSequence message, CharSequence title, BA ba) {
        Activity a = ba == null ? null : ba.findActivity();
        if (a == null || a.isFinishing()) {
            BA.LogInfo("No activity for the dialog: " + title + ": " + message);
            return null;
        }
        return new AlertDialog.Builder(a).setTitle(title).setMessage(message);
    }

    private static AlertDialog show(AlertDialog.Builder b) {
        AlertDialog d = b.create();
        d.show();
        Msgbox.track(d);
        return d;
    }

    /** Shows the message with an OK button and returns (no modal loop). */
    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        AlertDialog.Builder b = builder(message, title, ba);
        if (b != null) {
            show(b.setPositiveButton("OK", null));
        }
    }

    public static void MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
        Msgbox(message, title, ba);
    }

    /** Shows the dialog; no modal loop is run, so it answers CANCEL at once (nothing exits by accident). */
    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
                              String negative, Bitmap icon, BA ba) {
        AlertDialog.Builder b = builder(message, title, ba);
        if (b != null) {
            addButtons(b, positive, cancel, negative, null);
            if (icon != null) {
                b.setIcon(new BitmapDrawable(ba.findActivity().getResources(), icon));
            }
            show(b);
        }
        return DialogResponse.CANCEL;
    }

    private static void addButtons(AlertDialog.Builder b, String positive, String cancel, String negative,
                                   android.content.DialogInterface.OnClickListener l) {
        if (positive != null && positive.length() > 0) {
            b.setPositiveButton(positive, l);
        }
        if (cancel != null && cancel.length() > 0) {
            b.setNeutralButton(cancel, l);
        }
        if (negative != null && negative.length() > 0) {
            b.setNegativeButton(negative, l);
        }
    }

    /** Shows the dialog and returns its sender; a click or a cancel raises msgbox_result(Integer) once. */
    public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel,
                                      String negative, CanvasWrapper.BitmapWrapper icon, BA ba,
                                      boolean cancelable) {
        Object sender = new Object();
        AlertDialog.Builder b = builder(message, title, ba);
        if (b == null) {
            BA.handler.post(() -> ba.raiseEvent(sender, "msgbox_result", DialogResponse.CANCEL));
            return sender;
        }
        boolean[] done = {false};
        addButtons(b, positive, cancel, negative, (d, which) -> {
            if (!done[0]) {
                done[0] = true;
                ba.raiseEvent(sender, "msgbox_result", which);
            }
        });
        b.setCancelable(cancelable);
        b.setOnCancelListener(d -> {
            if (!done[0]) {
                done[0] = true;
                ba.raiseEvent(sender, "msgbox_result", DialogResponse.CANCEL);
            }
        });
        if (icon != null && icon.getObject() != null) {
            b.setIcon(new BitmapDrawable(ba.findActivity().getResources(), icon.getObject()));
        }
        show(b);
        return sender;
    }

    // ---- resumable subs ----

    /** Resumes rs after ms milliseconds; always posted, even for 0. */
    public static void Sleep(BA ba, BA.ResumableSub rs, int ms) {
        BA.handler.postDelayed(() -> {
            try {
                rs.resume(ba, null);
            } catch (BA.ProcessEnded e) {
                // the process ended in this sub
            } catch (Exception e) {
                Log.e("B4A", "Error resuming " + rs.getClass().getName(), e);
                if (ba != null) {
                    ba.setLastException(e);
                }
            }
        }, Math.max(0, ms));
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
        BA.addWaiter(event, ba, rs, senderFilter);
    }

    /** Posts complete(value) with rs as sender, at most once per rs. */
    public static void ReturnFromResumableSub(BA.ResumableSub rs, Object value) {
        synchronized (returned) {
            if (!returned.add(rs)) {
                return;
            }
        }
        BA.handler.post(() -> BA.resumeWaiter("complete", rs, new Object[]{value}));
    }

    // ---- calling subs by name ----

    private static Class<?> componentClass(BA ba, Object component) throws ClassNotFoundException {
        if (component instanceof Class) {
            return (Class<?>) component;
        }
        if (component instanceof String) {
            String pkg = ba != null && ba.packageName != null ? ba.packageName
                    : BA.applicationContext.getPackageName();
            return Class.forName(pkg + "." + ((String) component).toLowerCase(BA.cul));
        }
        return component.getClass();
    }

    private static Method findSub(Class<?> c, String sub, int argCount) {
        String name = "_" + sub.toLowerCase(BA.cul);
        Method any = null;
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())) {
                if (m.getParameterCount() == argCount) {
                    return m;
                }
                any = m;
            }
        }
        return any;
    }

    /** True for an activity module whose static mostCurrent is null (not running). */
    private static boolean activityNotRunning(Class<?> c) {
        if (!Activity.class.isAssignableFrom(c)) {
            return false;
        }
        try {
            return c.getField("mostCurrent").get(null) == null;
        } catch (Exception e) {
            return false;
        }
    }

    private static Object callSub(BA ba, Object component, String sub, Object... args) throws Exception {
        Class<?> c = componentClass(ba, component);
        if (activityNotRunning(c)) {
            BA.LogInfo("CallSub skipped, activity not running: " + c.getSimpleName() + "." + sub);
            return null;
        }
        Method m = findSub(c, sub, args.length);
        if (m == null) {
            BA.LogInfo("Sub not found: " + c.getSimpleName() + "._" + sub.toLowerCase(BA.cul));
            return null;
        }
        Object[] a = new Object[m.getParameterCount()];
        System.arraycopy(args, 0, a, 0, Math.min(args.length, a.length));
        try {
            return m.invoke(null, a);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof Exception ? (Exception) t : new RuntimeException(t);
        }
    }

    public static Object CallSubNew(BA ba, Object component, String sub) throws Exception {
        return callSub(ba, component, sub);
    }

    public static Object CallSubNew2(BA ba, Object component, String sub, Object arg1) throws Exception {
        return callSub(ba, component, sub, arg1);
    }

    public static Object CallSubNew3(BA ba, Object component, String sub, Object arg1, Object arg2)
            throws Exception {
        return callSub(ba, component, sub, arg1, arg2);
    }

    /**
     * Posts a call of the module's static sub. The sub is called whether or not the target activity is
     * running (act_velrotor's close_me must run from main's map opening even when act_velrotor never opened).
     */
    public static void CallSubDelayed(BA ba, Object component, String sub) {
        // B4A's CallSubDelayed starts the target activity or service first when it is not running,
        // but this stub only posts a call of the static sub.
        BA.handler.post(() -> {
            try {
                Class<?> c = componentClass(ba, component);
                Method m = findSub(c, sub, 0);
                if (m == null) {
                    BA.LogInfo("Sub not found: " + c.getSimpleName() + "._" + sub.toLowerCase(BA.cul));
                    return;
                }
                m.invoke(null, new Object[m.getParameterCount()]);
            } catch (Exception e) {
                Log.e("B4A", "CallSubDelayed " + component + "." + sub, e);
            }
        });
    }

    // ---- activities and exit ----

    public static void StartActivity(BA ba, Object target) throws ClassNotFoundException {
        Activity a = ba == null ? null : ba.findActivity();
        Context ctx = a != null ? a : BA.applicationContext;
        Intent i = target instanceof Intent ? (Intent) target : new Intent(ctx, componentClass(ba, target));
        if (a == null) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(i);
    }

    /**
     * Finishes the running activities and ends the process (Robolectric records the kill, a device dies); as on a
     * device no line after the call runs: BA.ProcessEnded unwinds the caller up to the runtime, which drops it.
     */
    public static void ExitApplication() {
        for (WeakReference<Activity> r : BA.activities()) {
            Activity a = r.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        BA.LogInfo("ExitApplication");
        android.os.Process.killProcess(android.os.Process.myPid());
        throw new BA.ProcessEnded();
    }

    // ---- small keywords ----

    public static boolean Not(boolean b) {
        return !b;
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static int Asc(char c) {
        return c;
    }

    public static double Abs(double d) {
        return Math.abs(d);
    }

    public static List ArrayToList(Object[] array) {
        List l = new List();
        l.Initialize();
        for (Object o : array) {
            l.Add(o);
        }
        return l;
    }
}
