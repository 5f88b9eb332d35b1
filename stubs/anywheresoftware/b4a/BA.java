// Stand-in for the B4A runtime's BA (stubs/): a module's context, its subs found by name, events raised
// on the main thread, WaitFor waiters, conversions; written from this project's calls and notes/outside_api.md.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class BA {
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static Context applicationContext;
    public static Locale cul = Locale.US;

    public Context context;
    public Activity activity;
    public BA processBA;
    public SharedProcessBA sharedProcessBA;
    public Service service;
    public Map<String, Method> htSubs;
    public BALayout layout;
    public final String packageName;
    public final String className;

    /** State shared by a module's process BA and its activity BA. */
    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        public boolean isActivityPaused = true;
        public Exception lastException;
        final Map<Integer, IOnActivityResult> results = new HashMap<>();
        int nextRequestCode = 1;
    }

    /** Thrown by Common.ExitApplication: the process ends there, so no line after the call runs; dropped here. */
    public static final class ProcessEnded extends Error {
        public ProcessEnded() {
            super("ExitApplication", null, false, false);
        }
    }

    /** Base of the project's resumable subs (Sleep / WaitFor continuations). */
    public static class ResumableSub {
        public int state;
        public int catchState;

        public void resume(BA ba, Object[] result) throws Exception {
        }
    }

    public interface IOnActivityResult {
        void ResultArrived(int resultCode, Intent data);
    }

    private static final class Waiter {
        final String event;
        final BA ba;
        final ResumableSub rs;
        final Object filter;

        Waiter(String event, BA ba, ResumableSub rs, Object filter) {
            this.event = event;
            this.ba = ba;
            this.rs = rs;
            this.filter = filter;
        }
    }

    /** Process-wide WaitFor registry, FIFO, one-shot. */
    private static final ArrayList<Waiter> waiters = new ArrayList<>();
    /** Activities that got a BA, for ExitApplication. */
    private static final ArrayList<WeakReference<Activity>> activities = new ArrayList<>();

    public BA(Context ctx, BALayout layout, BA processBA, String packageName, String className) {
        this.context = ctx;
        this.layout = layout;
        this.processBA = processBA;
        this.packageName = packageName;
        this.className = className;
        if (ctx != null) {
            applicationContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        if (handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
            activities.removeIf(r -> r.get() == null);
            activities.add(new WeakReference<>(activity));
        }
        if (ctx instanceof Service) {
            service = (Service) ctx;
        }
        sharedProcessBA = processBA != null ? processBA.sharedProcessBA : new SharedProcessBA();
        if (processBA == null && !isActivityClass()) {
            sharedProcessBA.isActivityPaused = false;
        }
    }

    private BA root() {
        return processBA != null ? processBA : this;
    }

    private Class<?> moduleClass() {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isActivityClass() {
        Class<?> c = moduleClass();
        return c != null && Activity.class.isAssignableFrom(c);
    }

    public static void LogInfo(String msg) {
        Log.i("B4A", String.valueOf(msg));
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public void loadHtSubs(Class<?> c) {
        Map<String, Method> m = new HashMap<>();
        for (Method method : c.getMethods()) {
            String n = method.getName();
            if (Modifier.isStatic(method.getModifiers()) && n.startsWith("_") && n.length() > 1) {
                m.put(n.substring(1).toLowerCase(cul), method);
            }
        }
        htSubs = m;
    }

    private Map<String, Method> subs() {
        BA r = root();
        if (r.htSubs == null) {
            Class<?> c = moduleClass();
            if (c != null) {
                r.loadHtSubs(c);
            }
        }
        return r.htSubs;
    }

    public void setActivityPaused(boolean paused) {
        sharedProcessBA.isActivityPaused = paused;
    }

    public boolean runHook(String name, Object target, Object[] args) {
        return false;
    }

    public boolean subExists(String sub) {
        Map<String, Method> m = subs();
        return m != null && m.containsKey(sub.toLowerCase(cul));
    }

    public Activity findActivity() {
        if (activity != null) {
            return activity;
        }
        WeakReference<BA> ref = sharedProcessBA.activityBA;
        BA a = ref == null ? null : ref.get();
        return a == null ? null : a.activity;
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    public Object raiseEventFromUI(Object sender, String event, Object... params) {
        handler.post(() -> raiseEvent2(sender, false, event, false, params));
        return null;
    }

    public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event,
                                              boolean throwErrorIfMissingSub, Object[] params) {
        handler.post(() -> raiseEvent2(sender, false, event, throwErrorIfMissingSub, params));
    }

    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
                              Object... params) {
        if (processBA != null) {
            return processBA.raiseEvent2(sender, allowDuringPause, event, throwErrorIfMissingSub, params);
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> raiseEvent2(sender, allowDuringPause, event, throwErrorIfMissingSub, params));
            return null;
        }
        String ev = event.toLowerCase(cul);
        if (resumeWaiter(ev, sender, params)) {
            return null;
        }
        Map<String, Method> m = subs();
        Method method = m == null ? null : m.get(ev);
        if (method == null) {
            return null;
        }
        if (sharedProcessBA.isActivityPaused && !allowDuringPause && isActivityClass()) {
            LogInfo("event dropped, activity paused: " + ev);
            return null;
        }
        return invokeSub(method, params);
    }

    /** Calls a static sub, padding or trimming the arguments to its arity; exceptions are logged. */
    public Object invokeSub(Method method, Object[] params) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object v = params != null && i < params.length ? params[i] : null;
            if (v == null && types[i].isPrimitive()) {
                v = defaultValue(types[i]);
            }
            args[i] = v;
        }
        try {
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof ProcessEnded) {
                return null;
            }
            Log.e("B4A", "Error in sub " + method.getDeclaringClass().getSimpleName() + "." + method.getName(), t);
            if (t instanceof Exception) {
                setLastException((Exception) t);
            }
        } catch (Exception e) {
            Log.e("B4A", "Cannot call sub " + method.getName(), e);
        }
        return null;
    }

    private static Object defaultValue(Class<?> c) {
        if (c == boolean.class) return false;
        if (c == char.class) return (char) 0;
        if (c == byte.class) return (byte) 0;
        if (c == short.class) return (short) 0;
        if (c == int.class) return 0;
        if (c == long.class) return 0L;
        if (c == float.class) return 0f;
        return 0d;
    }

    // ---- WaitFor registry (used by Common.WaitFor / ReturnFromResumableSub) ----

    public static void addWaiter(String event, BA ba, ResumableSub rs, Object senderFilter) {
        waiters.add(new Waiter(event.toLowerCase(cul), ba, rs, senderFilter));
    }

    private static Object unwrap(Object o) {
        return o instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) o).getObject() : o;
    }

    /** Resumes the first waiter for this event and sender; false when none matches. */
    public static boolean resumeWaiter(String event, Object sender, Object[] params) {
        String ev = event.toLowerCase(cul);
        Waiter found = null;
        for (Iterator<Waiter> it = waiters.iterator(); it.hasNext(); ) {
            Waiter w = it.next();
            if (w.event.equals(ev) && (w.filter == null || unwrap(w.filter) == unwrap(sender))) {
                it.remove();
                found = w;
                break;
            }
        }
        if (found == null) {
            return false;
        }
        try {
            found.rs.resume(found.ba, params);
        } catch (ProcessEnded e) {
            return true;
        } catch (Exception e) {
            Log.e("B4A", "Error resuming " + found.rs.getClass().getName(), e);
            if (found.ba != null) {
                found.ba.setLastException(e);
            }
        }
        return true;
    }

    public static java.util.List<WeakReference<Activity>> activities() {
        return new ArrayList<>(activities);
    }

    /** Forgets every waiter (for tests starting afresh). */
    public static void clearWaiters() {
        waiters.clear();
    }

    // ---- activity results ----

    public void startActivityForResult(IOnActivityResult listener, Intent intent) {
        Activity a = findActivity();
        if (a == null) {
            LogInfo("startActivityForResult: no activity");
            return;
        }
        int code;
        synchronized (sharedProcessBA.results) {
            code = sharedProcessBA.nextRequestCode++;
            sharedProcessBA.results.put(code, listener);
        }
        a.startActivityForResult(intent, code);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IOnActivityResult l;
        synchronized (sharedProcessBA.results) {
            l = sharedProcessBA.results.remove(requestCode);
        }
        if (l != null) {
            l.ResultArrived(resultCode, data);
        }
    }

    public void setLastException(Exception e) {
        sharedProcessBA.lastException = e;
    }

    public Exception getLastException() {
        return sharedProcessBA.lastException;
    }

    // ---- conversions ----

    public static String __b(byte[] data, int key) {
        return "";
    }

    public static String NumberToString(int n) {
        return String.valueOf(n);
    }

    public static String NumberToString(long n) {
        return String.valueOf(n);
    }

    public static String NumberToString(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return String.valueOf(d);
        }
        if (d == Math.rint(d) && Math.abs(d) < 1e18) {
            return String.valueOf((long) d);
        }
        return new BigDecimal(Double.toString(d)).stripTrailingZeros().toPlainString();
    }

    public static String NumberToString(float f) {
        if (Float.isNaN(f) || Float.isInfinite(f)) {
            return String.valueOf(f);
        }
        if (f == Math.rint(f) && Math.abs(f) < 1e18) {
            return String.valueOf((long) f);
        }
        return new BigDecimal(Float.toString(f)).stripTrailingZeros().toPlainString();
    }

    public static String ObjectToString(Object o) {
        if (o instanceof Double) {
            return NumberToString((double) (Double) o);
        }
        if (o instanceof Float) {
            return NumberToString((float) (Float) o);
        }
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Character) {
            return (Character) o;
        }
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static long ObjectToLongNumber(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        return (long) Double.parseDouble(String.valueOf(o).trim());
    }

    public static char ObjectToChar(Object o) {
        if (o instanceof Character) {
            return (Character) o;
        }
        return String.valueOf(o).charAt(0);
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null ? test == null : values[i].equals(test)) {
                return i;
            }
        }
        return -1;
    }

    public static String TypeToString(Object o, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        try {
            for (Field f : o.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                if (sb.length() > 1) {
                    sb.append(", ");
                }
                sb.append(f.getName()).append('=').append(f.get(o));
            }
        } catch (Exception e) {
            // fields that cannot be read are skipped
        }
        return sb.append(']').toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object getEnumFromString(Class<?> c, String name) {
        return Enum.valueOf((Class) c, name);
    }
}
