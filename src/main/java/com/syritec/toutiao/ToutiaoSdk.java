package com.syritec.toutiao;

import android.content.Context;

public abstract class ToutiaoSdk {
    /**
     * 广告包使用，获取当前广告版本
     * @return
     */
    public abstract String getVersion();

    /**
     * 获取渠道参数
     * @param context
     * @return
     */
    public abstract String getChannel(Context context);
}
