package u20a8u20b1u20aau20acua4u20a8;

import app.drag.animation.ResultAnimations.DragMarker;

public final class CaptchaDragMarker implements DragMarker {
    public final CaptchaDialog dialog;

    public CaptchaDragMarker(CaptchaDialog dialog) {
        this.dialog = dialog;
    }
}
