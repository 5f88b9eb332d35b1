package com.velrotor.GeomapVT;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host completion for Robolectric SDK 35: its ZoomButtonsController is empty, so MapView's zoom calls need these. */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {
    /**
     * Both do nothing; MapView only needs the calls to return.
     */
    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }
}
