package com.syritec.douyin;

import android.app.Activity;

/**
 * Default implementation: every method does nothing, and the report methods return false, so
 * callers see every upload as not sent.
 */
public class DySdk {
    public final static String TAG="DySdk";

    /**
     * 游戏启动后的初始化接口
     * @param context
     * @param dyInitCallback
     */
    public void init(Activity context,DyInitCallback dyInitCallback){
    }

    public void setGameActivity(Activity activity){
    }

    /**
     * 激活统计 上传
     * @param activity
     * @param channel
     * @return
     */
    public  boolean onGameActive(Activity activity,String channel){
        // False here means the activation was not reported.
        return false;
    }

    /**
     * 账号注册上传
     * @param userId
     * @return 
     */
    public boolean onAccountRegister(String userId){
        return false;
    }

    /**
     * 账号登录上传
     * @param userId
     * @return
     */
    public boolean onAccountLogin(String userId){
        return false;
    }

    /**
     * 支付上传
     * @param transactionId
     * @param currency
     * @param iapName
     * @param iapAmount
     * @param paymentType
     * @return
     */
    public boolean onPay(String transactionId,String currency,String iapName,long iapAmount,String paymentType){
        // iapAmount is a long; no unit or range is checked here.
        return false;
    }
}
