package com.calnelor.plat.executor;

import android.app.Activity;

import com.calnelor.plat.base.PlatCbCode;
import com.calnelor.plat.base.PlatUserInter;

/**
 * 旧版接口（NON_ANYSDK）的用户执行者：无渠道账号系统，初始化即成功
 */
public class UserExecutor extends PlatUserInter {

    @Override
    public void init(Activity activity) {
        super.init(activity);
        mListener.onCallBack(PlatCbCode.ACTION_RET_INIT_SUCCESS, "初始化成功");
    }
}
