package u20a8u20b1u20aau20acua4u20a8;

import app.drag.animation.WordMarker;

public final class CaptchaWordMarker implements WordMarker {
    public final BlockPuzzleDialog dialog;

    public CaptchaWordMarker(BlockPuzzleDialog dialog) {
        this.dialog = dialog;
    }
}
