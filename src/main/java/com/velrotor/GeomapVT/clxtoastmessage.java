package com.velrotor.GeomapVT;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.B4XViewWrapper;

/**
 * The toast class: a message label shown over a parent view with the given text size, alignment, colours,
 * border and corner radius, at the top, centre or bottom, for the short or long duration; then hidden.
 * A new message replaces the one on screen (utility._clear_toast shows an empty one for 1 ms).
 */
public class clxtoastmessage {
    public BA ba;
    public int _hpos_left = Gravity.LEFT;
    public int _hpos_center = Gravity.CENTER_HORIZONTAL;
    public int _vpos_center = Gravity.CENTER_VERTICAL;
    public int _vpos_bottom = Gravity.BOTTOM;
    public int _tmpos_top = Gravity.TOP;
    public ViewGroup _parent = null;
    public FrameLayout _pnltoast = null;
    public TextView _lbltoast = null;
    public float _textsize = 16;
    public int _halign = Gravity.CENTER_HORIZONTAL;
    public int _valign = Gravity.CENTER_VERTICAL;
    public int _textcolour = 0xFFFFFFFF;
    public int _background = 0xFF000000;
    public double _borderwidth = 0;
    public int _bordercolour = 0;
    public double _cornerradius = 0;
    public int _shortms = 2000;
    public int _longms = 3500;
    /**
     * Only the vertical gravity bits of this value are used by _show.
     */
    public int _position = Gravity.BOTTOM;
    private Runnable _fadeout = null;
    private Runnable _hide = null;

    /**
     * An Activity is replaced by its content view. Any other parent object must be a ViewGroup, or
     * the cast fails.
     */
    public String _initialize(BA _ba, B4XViewWrapper _parentview) throws Exception {
        ba = _ba;
        Object o = _parentview.getObject();
        if (o instanceof Activity) {
            o = ((Activity) o).findViewById(android.R.id.content);
        }
        _parent = (ViewGroup) o;
        return "";
    }

    public String _setlayout(int _size, int _hpos, int _vpos, int _colour) throws Exception {
        _textsize = _size;
        _halign = _hpos;
        _valign = _vpos;
        _textcolour = _colour;
        return "";
    }

    public String _setcolors(int _backcolour, double _width, int _bordercol, double _radius) throws Exception {
        _background = _backcolour;
        _borderwidth = _width;
        _bordercolour = _bordercol;
        _cornerradius = _radius;
        return "";
    }

    public String _setmargins(int _shortduration, int _longduration) throws Exception {
        _shortms = _shortduration;
        _longms = _longduration;
        return "";
    }

    public String _setposition(int _pos) throws Exception {
        _position = _pos;
        return "";
    }

    public String _show(String _text, boolean _longduration, boolean _fade) throws Exception {
        // Without _initialize, _show does nothing.
        if (_parent == null) {
            return "";
        }
        // Cancels the previous message's pending fade and hide, so they cannot hide this message
        // early.
        if (_fadeout != null) {
            BA.handler.removeCallbacks(_fadeout);
        }
        if (_hide != null) {
            BA.handler.removeCallbacks(_hide);
        }
        float density = _parent.getResources().getDisplayMetrics().density;
        // The panel and label are created on the first show and reused afterwards.
        if (_pnltoast == null) {
            _pnltoast = new FrameLayout(_parent.getContext());
            _lbltoast = new TextView(_parent.getContext());
            _pnltoast.addView(_lbltoast);
            int match = ViewGroup.LayoutParams.MATCH_PARENT;
            // A BALayout parent needs its own params (left, top, width, height). Other parents
            // take plain match-parent params.
            _parent.addView(_pnltoast, _parent instanceof BALayout ? new BALayout.LayoutParams(0, 0, match, match)
                    : new ViewGroup.LayoutParams(match, match));
        }
        // Raised on every show, so views added after the first show do not cover the toast.
        _pnltoast.bringToFront();
        // A 24 dp margin: for example, 48 px at density 2.
        int margin = (int) (24 * density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, (_position & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL);
        lp.setMargins(margin, margin, margin, margin);
        _lbltoast.setLayoutParams(lp);
        _lbltoast.setText(_text);
        _lbltoast.setTextSize(_textsize);
        _lbltoast.setTextColor(_textcolour);
        _lbltoast.setGravity(_halign | _valign);
        int pad = (int) (8 * density);
        _lbltoast.setPadding(pad, pad, pad, pad);
        GradientDrawable back = new GradientDrawable();
        back.setColor(_background);
        // The border width and corner radius are in dp. A 1.5 width at density 2 becomes a 3 px
        // stroke.
        back.setStroke((int) Math.round(_borderwidth * density), _bordercolour);
        back.setCornerRadius((float) (_cornerradius * density));
        _lbltoast.setBackground(back);
        _pnltoast.setVisibility(View.VISIBLE);
        // At least 1 ms, so a zero or negative duration still hides the message.
        final int duration = Math.max(1, _longduration ? _longms : _shortms);
        // The fade is a third of the duration, capped at 300 ms. For example, 2000 gives 300, 600
        // gives 200, and 2 gives 0, which means no fade.
        final int fadems = _fade ? Math.min(300, duration / 3) : 0;
        if (fadems > 0) {
            AlphaAnimation in = new AlphaAnimation(0f, 1f);
            in.setDuration(fadems);
            _lbltoast.startAnimation(in);
        } else {
            _lbltoast.clearAnimation();
        }
        _fadeout = () -> {
            AlphaAnimation out = new AlphaAnimation(1f, 0f);
            out.setDuration(fadems);
            // Keeps the label transparent after the fade until _hide runs.
            out.setFillAfter(true);
            _lbltoast.startAnimation(out);
        };
        _hide = () -> {
            _lbltoast.clearAnimation();
            _pnltoast.setVisibility(View.GONE);
            // Cleared so the next show has nothing left to cancel.
            _fadeout = null;
            _hide = null;
        };
        if (fadems > 0) {
            // Starts the fade-out so that it ends just as _hide runs.
            BA.handler.postDelayed(_fadeout, duration - fadems);
        }
        BA.handler.postDelayed(_hide, duration);
        return "";
    }
}
