// Stand-in for the B4A ExoPlayer view wrapper (stubs/): the project only constructs it, so it holds nothing.
package anywheresoftware.b4a.objects;

public class SimpleExoPlayerViewWrapper {
}
