/*
 * Implements a key-value Storage on Android SharedPreferences, where each repo name maps to its
 * own private preferences file. init keeps the application context and touches the listed repos;
 * every other method reaches its repo through getPrefs, so init must run first or getPrefs throws
 * a NullPointerException. Writes use apply, which updates memory at once and saves to disk
 * asynchronously. Byte arrays travel as Base64 text through the string methods.
 */
package jaldalix.common.host

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class SharedPrefsStorage : Storage {

    private var context: Context? = null
    private val TAG = "LuffySPStorage"
    /**
     * Guards init so only the first call sets the context and loads repos; later calls, even with
     * other repos, do nothing.
     */
    private val initialized = AtomicBoolean(false)

    override fun init(context: Context, repos: List<String>?, executor: Executor) {
        if (initialized.compareAndSet(false, true)) {
            // Keeping the application context rather than the caller's avoids holding on to a
            // shorter-lived context.
            this.context = context.applicationContext
            if (!repos.isNullOrEmpty()) {
                repos.forEach {
                    // The result is discarded; the call only makes Android start loading that
                    // repo's file before its first real use.
                    getPrefs(it)
                }
            }
        }
    }

    override fun getAll(repo: String): Map<String, Any> = getPrefs(repo).all as Map<String, Any>

    override fun getString(repo: String, key: String, defValue: String?): String? =
        getPrefs(repo).getString(key, defValue) ?: defValue

    override fun getInt(repo: String, key: String, defValue: Int): Int =
        getPrefs(repo).getInt(key, defValue)

    override fun getLong(repo: String, key: String, defValue: Long): Long =
        getPrefs(repo).getLong(key, defValue)

    override fun getFloat(repo: String, key: String, defValue: Float): Float =
        getPrefs(repo).getFloat(key, defValue)

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean =
        getPrefs(repo).getBoolean(key, defValue)

    // Byte arrays are stored as Base64 strings.
    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        // A missing key and a stored empty string both come back as "", so both return defValue.
        val s = getString(repo, key, "")
        if (s.isNullOrEmpty()) return defValue
        try {
            // Malformed text makes decode throw IllegalArgumentException, which is caught below so
            // defValue is returned.
            val decoded = Base64.decode(s.toByteArray(), Base64.DEFAULT)
            if (decoded != null) return decoded
        } catch (t: Throwable) {
            Log.e(TAG, "getBytes error $t")
        }
        return defValue
    }

    override fun getStringSet(
        repo: String,
        key: String,
        defValues: Set<String>
    ): Set<String> =
        getPrefs(repo).getStringSet(key, defValues) ?: defValues

    override fun putString(repo: String, key: String, value: String?) {
        getPrefs(repo).edit().putString(key, value).apply()
    }

    override fun putInt(repo: String, key: String, value: Int) {
        getPrefs(repo).edit().putInt(key, value).apply()
    }

    override fun putLong(repo: String, key: String, value: Long) {
        getPrefs(repo).edit().putLong(key, value).apply()
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        getPrefs(repo).edit().putFloat(key, value).apply()
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        getPrefs(repo).edit().putBoolean(key, value).apply()
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        try {
            // DEFAULT wraps long output and ends it with a newline, so three bytes become four
            // characters plus a newline; getBytes decodes with the same flags.
            val encode = Base64.encode(value, Base64.DEFAULT)
            val s = String(encode)
            putString(repo, key, s)
        } catch (t: Throwable) {
            Log.e(TAG, "putBytes error $t")
        }
    }

    override fun putStringSet(repo: String, key: String?, value: Set<String>?) {
        getPrefs(repo).edit().putStringSet(key, value).apply()
    }

    override fun remove(repo: String, key: String) {
        getPrefs(repo).edit().remove(key).apply()
    }

    override fun contains(repo: String, key: String): Boolean =
        getPrefs(repo).contains(key)

    override fun clear(repo: String) {
        getPrefs(repo).edit().clear().apply()
    }

    /**
     * MODE_PRIVATE limits the file to this app, and Android caches each named instance, so
     * repeated lookups here reuse one object.
     */
    private fun getPrefs(repo: String): SharedPreferences =
        context?.getSharedPreferences(repo, Context.MODE_PRIVATE)!!
}
