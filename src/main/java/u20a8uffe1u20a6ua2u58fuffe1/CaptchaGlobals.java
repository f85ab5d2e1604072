package u20a8uffe1u20a6ua2u58fuffe1;

import android.content.Context;

public abstract class CaptchaGlobals {

    public static Context context;

    public static String platform = "android";

    public static String token;
}
