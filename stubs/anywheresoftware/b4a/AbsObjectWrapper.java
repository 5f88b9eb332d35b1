// Stand-in for the B4A runtime's AbsObjectWrapper (stubs/): a wrapper that holds one object,
// written from this project's calls.
package anywheresoftware.b4a;

public class AbsObjectWrapper<T> {
    private T object;

    public static Object ConvertToWrapper(AbsObjectWrapper<?> wrapper, Object object) {
        @SuppressWarnings("unchecked")
        AbsObjectWrapper<Object> w = (AbsObjectWrapper<Object>) wrapper;
        w.setObject(object);
        return w;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public boolean IsInitialized() {
        return object != null;
    }

    @Override
    public String toString() {
        return object == null ? "(not initialized)" : object.toString();
    }
}
