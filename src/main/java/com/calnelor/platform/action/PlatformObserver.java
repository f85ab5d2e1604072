package com.calnelor.platform.action;

/**
 * 请求结果观察者：SUCCESS 交给 onSuccess，FAILURE/ERROR 交给 onFailure
 */
public abstract class PlatformObserver {
    protected BaseAction mAction;

    public PlatformObserver() {
    }

    public PlatformObserver(BaseAction action) {
        mAction = action;
    }

    public void setAction(BaseAction action) {
        mAction = action;
    }

    public void update(PlatformObservable observable, Object code) {
        BaseAction action = observable instanceof BaseAction ? (BaseAction) observable : mAction;
        if (Integer.valueOf(BaseAction.SUCCESS).equals(code)) {
            onSuccess(action.getData(), action.getResExt());
        } else {
            onFailure(action.getErrorCode(), action.getErrorMsg());
        }
    }

    public void onSuccess(Object result) {
    }

    public void onSuccess(Object result, String ext) {
        onSuccess(result);
    }

    public void onFailure(int errorCode, String errorMsg) {
    }
}
