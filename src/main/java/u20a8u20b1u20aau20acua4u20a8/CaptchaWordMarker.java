package u20a8u20b1u20aau20acua4u20a8;

import app.drag.animation.ResultAnimations.WordMarker;

public final class CaptchaWordMarker implements WordMarker {
    public final CaptchaDialog dialog;

    public CaptchaWordMarker(CaptchaDialog dialog) {
        this.dialog = dialog;
    }
}
