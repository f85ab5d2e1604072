/*
 * Adapts the AppLogDelegate interface onto a single AppLog instance that each delegate object owns
 * and creates lazily on first use. Identity and configuration calls are passed straight through;
 * the string getters turn a null answer into an empty string. The game and commerce helpers build
 * a JSONObject with fixed key names, write booleans as "yes" or "no", and report the result
 * through the three-argument onEventV3 under a fixed event name. The "gt_" helpers first copy the
 * caller's optional extra parameters and then write their own fixed keys. A JSONException while
 * building any payload is logged, and that event is dropped.
 */
package jaldalix.common.host

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.bytedance.applog.AppLog
import com.bytedance.applog.IActiveCustomParamsCallback
import com.bytedance.applog.IAppLogInstance
import com.bytedance.applog.IDataObserver
import com.bytedance.applog.ISessionObserver
import com.bytedance.applog.InitConfig
import com.bytedance.applog.Level
import com.bytedance.applog.event.IEventHandler
import com.bytedance.applog.game.WhalerGameHelper
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.IAppLogWhalerGameHelper
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import org.json.JSONException
import org.json.JSONObject

/**
 * Because the instance comes from AppLog.newInstance() rather than a shared global, two delegate
 * objects report through two separate instances.
 */
class AppLogDelegateImplMultiInstance : AppLogDelegate {
    /**
     * Created on the first access from any member and kept for this object's lifetime; Kotlin's
     * default lazy is synchronized, so concurrent first calls still share one instance.
     */
    private val appLogInstance: IAppLogInstance by lazy { AppLog.newInstance() }

    override fun init(context: Context, config: InitConfig, resumeActivity: Activity) {
        // Logged before forwarding, so the call is recorded even if the instance's init throws.
        ALogger.i(TAG, "init call")
        appLogInstance.init(context, config, resumeActivity)
    }

    override fun getInitConfig(): InitConfig {
        // Unlike the string getters below, this returns the instance's config as it is, with no
        // fallback.
        return appLogInstance.initConfig
    }

    override fun setActiveCustomParams(callback: IActiveCustomParamsCallback) {
        appLogInstance.setActiveCustomParams(callback)
    }

    override fun getDid(): String {
        // The same null-to-empty-string fallback is used by every string getter through getUserID,
        // so callers never receive null from them.
        return appLogInstance.did ?: ""
    }

    override fun getIid(): String {
        return appLogInstance.iid ?: ""
    }

    override fun getSsid(): String {
        return appLogInstance.ssid ?: ""
    }

    override fun getAppId(): String {
        return appLogInstance.appId ?: ""
    }

    override fun getUdid(): String {
        return appLogInstance.udid ?: ""
    }

    override fun getClientUdid(): String {
        return appLogInstance.clientUdid ?: ""
    }

    override fun setUserUniqueID(id: String) {
        appLogInstance.setUserUniqueID(id)
    }

    override fun getUserUniqueID(): String {
        return appLogInstance.userUniqueID ?: ""
    }

    override fun getOpenUdid(): String {
        return appLogInstance.openUdid ?: ""
    }

    override fun setUserID(id: Long) {
        appLogInstance.setUserID(id)
    }

    override fun getUserID(): String {
        // The setter takes a Long, but the getter returns the instance's value as a String.
        return appLogInstance.userID ?: ""
    }

    override fun setExternalAbVersion(version: String) {
        appLogInstance.setExternalAbVersion(version)
    }

    override fun setEncryptAndCompress(encryptAndCompress: Boolean) {
        appLogInstance.setEncryptAndCompress(encryptAndCompress)
    }

    override fun getEncryptAndCompress(): Boolean {
        return appLogInstance.encryptAndCompress
    }

    override fun setHeaderInfo(custom: Map<String, Any>) {
        // An empty map returns early without calling the instance, so passing an empty map does
        // not replace header info that was set earlier.
        if (custom.isEmpty()) {
            return
        }
        // Copied into a new HashMap so the instance gets its own map rather than the caller's.
        appLogInstance.setHeaderInfo(HashMap(custom))
    }

    override fun addNetCommonParams(context: Context, url: String,
                                    isApi: Boolean, level: Level): String {
        // A null result from the instance is returned as an empty string.
        return appLogInstance.addNetCommonParams(context, url, isApi, level) ?: ""
    }

    override fun putCommonParams(context: Context, params: MutableMap<String, String>,
                                 isApi: Boolean, level: Level) {
        // The caller's mutable map is passed through without a copy, unlike in setHeaderInfo.
        appLogInstance.putCommonParams(context, params, isApi, level)
    }

    /**
     * These three overloads forward unchanged; every typed helper below uses the three-argument
     * form with 1 as the last argument.
     */
    override fun onEventV3(event: String) {
        appLogInstance.onEventV3(event)
    }

    override fun onEventV3(event: String, params: JSONObject) {
        appLogInstance.onEventV3(event, params)
    }

    override fun onEventV3(event: String, jsonObject: JSONObject, eventType: Int) {
        appLogInstance.onEventV3(event, jsonObject, eventType)
    }

    override fun flush() {
        appLogInstance.flush()
    }

    override fun setUserAgent(ua: String) {
        appLogInstance.setUserAgent(ua)
    }

    override fun addDataObserver(dataObserver: IDataObserver) {
        appLogInstance.addDataObserver(dataObserver)
    }

    override fun addSessionHook(hook: ISessionObserver) {
        appLogInstance.addSessionHook(hook)
    }

    override fun setEventHandler(handler: IEventHandler) {
        appLogInstance.setEventHandler(handler)
    }

    /**
     * For example, method "phone" with isSuccess true sends {"method":"phone","is_success":"yes"}
     * as "register". The send is the last statement in the try, so a failed put means nothing is
     * sent.
     */
    override fun onEventRegister(method: String, isSuccess: Boolean) {
        try {
            val obj = JSONObject()
            obj.put("method", method)
            obj.put("is_success", isSuccess.toYesNo())
            appLogInstance.onEventV3("register", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventRegister JSON handle failed", e)
        }
    }

    /**
     * Same payload shape as onEventRegister, reported as "log_in".
     */
    override fun onEventLogin(method: String, isSuccess: Boolean) {
        try {
            val obj = JSONObject()
            obj.put("method", method)
            obj.put("is_success", isSuccess.toYesNo())
            appLogInstance.onEventV3("log_in", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventLogin JSON handle failed", e)
        }
    }

    /**
     * The account type is stored under "account_type" instead of "method".
     */
    override fun onEventAccessAccount(accountType: String, isSuccess: Boolean) {
        try {
            val obj = JSONObject()
            obj.put("account_type", accountType)
            obj.put("is_success", isSuccess.toYesNo())
            appLogInstance.onEventV3("access_account", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventAccessAccount JSON handle failed", e)
        }
    }

    /**
     * Only the role id is sent, with no success flag.
     */
    override fun onEventCreateGameRole(gameRoleId: String) {
        try {
            val obj = JSONObject()
            obj.put("gamerole_id", gameRoleId)
            appLogInstance.onEventV3("create_gamerole", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventCreateGameRole JSON handle failed", e)
        }
    }

    /**
     * Three strings are copied under content_* keys, and no success flag is sent.
     */
    override fun onEventViewContent(contentType: String, contentName: String,
                                    contentId: String) {
        try {
            val obj = JSONObject()
            obj.put("content_type", contentType)
            obj.put("content_name", contentName)
            obj.put("content_id", contentId)
            appLogInstance.onEventV3("view_content", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventViewContent JSON handle failed", e)
        }
    }

    /**
     * contentNumber is written as the int "content_num", and the event name is spelled
     * "add_to_favourite".
     */
    override fun onEventAddToFavorite(contentType: String, contentName: String,
                                      contentId: String,
                                      contentNumber: Int, isSuccess: Boolean) {
        try {
            val obj = JSONObject()
            obj.put("content_type", contentType)
            obj.put("content_name", contentName)
            obj.put("content_id", contentId)
            obj.put("content_num", contentNumber)
            obj.put("is_success", isSuccess.toYesNo())
            appLogInstance.onEventV3("add_to_favourite", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventAddToFavorite JSON handle failed", e)
        }
    }

    /**
     * Same keys as onEventAddToFavorite, reported as "add_cart".
     */
    override fun onEventAddCart(contentType: String, contentName: String, contentId: String,
                                contentNumber: Int, isSuccess: Boolean) {
        try {
            val obj = JSONObject()
            obj.put("content_type", contentType)
            obj.put("content_name", contentName)
            obj.put("content_id", contentId)
            obj.put("content_num", contentNumber)
            obj.put("is_success", isSuccess.toYesNo())
            appLogInstance.onEventV3("add_cart", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventAddCart JSON handle failed", e)
        }
    }

    /**
     * questNo stays an int under "quest_no", and description is sent as given.
     */
    override fun onEventQuest(questId: String, questType: String,
                              questName: String, questNo: Int, isSuccess: Boolean,
                              description: String) {
        try {
            val obj = JSONObject()
            obj.put("quest_id", questId)
            obj.put("quest_type", questType)
            obj.put("quest_name", questName)
            obj.put("quest_no", questNo)
            obj.put("is_success", isSuccess.toYesNo())
            obj.put("description", description)
            appLogInstance.onEventV3("quest", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventQuest JSON handle failed", e)
        }
    }

    /**
     * Sends the level as an int under "level".
     */
    override fun onEventUpdateLevel(level: Int) {
        try {
            val obj = JSONObject()
            obj.put("level", level)
            appLogInstance.onEventV3("update_level", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventUpdateLevel JSON handle failed", e)
        }
    }

    /**
     * Same shape as onEventAccessAccount but keyed by "payment_channel".
     */
    override fun onEventAccessPaymentChannel(paymentChannel: String, isSuccess: Boolean) {
        try {
            val obj = JSONObject()
            obj.put("payment_channel", paymentChannel)
            obj.put("is_success", isSuccess.toYesNo())
            appLogInstance.onEventV3("access_payment_channel", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventAccessPaymentChannel JSON handle failed", e)
        }
    }

    /**
     * Both the count and the currency amount go out as ints; only isSuccess becomes "yes" or "no".
     */
    override fun onEventPurchase(contentType: String, contentName: String,
                                 contentId: String,
                                 contentNumber: Int, paymentChannel: String, currency: String,
                                 isSuccess: Boolean, currencyAmount: Int) {
        try {
            val obj = JSONObject()
            obj.put("content_type", contentType)
            obj.put("content_name", contentName)
            obj.put("content_id", contentId)
            obj.put("content_num", contentNumber)
            obj.put("payment_channel", paymentChannel)
            obj.put("currency", currency)
            obj.put("is_success", isSuccess.toYesNo())
            obj.put("currency_amount", currencyAmount)
            appLogInstance.onEventV3("purchase", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventPurchase JSON handle failed", e)
        }
    }

    /**
     * Both booleans go through toYesNo, so for example isVirtualCurrency false with isSuccess true
     * gives "is_virtual_currency":"no" and "is_success":"yes".
     */
    override fun onEventCheckOut(contentType: String, contentName: String,
                                 contentId: String,
                                 contentNumber: Int, isVirtualCurrency: Boolean,
                                 virtualCurrency: String,
                                 currency: String,
                                 isSuccess: Boolean, currencyAmount: Int) {
        try {
            val obj = JSONObject()
            obj.put("content_type", contentType)
            obj.put("content_name", contentName)
            obj.put("content_id", contentId)
            obj.put("content_num", contentNumber)
            obj.put("is_virtual_currency", isVirtualCurrency.toYesNo())
            obj.put("virtual_currency", virtualCurrency)
            obj.put("currency", currency)
            obj.put("is_success", isSuccess.toYesNo())
            obj.put("currency_amount", currencyAmount)
            appLogInstance.onEventV3("check_out", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventCheckOut JSON handle failed", e)
        }
    }

    /**
     * Maps true to "yes" and false to "no", the string form used for every boolean field in these
     * payloads.
     */
    private fun Boolean.toYesNo() : String{
        return if(this)"yes"else"no"
    }

    @Throws(JSONException::class)
    private fun applyOtherParams(otherParams: HashMap<String, Any>?, obj: JSONObject) {
        if (otherParams == null || otherParams.isEmpty()) {
            return
        }
        val set = otherParams.entries
        for ((key, value) in set) {
            if (!TextUtils.isEmpty(key)) {
                obj.put(key, value)
            }
        }
    }

    override fun levelUp(lev: Int, getExp: Int, method: String, aflev: Int,
                         otherParams: HashMap<String, Any>?) {
        // Created before the try so the extra parameters and the fixed keys end up in the same
        // object.
        val obj = JSONObject()
        try {
            // Extras go in first, so a fixed key overwrites a caller entry with the same name:
            // with otherParams {"lev": 99, "zone": "a"} and lev 5, the event carries lev 5 and
            // zone "a".
            applyOtherParams(otherParams, obj)
            obj.put("get_exp", getExp)
            obj.put("method", method)
            obj.put("aflev", aflev)
            obj.put("lev", lev)
            appLogInstance.onEventV3("gt_levelup", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "levelUp JSON handle failed", e)
        }
    }

    /**
     * The extras are merged first, and then "ectype_name" overwrites any caller value for that
     * key.
     */
    override fun startPlay(ectypeName: String, otherParams: HashMap<String, Any>?) {
        val obj = JSONObject()
        try {
            applyOtherParams(otherParams, obj)
            obj.put("ectype_name", ectypeName)
            appLogInstance.onEventV3("gt_start_play", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "startPlay JSON handle failed", e)
        }
    }

    override fun endPlay(ectypeName: String, result: String, duration: Int,
                         otherParams: HashMap<String, Any>?) {
        val obj = JSONObject()
        try {
            // A result string that matches none of the three constants, such as an empty string,
            // falls through to SUCCESS.
            val gameResult =
                    if (result == IAppLogWhalerGameHelper.UNCOMPLETED) WhalerGameHelper.Result.UNCOMPLETED
                    else if (result == IAppLogWhalerGameHelper.SUCCESS) WhalerGameHelper.Result.SUCCESS
                    else if (result == IAppLogWhalerGameHelper.FAIL) WhalerGameHelper.Result.FAIL
                    else WhalerGameHelper.Result.SUCCESS
            applyOtherParams(otherParams, obj)
            obj.put("ectype_name", ectypeName)
            // The value sent is the mapped Result's gameResult, not the caller's original string.
            obj.put("result", gameResult.gameResult)
            obj.put("duration", duration)
            appLogInstance.onEventV3("gt_end_play", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "endPlay JSON handle failed", e)
        }
    }

    /**
     * Identical to costCoins except for the event name "gt_get_coins"; coinNum goes out as an int.
     */
    override fun getCoins(coinType: String, method: String, coinNum: Int,
                          otherParams: HashMap<String, Any>?) {
        val obj = JSONObject()
        try {
            applyOtherParams(otherParams, obj)
            obj.put("coin_type", coinType)
            obj.put("method", method)
            obj.put("coin_num", coinNum)
            appLogInstance.onEventV3("gt_get_coins", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "getCoins JSON handle failed", e)
        }
    }

    /**
     * Same payload as getCoins, reported as "gt_cost_coins".
     */
    override fun costCoins(coinType: String, method: String, coinNum: Int,
                           otherParams: HashMap<String, Any>?) {
        val obj = JSONObject()
        try {
            applyOtherParams(otherParams, obj)
            obj.put("coin_type", coinType)
            obj.put("method", method)
            obj.put("coin_num", coinNum)
            appLogInstance.onEventV3("gt_cost_coins", obj, 1)
        } catch (e: JSONException) {
            ALogger.e(TAG, "costCoins JSON handle failed", e)
        }
    }

    companion object {
        const val STATE_ENABLED = 1
        /**
         * Used as the tag for every log line this class writes.
         */
        private const val TAG = "AppLogDelegateImplMultiInstance"
    }

}
