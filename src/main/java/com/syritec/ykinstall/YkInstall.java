package com.syritec.ykinstall;

import android.content.Context;
import android.content.Intent;

public abstract class YkInstall {

    /**
     * 用于安装启动时调用
     * @param context 游戏Activity
     * @param appInstallLsner 回调
     */

    public abstract void onCreate(Context context, AppInstallLsner appInstallLsner);

    /**
     * 用于拉起启动时调用
     * @param intent
     * @param wakeUpLsner
     */
    public abstract void onIntent(Intent intent, WakeUpLsner wakeUpLsner);
}
