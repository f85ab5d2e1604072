/*
 * Implements Storage on top of Keva by keeping one Keva handle per repo name in a concurrent map
 * and forwarding each typed get, put, remove, contains and clear to that handle. init is the only
 * place the shared KevaBuilder is given a context and executor, and it can pre-open a list of
 * repos with the non-blocking open. Every other call goes through getRepo, which reuses a cached
 * handle or, on first use of a name, opens the repo synchronously and caches it. Defaults passed
 * by callers go straight to Keva's getters, and puts use Keva's store methods unchanged.
 */
package jaldalix.common.host

import android.content.Context
import android.util.Log

import com.bytedance.keva.Keva
import com.bytedance.keva.KevaBuilder

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class KevaStorage : Storage {
    private val TAG = "LuffyKevaStorage"
    /**
     * compareAndSet makes init one-shot: later calls with another context, executor or repo list
     * are ignored, and repos they name are opened lazily by getRepo instead.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Keyed by repo name; entries are added by both open methods and never removed.
     */
    private val repoCache = ConcurrentHashMap<String, Keva>()

    override fun init(context: Context, repos: List<String>?, executor: Executor) {
        if (initialized.compareAndSet(false, true)) {
            KevaBuilder.getInstance()
                .setContext(context)
                .setExecutor(executor)
            // A null list pre-opens nothing.
            repos?.forEach { repo ->
                openRepo(repo)
            }
        }
    }

    /**
     * Keva's map is cast without checks, so each value keeps whatever type was stored under its
     * key.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getAll(repo: String): Map<String, Any> {
        return getRepo(repo).all as Map<String, Any>
    }

    override fun getString(repo: String, key: String, defValue: String?): String? {
        return getRepo(repo).getString(key, defValue)
    }

    override fun getInt(repo: String, key: String, defValue: Int): Int {
        return getRepo(repo).getInt(key, defValue)
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        return getRepo(repo).getLong(key, defValue)
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        return getRepo(repo).getFloat(key, defValue)
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        return getRepo(repo).getBoolean(key, defValue)
    }

    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        return getRepo(repo).getBytes(key, defValue)
    }

    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String> {
        return getRepo(repo).getStringSet(key, defValues)
    }

    override fun putString(repo: String, key: String, value: String?) {
        getRepo(repo).storeString(key, value)
    }

    override fun putInt(repo: String, key: String, value: Int) {
        getRepo(repo).storeInt(key, value)
    }

    override fun putLong(repo: String, key: String, value: Long) {
        getRepo(repo).storeLong(key, value)
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        getRepo(repo).storeFloat(key, value)
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        getRepo(repo).storeBoolean(key, value)
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        getRepo(repo).storeBytes(key, value)
    }

    override fun putStringSet(repo: String, key: String?, value: Set<String>?) {
        getRepo(repo).storeStringSet(key, value)
    }

    override fun remove(repo: String, key: String) {
        getRepo(repo).erase(key)
    }

    override fun contains(repo: String, key: String): Boolean {
        return getRepo(repo).contains(key)
    }

    override fun clear(repo: String) {
        getRepo(repo).clear()
    }

    private fun openRepoSync(repo: String): Keva {
        // Used on a cache miss because the caller needs a working handle before it can read or
        // write.
        val keva = Keva.getRepoSync(repo, 1)
        repoCache[repo] = keva
        Log.d(TAG, "create keva repo $repo")
        return keva
    }

    private fun openRepo(repo: String): Keva {
        // Only init uses this non-blocking open, to warm repos ahead of their first access.
        val keva = Keva.getRepo(repo, 1)
        repoCache[repo] = keva
        Log.d(TAG, "create keva repo $repo")
        return keva
    }


    private fun getRepo(repo: String): Keva {
        // For example, putInt("settings", ...) on a name that init did not list opens "settings"
        // here and caches it for later calls.
        return repoCache[repo] ?: openRepoSync(repo)
    }
}
