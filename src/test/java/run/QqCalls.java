package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadows.ShadowActivity;

/**
 * The QQ app in a run (ProgramRun: "Qq.name argument"): installed by "Qq.install", it takes the
 * game's sign-in request ("Platform.login 2", started for a result); these calls play its user,
 * whose answer comes back to the game's activity (onActivityResult). The page gets 603, 106 or 105.
 */
public final class QqCalls {
    private QqCalls() {
    }

    public static String install(Activity main, String arg) {
        WechatCalls.installApp("com.tencent.mobileqq");
        return "QQ installed";
    }

    /** arg "openid,access token": the user agrees. */
    public static String signIn(Activity main, String arg) {
        String[] a = arg.split(",");
        return answer(main, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"access_token\":\""
                + a[1] + "\",\"expires_in\":\"7776000\",\"openid\":\"" + a[0] + "\"}"));
    }

    public static String cancel(Activity main, String arg) {
        return answer(main, Activity.RESULT_CANCELED, null);
    }

    /** The user refuses: QQ answers with no token. */
    public static String refuse(Activity main, String arg) {
        return answer(main, Activity.RESULT_OK, new Intent());
    }

    private static String answer(Activity main, int result, Intent data) {
        for (ShadowActivity.IntentForResult i; (i = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (i.intent.getComponent() != null && "com.tencent.mobileqq".equals(i.intent.getComponent().getPackageName())) {
                shadowOf(main).receiveResult(i.intent, result, data);
                return "QQ answered " + result;
            }
        }
        return "no sign-in request is waiting in QQ";
    }
}
