/*
 * Implements the result-animation DragMarker interface, keeping only a reference to its
 * CaptchaDialog.
 */
package com.calnelor.vfcode.dialog;

import app.drag.animation.ResultAnimations.DragMarker;

public final class CaptchaDragMarker implements DragMarker {
    public final CaptchaDialog dialog;

    public CaptchaDragMarker(CaptchaDialog dialog) {
        this.dialog = dialog;
    }
}
