// Stand-in for the B4A runtime's B4AActivity interface (stubs/): what the project's activities implement.
package anywheresoftware.b4a;

public interface B4AActivity {
    void addMenuItem(B4AMenuItem item);
}
