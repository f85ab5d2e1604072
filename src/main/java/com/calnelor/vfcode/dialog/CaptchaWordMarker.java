/*
 * Implements the result-animation WordMarker interface, keeping only a reference to its
 * CaptchaDialog.
 */
package com.calnelor.vfcode.dialog;

import app.drag.animation.ResultAnimations.WordMarker;

public final class CaptchaWordMarker implements WordMarker {
    public final CaptchaDialog dialog;

    public CaptchaWordMarker(CaptchaDialog dialog) {
        this.dialog = dialog;
    }
}
