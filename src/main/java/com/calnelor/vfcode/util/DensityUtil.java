/*
 * Converts dp to whole pixels with the shared context's density, rounding to nearest; 10 dp at
 * density 2.75 gives 28.
 */
package com.calnelor.vfcode.util;

public abstract class DensityUtil {

    public static int dpToPx(float dpValue) {

        final float scale = CaptchaGlobals.context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);
    }
}
