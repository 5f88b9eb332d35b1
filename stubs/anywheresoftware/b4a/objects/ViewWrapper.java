// Stand-in for the B4A runtime's ViewWrapper (stubs/): an Android View with its events raised by name and its
// position and size kept in its LayoutParams, written from this project's calls.
package anywheresoftware.b4a.objects;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;
    protected BA ba;
    protected String eventName;

    /** Creates the view of this wrapper (each subclass creates its own kind). */
    protected T createView(Context context) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " cannot create a view");
    }

    public void Initialize(BA ba, String eventName) {
        innerInitialize(ba, eventName, createView(ba.context));
    }

    /** Wraps the view; a non-empty event name gets <name>_click and <name>_longclick raised on ba's module. */
    protected void innerInitialize(BA ba, String eventName, T view) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        setObject(view);
        view.setId(++lastId);
        if (this.eventName.length() > 0) {
            view.setOnClickListener(v -> ba.raiseEvent(this, this.eventName + "_click"));
            view.setOnLongClickListener(v -> {
                ba.raiseEvent(this, this.eventName + "_longclick");
                return true;
            });
        }
    }

    /** The view's params, created as BALayout params when the view has none yet. */
    protected ViewGroup.LayoutParams params() {
        ViewGroup.LayoutParams p = getObject().getLayoutParams();
        if (p == null) {
            p = new BALayout.LayoutParams(0, 0, 0, 0);
            getObject().setLayoutParams(p);
        }
        return p;
    }

    public void setLeft(int left) {
        if (params() instanceof BALayout.LayoutParams) {
            ((BALayout.LayoutParams) params()).left = left;
            getObject().requestLayout();
        }
    }

    public void setTop(int top) {
        if (params() instanceof BALayout.LayoutParams) {
            ((BALayout.LayoutParams) params()).top = top;
            getObject().requestLayout();
        }
    }

    public void setWidth(int width) {
        params().width = width;
        getObject().requestLayout();
    }

    public void setHeight(int height) {
        params().height = height;
        getObject().requestLayout();
    }

    public int getLeft() {
        ViewGroup.LayoutParams p = getObject().getLayoutParams();
        return p instanceof BALayout.LayoutParams ? ((BALayout.LayoutParams) p).left : getObject().getLeft();
    }

    public int getTop() {
        ViewGroup.LayoutParams p = getObject().getLayoutParams();
        return p instanceof BALayout.LayoutParams ? ((BALayout.LayoutParams) p).top : getObject().getTop();
    }

    public int getWidth() {
        ViewGroup.LayoutParams p = getObject().getLayoutParams();
        return p != null && p.width >= 0 ? p.width : getObject().getWidth();
    }

    public int getHeight() {
        ViewGroup.LayoutParams p = getObject().getLayoutParams();
        return p != null && p.height >= 0 ? p.height : getObject().getHeight();
    }

    public void SetLayout(int left, int top, int width, int height) {
        setLeft(left);
        setTop(top);
        setWidth(width);
        setHeight(height);
    }

    /** Moves and sizes the view; the duration is not animated. */
    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        SetLayout(left, top, width, height);
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean getVisible() {
        return getObject().getVisibility() == View.VISIBLE;
    }

    /** Shows or hides the view, fading over the given milliseconds. */
    public void SetVisibleAnimated(int duration, boolean visible) {
        // Hiding is immediate here, unlike B4A, which fades the view out.
        setVisible(visible);
        if (visible) {
            ObjectAnimator.ofFloat(getObject(), "alpha", 0f, 1f).setDuration(duration).start();
        }
    }

    public void setEnabled(boolean enabled) {
        getObject().setEnabled(enabled);
    }

    /** The bitmap (stretched) as the view's background; null clears it. */
    public void SetBackgroundImageNew(Bitmap bitmap) {
        getObject().setBackground(bitmap == null ? null
                : new android.graphics.drawable.BitmapDrawable(getObject().getResources(), bitmap));
    }

    /** Removes the view from its parent, if it has one. */
    public void RemoveView() {
        if (getObject() != null && getObject().getParent() instanceof ViewGroup) {
            ((ViewGroup) getObject().getParent()).removeView(getObject());
        }
    }

    /** The members of the text views (Label, Button, CheckBox, RadioButton). */
    public static class TextViewWrapper<T extends TextView> extends ViewWrapper<T> {
        public void setText(CharSequence text) {
            getObject().setText(text);
        }

        public String getText() {
            return getObject().getText().toString();
        }

        public void setTextColor(int color) {
            getObject().setTextColor(color);
        }

        public void setTextSize(float size) {
            getObject().setTextSize(size);
        }

        /** Changes the text colour gradually over the given milliseconds. */
        public void SetTextColorAnimated(int duration, int color) {
            ObjectAnimator.ofArgb(getObject(), "textColor", getObject().getCurrentTextColor(), color)
                    .setDuration(duration).start();
        }
    }
}
