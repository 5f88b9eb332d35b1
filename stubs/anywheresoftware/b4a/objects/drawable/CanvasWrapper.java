// Stand-in for the B4A runtime's CanvasWrapper (stubs/): only its nested BitmapWrapper, an android.graphics.Bitmap
// holder, is used; written from this project's calls.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;

public class CanvasWrapper {
    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
    }
}
