package com.calnelor.ykinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calnelor.ykinstall.model.InstallModel;
import com.calnelor.ykinstall.utils.HttpUtils;
import com.calnelor.ykinstall.utils.SharedPreferencesUtils;
import com.calnelor.ykinstall.utils.YkDataUtils;
import com.syritec.ykinstall.AppInstallLsner;
import com.syritec.ykinstall.WakeUpLsner;
import com.syritec.ykinstall.YkInstall;
import com.yk.nohttp.rest.Response;
import com.yk.nohttp.rest.SimpleResponseListener;

/**
 * The install report that the game creates (YkInstall): on the first start it gathers the device
 * facts and posts them once to the tracker; later starts give back the tracker's first answer.
 */
public class YkInstallRunner extends YkInstall {
    private static final String KEY_INSTALL_DATA = "installData";

    @Override
    public void onCreate(Context context, final AppInstallLsner appInstallLsner) {
        final SharedPreferencesUtils spu = SharedPreferencesUtils.instance(context);
        if (spu.contains(KEY_INSTALL_DATA)) {
            appInstallLsner.onInstallFinish(spu.getStringValue(KEY_INSTALL_DATA));
            return;
        }
        String appId = YkDataUtils.getAppId(context);
        if (TextUtils.isEmpty(appId)) {
            appInstallLsner.onInstallError(-1, "com.ykinstall.APP_KEY missing");
            return;
        }
        InstallModel model = YkDataUtils.getInstallModel(context);
        HttpUtils.postInstallData(model, appId, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.responseCode() == 200) {
                    spu.setStringValue(KEY_INSTALL_DATA, response.get());
                    appInstallLsner.onInstallFinish(response.get());
                } else {
                    appInstallLsner.onInstallError(response.responseCode(), response.get());
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                appInstallLsner.onInstallError(-2, String.valueOf(response.getException()));
            }
        });
    }

    /** Started from a link: the link's data goes to the listener. */
    @Override
    public void onIntent(Intent intent, WakeUpLsner wakeUpLsner) {
        Uri data = intent == null ? null : intent.getData();
        if (data != null) {
            wakeUpLsner.onWakeUpFinish(data.toString());
        }
    }
}
