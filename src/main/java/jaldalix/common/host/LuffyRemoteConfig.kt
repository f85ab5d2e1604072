/*
 * Acts as the Luffy implementation that hands config reads, writes and listener registration to
 * one ConfigService picked at init time, and keeps that service's failures away from callers. init
 * must run first: it stores the application context and picks MainProcessStore or SubProcessStore
 * from InitOptions.isMainProcess. Until then service is null, so getters return their defaults and
 * writes do nothing, most of them after logging the method name. Typed getters and putters pass
 * repo and key straight through, while the opt* methods read strings from the fixed repo
 * "_gsdk_remote_config_repo" and turn them into JSON, numbers or booleans here. Throwables raised
 * by the service are caught and logged with TAG, and getters then return their default.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * Luffy的实现类
 */
class LuffyRemoteConfig : Luffy() {

    private val TAG = "LuffyImpl"

    /**
     * Set in init to the application context rather than the passed one, so this long-lived object
     * does not hold a shorter-lived context such as an Activity.
     */
    private var context: Context? = null

    /**
     * JvmField exposes this as a plain public field to Java code, with no getter. Volatile makes
     * the assignment in init visible to other threads calling the getters. It stays null until
     * init completes.
     */
    @JvmField
    @Volatile
    var service: ConfigService? = null

    /**
     * Defaults to true before init and is overwritten there from initOptions.
     */
    private var mainProcess = true

    /**
     * 初始化Luffy
     */
    override fun init(context: Context?, initOptions: InitOptions?) {
        // The !! operators mean a null context or null initOptions throws NullPointerException
        // before any store is built, which leaves service null.
        this.context = context!!.applicationContext
        // 区分主进程和子进程
        mainProcess = initOptions!!.isMainProcess
        // Exactly one store is created per init call; calling init again replaces the previous
        // service with a new one.
        if (mainProcess) {
            service = MainProcessStore(context, initOptions)
            LuffyLog.logger.i(TAG, "do sdk init on main process")
        } else {
            service = SubProcessStore(context, initOptions)
            LuffyLog.logger.d(TAG, "do sdk init on sub process")
        }
    }

    /**
     * 由宿主主动调用，通知服务更新配置
     */
    override fun update() {
        // With a null service this is a silent no-op with no log, unlike the getters.
        service?.update()
    }

    /**
     * 获取当前repo的全部配置
     * @return 全部配置项，出错时返回空Map
     */
    override fun getAll(repo: String): Map<String, Any?> {
        // Returned when service is null or getAll throws. A null result from the service also ends
        // here, because casting null to the non-null Map type throws and the catch swallows it.
        val empty = hashMapOf<String, Any>()
        if (service != null) {
            try {
                return service?.getAll(repo) as Map<String, Any>
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "getAll", "repo: $repo")
        }
        return empty
    }

    /**
     * 获取String类型的配置
     * @param defValue 默认值
     * @return 配置，取不到时返回默认值
     */
    override fun getString(repo: String, key: String, defValue: String?): String? {
        if (service != null) {
            try {
                // The null check above and the safe call here read the volatile field separately.
                // If service becomes null in between, the call yields null and the elvis returns
                // defValue. A null result from the store also maps to defValue.
                return service?.getString(repo, key, defValue) ?: defValue
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "getString", "$repo+$key")
        }
        return defValue
    }

    /**
     * 获取Int类型的配置
     * @param defValue 默认值
     * @return 配置，取不到时返回默认值
     */
    override fun getInt(repo: String, key: String, defValue: Int): Int {
        // Same guard as getString: any Throwable from the store falls through to the final return
        // of defValue, so a caller cannot tell a stored value equal to the default from a failure.
        if (service != null) {
            try {
                return service?.getInt(repo, key, defValue) ?: defValue
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "getInt", "$repo+$key")
        }
        return defValue
    }

    /**
     * 获取Long类型的配置
     * @param defValue 默认值
     * @return 配置，取不到时返回默认值
     */
    override fun getLong(repo: String, key: String, defValue: Long): Long {
        if (service != null) {
            try {
                return service?.getLong(repo, key, defValue) ?: defValue
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "getLong", "$repo+$key")
        }
        return defValue
    }

    /**
     * 获取Float类型的配置
     * @param defValue 默认值
     * @return 配置，取不到时返回默认值
     */
    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        if (service != null) {
            try {
                // Float values pass through unchanged; no conversion happens at this layer.
                return service?.getFloat(repo, key, defValue) ?: defValue
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "getFloat", "$repo+$key")
        }
        return defValue
    }

    /**
     * 获取Boolean类型的配置
     * @param defValue 默认值
     * @return 配置，取不到时返回默认值
     */
    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        if (service != null) {
            try {
                return service?.getBoolean(repo, key, defValue) ?: defValue
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "getBoolean", "$repo+$key")
        }
        return defValue
    }

    /**
     * 获取ByteArray类型的配置
     * @param defValue 默认值
     * @return 配置，取不到时返回默认值
     */
    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        if (service != null) {
            try {
                // When the key is missing or the call fails, the caller's own defValue array is
                // returned, so changes to it affect the caller's copy.
                return service?.getBytes(repo, key, defValue) ?: defValue
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "getBytes", "$repo+$key")
        }
        return defValue
    }

    /**
     * 获取Set<String>类型的配置
     * @param defValues 默认值
     * @return 配置，取不到时返回默认值
     */
    override fun getStringSet(repo: String, key: String, defValues: Set<String?>): Set<String?> {
        if (service != null) {
            try {
                // A null result falls back to the defValues set the caller passed in, returned as
                // the same object.
                return service?.getStringSet(repo, key, defValues) ?: defValues
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "getStringSet", "$repo+$key")
        }
        return defValues
    }

    /**
     * 存储String类型的配置
     * @param value 值
     */
    override fun putString(repo: String, key: String, value: String?) {
        if (service != null) {
            try {
                // The put methods return nothing, so a thrown error only appears in the log.
                // Callers cannot detect that a write was dropped.
                service?.putString(repo, key, value)
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "putString", "$repo+$key")
        }
    }

    /**
     * 存储Int类型的配置
     * @param value 值
     */
    override fun putInt(repo: String, key: String, value: Int) {
        if (service != null) {
            try {
                service?.putInt(repo, key, value)
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "putInt", "$repo+$key")
        }
    }

    /**
     * 存储Long类型的配置
     * @param value 值
     */
    override fun putLong(repo: String, key: String, value: Long) {
        if (service != null) {
            try {
                service?.putLong(repo, key, value)
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "putLong", "$repo+$key")
        }
    }

    /**
     * 存储Float类型的配置
     * @param value 值
     */
    override fun putFloat(repo: String, key: String, value: Float) {
        if (service != null) {
            try {
                service?.putFloat(repo, key, value)
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "putFloat", "$repo+$key")
        }
    }

    /**
     * 存储Boolean类型的配置
     * @param value 值
     */
    override fun putBoolean(repo: String, key: String, value: Boolean) {
        if (service != null) {
            try {
                service?.putBoolean(repo, key, value)
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "putBoolean", "$repo+$key")
        }
    }

    /**
     * 存储ByteArray类型的配置
     * @param value 值
     */
    override fun putBytes(repo: String, key: String, value: ByteArray) {
        if (service != null) {
            try {
                service?.putBytes(repo, key, value)
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "putBytes", "$repo+$key")
        }
    }

    /**
     * 存储Set<String>类型的配置
     * @param values 值
     */
    override fun putStringSet(repo: String, key: String?, values: Set<String>?) {
        if (service != null) {
            try {
                // key and values may be null here and are forwarded as is; how null is handled is
                // up to the service.
                service?.putStringSet(repo, key, values)
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "putStringSet", "$repo+$key")
        }
    }

    /**
     * 移除配置
     */
    override fun remove(repo: String, key: String) {
        if (service != null) {
            try {
                // Like the put methods, a failed remove is only logged.
                service?.remove(repo, key)
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "remove", "$repo+$key")
        }
    }

    /**
     * 判断配置是否包含key
     */
    override fun contains(repo: String, key: String): Boolean {
        if (service != null) {
            try {
                // false covers three cases: a null service, a null result, or an exception. So
                // false does not prove the key is absent from the store.
                return service?.contains(repo, key) ?: false
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "contains", "$repo+$key")
        }
        return false
    }

    /**
     * 清空指定名字的配置
     */
    override fun clear(repo: String) {
        // Unlike the other methods, there is no null branch: a null service makes the safe call
        // skip quietly without logging.
        try {
            service?.clear(repo)
        } catch (t: Throwable) {
            LuffyLog.logger.e(TAG, t.toString())
        }
    }

    /**
     * 监听远程配置更新
     */
    override fun addRemoteUpdateListener(
        key: String,
        listener: RemoteConfigListener?,
        callbackOnMain: Boolean
    ) {
        if (service != null) {
            try {
                // The service receives the wrapper, which carries the callbackOnMain flag. It is
                // created even when listener is null, and the raw listener is not passed directly
                // here.
                service?.addRemoteUpdateListener(
                    key,
                    RemoteUpdateListenerWrapper(listener, callbackOnMain)
                )
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "addRemoteUpdateListener")
        }
    }

    /**
     * 获取一个Json object
     */
    override fun optJsonObject(key: String): JSONObject {
        if (service != null) {
            try {
                // The opt* methods ignore caller repos and read only this fixed repo. The ""
                // default makes a missing key come back as an empty string.
                val json = service?.getString("_gsdk_remote_config_repo", key, "")
                // Worked cases: a missing key gives "", which yields an empty JSONObject. A stored
                // {"a":1} yields an object with key a. Malformed text such as abc makes the
                // constructor throw JSONException, which is logged before the method returns a new
                // empty object.
                return if (json.isNullOrEmpty()) JSONObject() else JSONObject(json)
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "optJsonObject")
        }
        return JSONObject()
    }

    /**
     * 获取一个Json array
     */
    override fun optJsonArray(key: String): JSONArray {
        if (service != null) {
            try {
                val json = service?.getString("_gsdk_remote_config_repo", key, "")
                // For example, a stored [1,2] gives an array of length 2. Object text like {}
                // makes the JSONArray constructor throw, which is caught, and an empty array is
                // returned.
                return if (json.isNullOrEmpty()) JSONArray() else JSONArray(json)
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "optJsonArray")
        }
        return JSONArray()
    }

    /**
     * 获取一个字符串
     */
    override fun optString(key: String, fallback: String): String {
        if (service != null) {
            try {
                // The store is queried with fallback as its default, so a missing key yields
                // fallback; fallback is also returned when the service is null, returns null,
                // or throws.
                return service?.getString("_gsdk_remote_config_repo", key, fallback) ?: fallback
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "optString")
        }
        return fallback
    }

    /**
     * 获取一个bool值
     */
    override fun optBoolean(key: String, defValue: Boolean): Boolean {
        if (service != null) {
            try {
                // value is "" for a missing key, or null if service was cleared after the check.
                // Either way it goes to the parser unchanged.
                val value = service?.getString("_gsdk_remote_config_repo", key, "")
                // A null from parseBoolean selects defValue. If the parser throws, the catch below
                // also leads to defValue.
                return ConfigValueParser.instance.parseBoolean(value) ?: defValue
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "optBoolean")
        }
        return defValue
    }

    /**
     * 获取一个double值
     */
    override fun optDouble(key: String, defValue: Double): Double {
        if (service != null) {
            try {
                val value = service?.getString("_gsdk_remote_config_repo", key, "")
                // Same flow as optBoolean: the raw string goes to parseDouble, and a null result
                // or any exception yields defValue.
                return ConfigValueParser.instance.parseDouble(value) ?: defValue
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "optDouble")
        }
        return defValue
    }

    /**
     * 获取一个int值
     */
    override fun optInt(key: String, defValue: Int): Int {
        if (service != null) {
            try {
                val value = service?.getString("_gsdk_remote_config_repo", key, "")
                // Parsing happens here, not in the store, so the store's own getInt is not used
                // for this repo.
                return ConfigValueParser.instance.parseInt(value) ?: defValue
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "optInt")
        }
        return defValue
    }

    /**
     * 获取一个long值
     */
    override fun optLong(key: String, defValue: Long): Long {
        if (service != null) {
            try {
                val value = service?.getString("_gsdk_remote_config_repo", key, "")
                // A null from parseLong, a cleared service or a thrown error all end in defValue.
                return ConfigValueParser.instance.parseLong(value) ?: defValue
            } catch (t: Throwable) {
                LuffyLog.logger.e(TAG, t.toString())
            }
        } else {
            LuffyLog.logger.e(TAG, "service died or null", "optLong")
        }
        return defValue
    }

    companion object {
        /**
         * Created once when the companion object is first accessed. The class constructor stays
         * public, so another instance has its own service and needs its own init call.
         */
        val instance = LuffyRemoteConfig()
    }
}
