// Stand-in for B4A's HttpUtils2 service module (stubs/): the project only runs its process globals.
package anywheresoftware.b4a.samples.httputils2;

public class httputils2service {
    public static String _process_globals() {
        return "";
    }
}
