/*
 * Tracks whether the app process as a whole is in the foreground or the background, and passes
 * each change on to registered listeners. A lazily created singleton adds itself as an observer of
 * the process lifecycle owner when it is built, so observation starts with the first getInstance
 * call. ON_START clears the background flag and calls enterForeground on the listeners in
 * registration order. ON_STOP sets the flag and calls enterBackground in the same order. Listeners
 * extend LifecycleAdapter, whose empty defaults let a caller override only the callback it needs.
 */
package com.bytedance.ttgame.tob.common.host.framework.lifecycle;

import com.bytedance.common.utility.Logger;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public class AppLifecycleManager implements LifecycleObserver {

    /**
     * Patch hook used by each PatchProxy.proxy call in this class; when the proxy returns a
     * non-null result, the method returns it and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "AppLifecycleManager";
    /**
     * Volatile so that double-checked locking publishes a fully built instance to other threads.
     */
    private static volatile AppLifecycleManager sInstance;
    /**
     * A plain ArrayList, so duplicates are kept: an adapter registered twice gets every callback
     * twice.
     */
    private List<LifecycleAdapter> lifecycleListeners;

    /**
     * Stays false until the first ON_STOP arrives.
     */
    private boolean isBackground = false;

    private AppLifecycleManager() {
        lifecycleListeners = new ArrayList<>();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public static AppLifecycleManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "f007c8e3ae0a50a0171d9e4d11b4bb04");
        if (proxyResult != null) {
            return (AppLifecycleManager) proxyResult.result;
        }
        // The second null check inside the lock stops two threads that both saw null from each
        // building a manager.
        if (sInstance == null) {
            synchronized (AppLifecycleManager.class) {
                if (sInstance == null) {
                    sInstance = new AppLifecycleManager();
                }
            }
        }
        return sInstance;
    }

    public void registerLifecycleListener(LifecycleAdapter lifecycleListener) {
        if (PatchProxy.proxy(new Object[]{lifecycleListener}, this, changeQuickRedirect, false, "9ea3e6739e342f79d7f65846589514c9") != null) {
            return;
        }
        // A null listener is silently ignored.
        if (lifecycleListener != null) {
            lifecycleListeners.add(lifecycleListener);
        }
    }

    public void unregisterLifecycleListener(LifecycleAdapter lifecycleListener) {
        if (PatchProxy.proxy(new Object[]{lifecycleListener}, this, changeQuickRedirect, false, "2a9c0a5b04af8ab1e3f0ada496118b6a") != null) {
            return;
        }
        if (lifecycleListener != null) {
            // Removes only the first equal entry; a listener that is not registered is a no-op.
            lifecycleListeners.remove(lifecycleListener);
        }
    }

    public boolean hasRegisterLifecycleListener(LifecycleAdapter lifecycleListener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lifecycleListener}, this, changeQuickRedirect, false, "518493102833ed9c8c9eeca3e85a128e");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        // A null argument reports false rather than searching the list.
        if (lifecycleListener != null) {
            return lifecycleListeners.contains(lifecycleListener);
        }
        return false;
    }

    /**
     * 是否在后台
     *
     * @return isBackground
     */
    public boolean isBackground() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9f5d26f92f92870eecd67a83e9b87f36");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        Logger.d(TAG, "isBackground: " + isBackground);
        return isBackground;
    }

    /**
     * The process owner sends ON_STOP once the app's last started activity has stopped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "65558303f7feea0e6d44be6b395d8ddd") != null) {
            return;
        }
        ALogger.d(TAG, "onAppBackground");
        // The flag is set before notifying, so a listener that calls isBackground sees the new
        // state.
        isBackground = true;
        // The indexed loop reads size on every pass, so a listener added during dispatch is also
        // called in this pass, and a removal shifts the later entries down.
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).enterBackground();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bb76e7315b3d552841f2fa05461cf674") != null) {
            return;
        }
        ALogger.d(TAG, "onAppForeground");
        // Cleared before the loop so listeners read false during enterForeground.
        isBackground = false;
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).enterForeground();
        }
    }

    /**
     * No-op base for listeners; subclasses override only the callbacks they need.
     */
    public static class LifecycleAdapter implements LifecycleListener {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void enterForeground() {

        }

        @Override
        public void enterBackground() {

        }
    }

    public interface LifecycleListener {
        /**
         * 应用进入前台
         */
        void enterForeground();

        /**
         * 应用进入后台
         */
        void enterBackground();
    }

}
