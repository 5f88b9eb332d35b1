// Stand-in for the B4A runtime's B4XCanvas (stubs/): an Android Canvas drawing into a bitmap the size of its
// target view, written from this project's calls.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class B4XCanvas {
    private Bitmap bitmap;
    private Canvas canvas;
    private B4XRect targetRect;

    public static class B4XRect {
        public float left;
        public float top;
        public float right;
        public float bottom;

        public B4XRect(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public float getCenterX() {
            return (left + right) / 2f;
        }

        public float getCenterY() {
            return (top + bottom) / 2f;
        }

        public float getHeight() {
            return bottom - top;
        }

        public float getTop() {
            return top;
        }
    }

    /** A bitmap canvas of the target's size (from its LayoutParams, else its laid-out size). */
    public void Initialize(B4XViewWrapper target) {
        View v = (View) target.getObject();
        ViewGroup.LayoutParams p = v.getLayoutParams();
        int w = p != null && p.width > 0 ? p.width : v.getWidth();
        int h = p != null && p.height > 0 ? p.height : v.getHeight();
        bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        targetRect = new B4XRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public B4XRect getTargetRect() {
        return targetRect;
    }

    private static Paint paint(B4XViewWrapper.B4XFont font) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(font.typeface);
        p.setTextSize(font.size * BALayout.getDeviceScale());
        return p;
    }

    /** The text's bounds, relative to its baseline (top is negative above it). */
    public B4XRect MeasureText(String text, B4XViewWrapper.B4XFont font) {
        Rect r = new Rect();
        paint(font).getTextBounds(text, 0, text.length(), r);
        return new B4XRect(r.left, r.top, r.right, r.bottom);
    }

    public void DrawText(BA ba, String text, float x, float y, B4XViewWrapper.B4XFont font, int color,
                         Paint.Align align) {
        Paint p = paint(font);
        p.setColor(color);
        p.setTextAlign(align);
        canvas.drawText(text, x, y, p);
    }

    public B4XViewWrapper.B4XBitmapWrapper CreateBitmap() {
        B4XViewWrapper.B4XBitmapWrapper b = new B4XViewWrapper.B4XBitmapWrapper();
        b.setObject(bitmap);
        return b;
    }

    public void Release() {
        canvas = null;
    }
}
