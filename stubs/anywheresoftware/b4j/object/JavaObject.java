// Stand-in for the B4A JavaObject library (stubs/): plain Java reflection on the wrapped object, or on a class for static members.
package anywheresoftware.b4j.object;

import android.app.Activity;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class JavaObject extends AbsObjectWrapper<Object> {

    /** The module's foreground Activity when there is one, else the BA's context. */
    public JavaObject InitializeContext(BA ba) {
        Activity a = ba.findActivity();
        setObject(a != null ? a : ba.context);
        return this;
    }

    public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
        setObject(classFor(className));
        return this;
    }

    public JavaObject InitializeNewInstance(String className, Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        for (Constructor<?> c : classFor(className).getConstructors()) {
            if (fits(c.getParameterTypes(), a)) {
                setObject(invoke(() -> c.newInstance(a)));
                return this;
            }
        }
        throw new NoSuchMethodException(className + " constructor with " + a.length + " arguments");
    }

    /** Calls a public method by name and arguments; static when the wrapped object is a class. */
    public Object RunMethod(String name, Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        Object o = getObject();
        boolean isStatic = o instanceof Class;
        Class<?> cls = isStatic ? (Class<?>) o : o.getClass();
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) == isStatic
                    && fits(m.getParameterTypes(), a)) {
                return invoke(() -> m.invoke(isStatic ? null : o, a));
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name + " with " + a.length + " arguments");
    }

    public JavaObject RunMethodJO(String name, Object[] args) throws Exception {
        JavaObject jo = new JavaObject();
        jo.setObject(RunMethod(name, args));
        return jo;
    }

    public Object GetField(String name) throws Exception {
        Object o = getObject();
        if (o instanceof Class) return ((Class<?>) o).getField(name).get(null);
        return o.getClass().getField(name).get(o);
    }

    /** "a.b.Outer.Inner" is tried as given, then with the last dots turned into '$' one by one. */
    private static Class<?> classFor(String name) throws ClassNotFoundException {
        String n = name;
        while (true) {
            try {
                return Class.forName(n);
            } catch (ClassNotFoundException e) {
                int dot = n.lastIndexOf('.');
                if (dot < 0) throw new ClassNotFoundException(name);
                n = n.substring(0, dot) + "$" + n.substring(dot + 1);
            }
        }
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i].isPrimitive() ? boxed(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i])) return false;
        }
        return true;
    }

    private static Class<?> boxed(Class<?> p) {
        if (p == int.class) return Integer.class;
        if (p == boolean.class) return Boolean.class;
        if (p == long.class) return Long.class;
        if (p == double.class) return Double.class;
        if (p == float.class) return Float.class;
        if (p == short.class) return Short.class;
        if (p == byte.class) return Byte.class;
        if (p == char.class) return Character.class;
        return Void.class;
    }

    private interface Call {
        Object run() throws Exception;
    }

    private static Object invoke(Call call) throws Exception {
        try {
            return call.run();
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof Exception) throw (Exception) t;
            throw e;
        }
    }
}
