package com.syritec.platformshanyan;

public final class R {
    private R() {}

}
