/*
 * Builds analytics events for the authorization and role-report flows and hands each one to
 * ICoreDataService.sendLog under a fixed event name. The two authorization reporters put the
 * current user id, a success or fail label, and the raw status code and message into a fresh
 * JSONObject. The two role reporters instead start from buildBaseRoleJson, which serializes the
 * GameAccountRole with Gson and adds its processed extra data and the game user id.
 * reportRoleResult then appends the result fields. Each method first offers its arguments to
 * PatchProxy.proxy and returns at once if that call yields a non-null result.
 */
package jaldalix.optional.aweme;

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class AwemeAppLogUtils {
    /**
     * Passed to every PatchProxy.proxy call in this class. A non-null result from that call makes
     * the method skip its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "AwemeAppLogUtils";

    //log static var
    private static final String AUTHORIZE_EVENT = "douyin_authorize";
    private static final String AUTHORIZE_REQUEST_EVENT = "douyin_authorize_request";
    private static final String ROLE_REQUEST_EVENT = "report_role_request";
    private static final String ROLE_RESULT_EVENT = "report_role_result";

    private static final String USER_ID_KEY = "user_id";
    private static final String RESULT_KEY = "result";
    private static final String FAIL_STATUS_KEY = "fail_status";
    private static final String FAIL_MSG_KEY = "fail_msg";
    private static final String GAME_USER_ID_KEY = "game_user_id";
    private static final String EXTRA_KEY = "extra";
    private static final String REASON_KEY = "reason";
    private static final String SUCCESS_VALUE = "success";
    private static final String FAIL_VALUE = "fail";

    public static void reportAuthorizeRequest(int request, String msg) {
        if (PatchProxy.proxy(new Object[]{new Integer(request), msg}, null, changeQuickRedirect, true, "f07aaebf811fe24bb3a4265b919c6db6") != null) {
            return;
        }
        ICoreDataService coreDataService = ServiceManager.getService(ICoreDataService.class);
        try {
            JSONObject broadMapJson = new JSONObject();
            broadMapJson.put(USER_ID_KEY, coreDataService.getUserId());
            // Only a status of 0 counts as success, and any other value, such as 3, gives "fail".
            // fail_status keeps the raw number in both cases, so a success is sent with
            // fail_status 0.
            broadMapJson.put(RESULT_KEY, request == 0 ?SUCCESS_VALUE: FAIL_VALUE);
            broadMapJson.put(FAIL_STATUS_KEY, request);
            broadMapJson.put(FAIL_MSG_KEY, msg);
            coreDataService.sendLog(AUTHORIZE_REQUEST_EVENT, broadMapJson);
        } catch (JSONException e) {
            ALogger.i(TAG, "reportDouyinAuthorizeRequest error!", e);
        }
    }

    /**
     * Builds the same payload shape as reportAuthorizeRequest but sends it under the authorize
     * event name. AwemeServiceManager.onAuthResult calls it with the final code and message.
     */
    public static void reportAuthorizeResult(int result, String msg) {
        if (PatchProxy.proxy(new Object[]{new Integer(result), msg}, null, changeQuickRedirect, true, "12a2e6de699334294d1a23905e870763") != null) {
            return;
        }
        ICoreDataService coreDataService = ServiceManager.getService(ICoreDataService.class);
        try {
            JSONObject broadMapJson = new JSONObject();
            broadMapJson.put(USER_ID_KEY, coreDataService.getUserId());
            broadMapJson.put(RESULT_KEY, result == 0 ?SUCCESS_VALUE: FAIL_VALUE);
            broadMapJson.put(FAIL_STATUS_KEY, result);
            broadMapJson.put(FAIL_MSG_KEY, msg);
            coreDataService.sendLog(AUTHORIZE_EVENT,broadMapJson);
        } catch (JSONException e) {
            ALogger.i(TAG, "reportDouyinAuthorize error!", e);
        }
    }


    /**
     * Sends the base role JSON with no result fields. No JSONException handler is needed here
     * because buildBaseRoleJson catches its own failures and falls back to an empty object.
     */
    public static void reportRoleRequest(String gameUserId, GameAccountRole account) {
        if (PatchProxy.proxy(new Object[]{gameUserId, account}, null, changeQuickRedirect, true, "34f99020a4cedb32bb750775a8f82bd6") != null) {
            return;
        }
        ICoreDataService coreDataService = ServiceManager.getService(ICoreDataService.class);
        coreDataService.sendLog(ROLE_REQUEST_EVENT, buildBaseRoleJson(gameUserId, account));
    }

    public static void reportRoleResult(String gameUserId, GameAccountRole account,boolean result, int code, String msg) {
        // The boolean is boxed as a Byte of 1 or 0 in the proxy's argument array.
        if (PatchProxy.proxy(new Object[]{gameUserId, account, new Byte(result ? (byte) 1 : 0), new Integer(code), msg}, null, changeQuickRedirect, true, "f2cc07d8a8eb3f4e32b80a6c850c1bf5") != null) {
            return;
        }
        JSONObject broadMapJson = buildBaseRoleJson(gameUserId, account);
        try {
            // fail_status carries code even when result is true. msg is written under both
            // fail_msg and reason.
            broadMapJson.put(RESULT_KEY, result == true ? SUCCESS_VALUE : FAIL_VALUE);
            broadMapJson.put(FAIL_STATUS_KEY, code);
            broadMapJson.put(FAIL_MSG_KEY, msg);
            broadMapJson.put(REASON_KEY, msg);
            ICoreDataService coreDataService = ServiceManager.getService(ICoreDataService.class);
            coreDataService.sendLog(ROLE_RESULT_EVENT, broadMapJson);
        } catch (JSONException e) {
            ALogger.i(TAG, "reportRoleResult error!", e);
        }
    }

    /**
     * Any exception is logged and replaced by an empty JSONObject. This covers a null account,
     * whose Gson output "null" is not a JSON object. Role events are therefore still sent, just
     * without role fields.
     */
    private static JSONObject buildBaseRoleJson(String gameUserId, GameAccountRole account) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{gameUserId, account}, null, changeQuickRedirect, true, "4b07689dfd48fef1dcba60710c0affc8");
        if (proxyResult != null) {
            return (JSONObject) proxyResult.result;
        }
        try {
            Gson gson = new Gson();
            String roleStr = gson.toJson(account);
            JSONObject broadMapJson = new JSONObject(roleStr);
            // JSONObject.put replaces existing keys, so extra and game_user_id overwrite any
            // same-named fields produced by the Gson serialization.
            broadMapJson.put(EXTRA_KEY, account.processExtra());
            broadMapJson.put(GAME_USER_ID_KEY, gameUserId);
            return broadMapJson;
        } catch (Exception e) {
            ALogger.i(TAG, "getBaseRoleJson error!", e);
        }
        return new JSONObject();
    }
}
