/*
 * Abstract base for the plugins that PluginManager loads by class name. Every method has a default
 * body (empty, false, or RESULT_FAILED), so a subclass overrides only what it needs. PluginManager
 * calls init with the host Activity before it stores the plugin, and it passes lifecycle events
 * through. It pushes its callback in through setCallBack, so mActivity and mCallBack stay null
 * until those calls happen.
 */
package com.calnelor.platform.plugin;

import android.app.Activity;
import android.content.Intent;

public abstract  class BasePlugin {

    protected Activity mActivity;
    public PluginManager.pluginCallBack mCallBack;

    public static final String SHARE_PLUGIN = "share_plugin";

    public void init(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public PluginManager.pluginCallBack getCallBack() {
        return mCallBack;
    }

    public void setCallBack(PluginManager.pluginCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void CallFunction(String functionName) {
    }


    public void CallFunctionWithContent(String functionName, String[] content) {

    }


    /**
     * 该函数用于检查插件是否支持 某个动作
     *
     * @param functionName 动作名
     * @return 返回ture或false
     */
    public boolean isSupportFunction(String functionName) {
        // This default of false makes PluginManager report a plugin that does not override it as
        // unsupported for every name.
        return false;
    }


    /**
     * 该函数用于处理 具有返回值的函数调用，同步调用，慎用，尽量使用异步接口
     *
     * @param funName 函数名
     * @param args    该变量支持可选参数
     * @return 返回字符串类接口
     */
    public String CallFunctionWithResult(String funName, String... args) {
        // The base version always reports PluginManager.RESULT_FAILED, whatever arguments it gets.
        return PluginManager.RESULT_FAILED;
    }


    public void onStart() {
    }

    public void onLogined(){

    }

    public void onPause() {
    }


    public void onResume() {
    }

    public void onStop() {
    }

    public void onRelease() {
    }

    public void onNewIntent(Intent intent) {
    }



    /**
     * PluginManager passes every activity result to every loaded plugin, whatever the request
     * code. An override must check requestCode itself.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void callShareFunction(String shareType, ShareContent shareContent) {
    }


}
