/*
 * Drives a loading view from player events, toggling a loading indicator, a buffering indicator
 * and an error message. Showing the loading indicator on event 100 goes through a message posted
 * to an EventHandler and delivered back to handleMessage. Events 101, 108 and 110 remove that
 * pending message so the indicator stays hidden. The view is created on the first event 200;
 * before that, every visibility helper does nothing. A retry from the view hides buffering, shows
 * loading and sends event 2012.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.os.Bundle;
import android.os.Message;

import com.bytedance.sdk.open.aweme.utils.LogUtils;

public  class VideoLoadingPlugin extends  BasePlugin implements EventHandler.MessageCallback {
    private final static String TAG = "video_VideoLoadingPlugin";

    /**
     * Message code posted on event 100 and removed with removeMessages to cancel a pending show.
     */
    private static final int SHOW_LOADING_MSG = 2001;

    private EventHandler eventHandler;
    private LoadingView loadingView;

    public VideoLoadingPlugin() {
        // The handler gets this plugin as its callback, so its messages arrive in handleMessage.
        eventHandler = new EventHandler(this);
    }

    private void setLoadingVisible(boolean visible) {
        if (hasLoadingView() &&null != loadingView) {
            loadingView.setLoadingVisible(visible);
        }
    }


    private void showErrorMessage(boolean visible, String customErrMsg) {
        if (hasLoadingView() && null != loadingView) {
            loadingView.showError(visible, customErrMsg);
        }
    }
    private void setBufferingVisible(boolean visible) {
        if (hasLoadingView() && null != loadingView) {
            // The buffering indicator also receives the current video state from the base class.
            loadingView.setBufferingVisible(visible, getVideoState());
        }
    }

    private boolean hasLoadingView() {
        return loadingView != null;
    }

    @Override
    public boolean handleVideoEvent(VideoEvent event) {
        if (event != null) {
            LogUtils.d(TAG, "handleVideoEvent " + event.getType());
            Bundle b = event.getBundle();

            switch (event.getType()) {
                case 105:
                    setLoadingVisible(true);
                    break;

                case 110:
                    setLoadingVisible(false);
                    // Cancels any pending show. With "showCustomErrMsg" set, the error is shown
                    // with the bundle's message, defaulting to empty; otherwise the buffering
                    // indicator is shown instead.
                    eventHandler.removeMessages(SHOW_LOADING_MSG);

                    Bundle bundle = event.getBundle();
                    if (null != bundle && bundle.getBoolean("showCustomErrMsg", false)) {
                        showErrorMessage(true, bundle.getString(" customErrMsg", ""));
                    } else {
                        setBufferingVisible(true);
                    }
                    break;

                case 200:
                    if (!hasLoadingView()) {
                        createLoadingView();
                        // Only the first event 200 returns true, and it skips
                        // super.handleVideoEvent.
                        return true;
                    }

                    break;

                case 107:
                    setLoadingVisible(false);
                    break;

                case 108:
                    if (null != eventHandler) {
                        eventHandler.removeMessages(SHOW_LOADING_MSG);
                        setLoadingVisible(false);
                    }
                    break;

                case 114:
                    setLoadingVisible(true);
                    break;

                case 115:
                    setLoadingVisible(false);
                    break;

                case 202:
                    if (null != loadingView && null != b) {
                        boolean fullscreen = b.getBoolean("fullscreen");
                        loadingView.setFullscreen(fullscreen);
                    }
                    break;

                case 203:
                    // loadingView is null until event 200 creates it.
                    if (null != loadingView) {
                        // Both calls receive the current video state, applyState before
                        // resetState.
                        loadingView.applyState(getVideoState());
                        loadingView.resetState(getVideoState());
                    }
                    break;

                case 100:
                    if (null != eventHandler) {
                        // Posted rather than shown directly, so a 101, 108 or 110 that removes
                        // SHOW_LOADING_MSG before it is handled keeps the loading hidden.
                        eventHandler.sendEmptyMessageDelayed(SHOW_LOADING_MSG, 0);
                    }
                    break;

                case 101:
                    eventHandler.removeMessages(SHOW_LOADING_MSG);
                    setLoadingVisible(false);
                    setBufferingVisible(false);
                    break;

                case 102:
                    setLoadingVisible(false);
                    break;

                case 103:
                    setBufferingVisible(false);
                    break;
            }
        }

        return super.handleVideoEvent(event);
    }

    @Override
    public void handleMessage(Message message) {
        // Message codes other than SHOW_LOADING_MSG are ignored.
        if (message.what == SHOW_LOADING_MSG) {
            setLoadingVisible(true);
        }
    }

    @Override
    public int getPluginType() {
        return 207;
    }


    protected void createLoadingView() {
        // Guarded so repeated calls keep the existing view.
        if (loadingView == null) {
            loadingView = new LoadingView();
            loadingView.attach(getContext(), getContainer());

            loadingView.setRetryListener(new LoadingView.LoadingRetryListener() {
                @Override
                public void onRetry() {
                    // Hides buffering before showing loading, then asks the player to retry with
                    // event 2012 if a dispatcher exists.
                    setBufferingVisible(false);
                    setLoadingVisible(true);
                    final EventDispatcher eventDispatcher = getDispatcher();
                    if (null != eventDispatcher) {
                        eventDispatcher.sendEvent(2012);
                    }
                }
            });
        }
    }
}
