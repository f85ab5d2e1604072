package com.syritec.tap;

import android.app.Activity;
import android.content.Context;

public abstract  class TapUpdateSdk {

    /**
     * 接入游戏的资源服务器地址
     * @param context
     * @param cdn  cdn地址
     * @param gameId  游戏id
     */
    public abstract void init(Context context,String cdn,String gameId);

    /**
     * 弹出窗口检测更新
     * @param activity
     * @param tapUpCb
     */
    public abstract void updateGame(Activity activity,TapUpCb tapUpCb );
}
