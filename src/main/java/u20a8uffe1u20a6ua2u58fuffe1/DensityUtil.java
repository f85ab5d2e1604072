package u20a8uffe1u20a6ua2u58fuffe1;

public abstract class DensityUtil {

    public static int dpToPx(float dpValue) {

        final float scale = CaptchaGlobals.context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);
    }
}
