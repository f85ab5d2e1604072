package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.calnelor.sanguosha.test1.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The WeChat app in a run (ProgramRun: "Wechat.name argument"): installed on the device by
 * "Wechat.install", it takes the game's sign-in request ("Platform.login 1"); these calls play its
 * user, whose answer WeChat sends to the game's WXEntryActivity. The page then gets 603 or 105.
 */
public final class WechatCalls {
    private WechatCalls() {
    }

    public static String install(Activity main, String arg) {
        installApp("com.tencent.mm");
        return "WeChat installed";
    }

    /** arg: the auth code WeChat gives when the user agrees. */
    public static String signIn(Activity main, String arg) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = arg;
        return answer(resp);
    }

    public static String cancel(Activity main, String arg) {
        return answer(BaseResp.ErrCode.ERR_USER_CANCEL);
    }

    public static String refuse(Activity main, String arg) {
        return answer(BaseResp.ErrCode.ERR_AUTH_DENIED);
    }

    private static String answer(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        return answer(resp);
    }

    private static String answer(SendAuth.Resp resp) {
        wechatAnswers(WXEntryActivity.class, resp);
        return "WeChat answered errCode " + resp.errCode;
    }

    /** Installs another app (WeChat "com.tencent.mm" or QQ "com.tencent.mobileqq") on the device. */
    public static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        if ("com.tencent.mm".equals(packageName)) {
            // what the WeChat app declares: its open SDK level and its pay screen
            info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
            info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                    "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The WeChat app answering: it opens the game's wxapi entry screen with its response. */
    public static <T extends Activity> T wechatAnswers(Class<T> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), entry.getName());
        intent.putExtras(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = 0x28000000;
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", b.a(content, sdkVersion, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", resp.getType());
        return Robolectric.buildActivity(entry, intent).setup().get();
    }
}
