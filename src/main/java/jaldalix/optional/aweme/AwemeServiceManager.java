/*
 * Coordinates Douyin authorization through one lazily created singleton. onPrepare copies the
 * douyin_key client key from the core config into a static field, and onInit must run after it
 * because it builds the SDK config from that field. authorize checks the client key and SDK
 * initialization and merges scopes. It then takes either the cloud path through ICloudGameService
 * or the mobile path through DouYinOpenApi; verifiedExchange starts a separate launcher. These
 * flows store the caller's callback in one shared field, and onAuthResult later wraps the outcome
 * in an AuthResponse, reports it and passes it to whichever callback was stored last. The class
 * also caches the latest DouYinAuthInfo and notifies registered listeners when that cache is
 * cleared.
 */
package jaldalix.optional.aweme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.openverifiedexchange.OpenVerifiedExchangeLauncher;
import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeParams;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.annotation.DexVmp;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IAuthInfoClearListener;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGameAuthResponse;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.service.ICloudGameService;
import com.google.gson.JsonObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AwemeServiceManager {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = "Aweme.AwemeServiceManager";

    private static final String DY_KEY = "douyin_key";
    private static final String entryActivityClassName = "com.bytedance.ttgame.tob.optional.aweme.impl.activity.DouYinEntryActivity";

    private static final String OPEN_EXTRA_KEY = "open_extra";
    private static final String APP_ID_EXTRA_KEY = "osdk_extra_info_app_id";
    /**
     * Static, so one key is shared across the process. It stays null until onPrepare finds a
     * douyin_key entry.
     */
    private static String configClientKey = null;
    /**
     * Only one callback is kept. Each authorize that passes its early checks, and each
     * verifiedExchange, replaces it. onAuthResult never clears it, so any later result goes to the
     * most recent caller.
     */
    private AwemeAuthCallback authCallback;

    private IDouYinAuthInfoDelegate authInfoDelegate = null;
    private DouYinAuthInfo authInfo;
    /**
     * A copy-on-write list lets clearDouYinAuthInfo iterate over a snapshot. A listener that
     * removes itself inside onAuthInfoClear therefore does not break the loop.
     */
    private final List<IAuthInfoClearListener> authClearListeners = new CopyOnWriteArrayList<>();

    /**
     * Initialization-on-demand holder. INSTANCE is built when getInstance first touches this
     * class, and JVM class initialization guarantees that happens only once.
     */
    public static class AwemeServiceManagerHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final AwemeServiceManager INSTANCE = new AwemeServiceManager();

        private AwemeServiceManagerHolder() {}
    }

    public static AwemeServiceManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "27f4b476c2bc3b74d5233813e6c7aba0");
        if (proxyResult != null) {
            return (AwemeServiceManager) proxyResult.result;
        }
        return AwemeServiceManagerHolder.INSTANCE;
    }

    public void onPrepare() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "59076e45f0c76a8098bae04656a95513") != null) {
            return;
        }
        JsonObject clientKeyJson = ServiceManager.getService(ICoreDataService.class).getConfig().clientKey;
        // A missing config entry or key leaves the previous value in place, which is null on first
        // run.
        if (clientKeyJson != null && clientKeyJson.has(DY_KEY)) {
            AwemeServiceManager.configClientKey = clientKeyJson.get(DY_KEY).getAsString();
        }
        ALogger.i(TAG, "onPrepare get clientKey: " + configClientKey);
    }

    public void onInit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9c8cfa34783cf3ee7c4f19603645741f") != null) {
            return;
        }
        // Catching Throwable stops a failing SDK config setup from propagating to the caller; the
        // failure is only logged.
        try {
            Context context = ServiceManager.getService(ICoreDataService.class).getAppContext();
            // Reads configClientKey as it stands, so if onPrepare has not run yet, the config is
            // created with a null key.
            DouYinOpenApiFactory.initConfig(AwemeConfigProvider.INSTANCE.createConfig(context, configClientKey));
            ALogger.i(TAG, "onInit get clientKey: " + configClientKey + ", context:" + context);
        } catch (Throwable t) {
            ALogger.i(TAG, "onInit throwable!", t);
        }
    }

    public String getConfigClientKey() {
        // Maps the unset state to an empty string so callers never receive null.
        return configClientKey == null ? "" : configClientKey;
    }

    /**
     * Always returns 0. The outcome arrives only through callback. Two early exits report
     * synchronously instead: an empty clientKey gives AuthResponse code 3, and an uninitialized
     * SDK gives -200001. Scopes are merged before choosing the cloud or
     * mobile path.
     */
    public int authorize(Activity activity, String scope, AwemeAuthCallback callback, String clientKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, scope, callback, clientKey}, this, changeQuickRedirect, false, "1bd6751c910ab5684e0995963945f6fa");
        if (proxyResult != null) {
            return (Integer) proxyResult.result;
        }
        // Both early exits report and answer the callback directly without storing it, so any
        // previously stored callback stays in place.
        if (TextUtils.isEmpty(clientKey)) {
            AwemeAppLogUtils.reportAuthorizeRequest(3, "DOUYIN_CLIENT_KEY_EMPTY");
            callback.onResponse(new AuthResponse(3, "DOUYIN_CLIENT_KEY_EMPTY", "", ""));
            return 0;
        }

        if (!GBCommonSDK.isInited()) {
            AwemeAppLogUtils.reportAuthorizeRequest(-200001, "当前初始化未完成，请在初始化完成后调用");
            callback.onResponse(new AuthResponse(-200001, "当前初始化未完成，请在初始化完成后调用", "", ""));
            return 0;
        }

        boolean isCloud = ServiceManager.getService(ICoreDataService.class).isRunningCloud();
        // The merged string, not the caller's original scope, is what both the cloud and mobile
        // paths receive.
        scope = AwemeScopeManager.INSTANCE.mergeScopes(scope);
        if (isCloud) {
            return authorizeCloud(activity, scope, callback, clientKey);
        } else {
            return authorizeMobile(activity, scope, callback, clientKey);
        }
    }

    private int authorizeCloud(Activity activity, String scope, AwemeAuthCallback callback, String clientKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, scope, callback, clientKey}, this, changeQuickRedirect, false, "b6c5b5cfd2ba3807d4a277a257cfe449");
        if (proxyResult != null) {
            return (Integer) proxyResult.result;
        }
        // The request is reported as status 0 before the cloud call runs. Failures surface later
        // through onFail and reportAuthorizeResult.
        AwemeAppLogUtils.reportAuthorizeRequest(0, "");
        // The callback must be stored before cloudAuthorize. If the cloud service answers
        // synchronously, onAuthResult must already find it through getAuthCallback.
        setAuthCallback(callback);
        ICloudGameService cloudGameService = ServiceManager.getService(ICloudGameService.class);
        cloudGameService.cloudAuthorize(scope, new CloudGameCallback<CloudGameAuthResponse>() {


            @Override
            public void onSuccess(CloudGameAuthResponse cloudGameAuthResponse) {
                if (PatchProxy.proxy(new Object[]{cloudGameAuthResponse}, this, changeQuickRedirect, false, "4d7974793e43db4178cbb457511a8767") != null) {
                    return;
                }
                handleAuthResponse(cloudGameAuthResponse);
            }

            public void handleAuthResponse(CloudGameAuthResponse cloudGameAuthResponse) {
                if (PatchProxy.proxy(new Object[]{cloudGameAuthResponse}, this, changeQuickRedirect, false, "56b83ea013c734000dd5359788f7bbfc") != null) {
                    return;
                }
                int errorCode = 0;
                // Every onSuccess is reported as code 0 with message "success". It passes on the
                // cloud auth code and granted permissions with account type "cloud_game".
                String errorMsg = "success";
                AwemeServiceManager.this.onAuthResult(errorCode, errorMsg, cloudGameAuthResponse.authCode, cloudGameAuthResponse.grantedPermissions, "cloud_game");
            }

            @Override
            public void onFail(int code, String msg) {
                if (PatchProxy.proxy(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, "8eea838c7418afb55d89dc40cda193ed") != null) {
                    return;
                }
                // Failures keep the cloud code and message but send an empty auth code and empty
                // permissions.
                AwemeServiceManager.this.onAuthResult(code, msg, "", "", "cloud_game");
            }

        }, clientKey, new JSONObject());
        return 0;
    }

    private int authorizeMobile(Activity activity, String scope, AwemeAuthCallback callback, String clientKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, scope, callback, clientKey}, this, changeQuickRedirect, false, "35bf43df828a78091a4097eacdc17312");
        if (proxyResult != null) {
            return (Integer) proxyResult.result;
        }

        // init OpenApi
        DouYinOpenConfig douYinOpenConfig = new DouYinOpenConfig(clientKey);
        // The factory is re-initialized with the key passed in on every call, so this request uses
        // that key rather than configClientKey.
        DouYinOpenApiFactory.init(douYinOpenConfig);
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);
        // A null API is reported as status 2 and answered directly, without storing the callback.
        if (douYinOpenApi == null) {
            AwemeAppLogUtils.reportAuthorizeRequest(2, "DOUYIN_OPEN_API_ERROR");
            callback.onResponse(new AuthResponse(2, "DOUYIN_OPEN_API_ERROR", "", ""));
            return 0;
        }
        Authorization.Request request = new Authorization.Request();
        request.scope = scope;

        request.state = "ww";
        // Points the request at the DouYinEntryActivity class named by entryActivityClassName.
        request.callerLocalEntry = entryActivityClassName;
        request.extras = buildExtras();
        ALogger.i(TAG, "authorizeMobile DouYinOpenApi scope " + scope);
        AwemeAppLogUtils.reportAuthorizeRequest(0, "");
        // As on the cloud path, the callback is stored before the request is sent. The method
        // returns 0 without waiting for the outcome.
        setAuthCallback(callback);
        douYinOpenApi.authorize(request);
        return 0;
    }

    /**
     * Wraps the numeric app id as JSON in the open_extra string. For an appId of "1234",
     * open_extra holds {"osdk_extra_info_app_id":1234}. If appId is missing or not a decimal
     * integer, parseInt throws, the error is logged and the bundle carries "{}".
     */
    private Bundle buildExtras() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2de5fca1250931e1f8593147210a850e");
        if (proxyResult != null) {
            return (Bundle) proxyResult.result;
        }
        JSONObject extraJson = new JSONObject();
        String appId = null;
        try {
            appId = ServiceManager.getService(ICoreDataService.class).getConfig().appId;
            extraJson.put(APP_ID_EXTRA_KEY, Integer.parseInt(appId));
        } catch (Exception e) {
            ALogger.e(TAG, "extra put error", e);
        }
        Bundle bundle = new Bundle();
        bundle.putString(OPEN_EXTRA_KEY, extraJson.toString());
        return bundle;
    }

    public void verifiedExchange(final Activity activity, String clientKey, String accessToken, AwemeAuthCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, clientKey, accessToken, callback}, this, changeQuickRedirect, false, "3f327402932cb92c81e4befc0d147881") != null) {
            return;
        }
        // init OpenApi
        if (!TextUtils.isEmpty(clientKey)) {
            // With an empty clientKey the factory keeps whatever config an earlier init set. The
            // empty key is still passed into VerifiedExchangeParams.
            DouYinOpenConfig douYinOpenConfig = new DouYinOpenConfig(clientKey);
            DouYinOpenApiFactory.init(douYinOpenConfig);
        }
        // The callback is stored before launching. Unlike authorize, this flow reports no
        // analytics request event.
        setAuthCallback(callback);
        ICoreDataService coreDataService = ServiceManager.getService(ICoreDataService.class);
        // Only the exact string "sensorPortrait" counts as portrait. Any other orientation value,
        // or null, gives false.
        boolean isPortraitOrientation = "sensorPortrait".equals(coreDataService.getConfig().screenOrientation);
        VerifiedExchangeParams verifiedExchangeParams = new VerifiedExchangeParams(isPortraitOrientation, accessToken, "osdk", clientKey, entryActivityClassName);
        OpenVerifiedExchangeLauncher launcher = new OpenVerifiedExchangeLauncher(verifiedExchangeParams);
        launcher.start(activity);
    }


    // 返回正常的授权结果
    public AwemeAuthCallback getAuthCallback() {
        return authCallback;
    }

    private void setAuthCallback(AwemeAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    /**
     * Public entry point for delivering an outcome, and the cloud callbacks call it directly. The
     * result event is reported before the callback lookup, so it is logged even when no callback
     * is stored; in that case the response is only logged.
     */
    public void onAuthResult(int errcode, String msg, String authCode, String grantedPermission, String accountType) {
        if (PatchProxy.proxy(new Object[]{new Integer(errcode), msg, authCode, grantedPermission, accountType}, this, changeQuickRedirect, false, "88ab0c9eb3d27d617192d91a4a7fbcaa") != null) {
            return;
        }
        AuthResponse response = new AuthResponse(errcode, msg, authCode, grantedPermission, accountType);
        ALogger.i(TAG, "授权结果: " + response);
        AwemeAppLogUtils.reportAuthorizeResult(errcode, msg);

        AwemeAuthCallback callback = getAuthCallback();
        if (callback != null) {
            callback.onResponse(response);
        }
    }


    public void setDouYinAuthInfoDelegate(IDouYinAuthInfoDelegate authInfoDelegate) {
        this.authInfoDelegate = authInfoDelegate;
    }

    public IDouYinAuthInfoDelegate getDouYinAuthInfoDelegate() {
        return authInfoDelegate;
    }

    // 缓存抖音授权登录信息
    @DexVmp(true)
    public void setDouYinAuthInfo(DouYinAuthInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, "5544f4e270a2219149cc6a836879b9d9") != null) {
            return;
        }
        // Replaces the cache outright. Passing null empties it like clearAuthInfo does but leaves
        // scopes and listeners untouched.
        authInfo = info;
        ALogger.i(TAG, "setDouYinAuthInfo: " + (info != null ? info.toString() : "null"));
    }

    @DexVmp(true)
    @Deprecated
    public String getAccessToken() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "52124dce87b4e109a13852039eaeadf4");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        // Returns "" when nothing is cached. If the cached info itself holds a null token, that
        // null is returned.
        String token = "";
        if (authInfo != null) {
            token = authInfo.getDouYinAccessToken();
        }
        return token;
    }

    @DexVmp(true)
    @Deprecated
    public String getOpenId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "165fd3f6b0f9ceabff00e1042e7f9969");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        // Uses the same fallback rule as getAccessToken, applied to the open id.
        String openId = "";
        if (authInfo != null) {
            openId = authInfo.getDouYinOpenId();
        }
        return openId;
    }

    @DexVmp(true)
    public DouYinAuthInfo getDouYinAuthInfo() {
        return authInfo;
    }

    @DexVmp(true)
    public void clearAuthInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0fcbc83d5ed96b12cee2d2c84557bf36") != null) {
            return;
        }
        // Only drops the cached info. Unlike clearDouYinAuthInfo, it leaves stored scopes and
        // listeners alone.
        authInfo = null;
        ALogger.i(TAG, "clearAwemeAuthInfo");
    }

    // 清空缓存 & 清除授权数据
    @DexVmp(true)
    public void clearDouYinAuthInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1c68620e7b1431289b03f212f170e299") != null) {
            return;
        }
        // Clears the cache, then the stored scopes, then notifies each listener in registration
        // order. Listeners therefore observe both already cleared.
        clearAuthInfo();
        AwemeScopeManager.INSTANCE.clearScopes();
        for (IAuthInfoClearListener listener : authClearListeners) {
            listener.onAuthInfoClear();
        }
    }

    public void addAuthClearListener(IAuthInfoClearListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "f9a6ad05340080529de264130eb6582a") != null) {
            return;
        }
        // Null and already-registered listeners, compared by equals, are ignored, so each listener
        // is notified at most once per clear.
        if (listener != null && !authClearListeners.contains(listener)) {
            authClearListeners.add(listener);
            ALogger.i(TAG, "addListener: " + listener);
        }
    }

    public void removeAuthClearListener(IAuthInfoClearListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "67df8baa0689843895dd786f21c7b65c") != null) {
            return;
        }
        // Removing a listener that was never added changes nothing apart from the log line.
        if (listener != null) {
            authClearListeners.remove(listener);
            ALogger.i(TAG, "removeListener: " + listener);
        }
    }
}
