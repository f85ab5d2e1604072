package com.obvivex.analyticssdk.action;

/**
 * Told how an action's request went; register it with the action's addObserver.
 */
public abstract class ActionObserver {
    protected final ActionSupport action;

    public ActionObserver(ActionSupport action) {
        this.action = action;
    }

    public abstract void onSuccess(Object info);

    public abstract void onFailure(int code, String msg);
}
