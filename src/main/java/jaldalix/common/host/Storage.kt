package jaldalix.common.host

import android.content.Context
import java.util.concurrent.Executor

/** A key-value store of named repos (Luffy's local store). */
interface Storage {
    fun init(context: Context, repos: List<String>?, executor: Executor)

    fun getAll(repo: String): Map<String, Any>

    fun getString(repo: String, key: String, defValue: String?): String?

    fun getInt(repo: String, key: String, defValue: Int): Int

    fun getLong(repo: String, key: String, defValue: Long): Long

    fun getFloat(repo: String, key: String, defValue: Float): Float

    fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean

    fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray

    fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String>

    fun putString(repo: String, key: String, value: String?)

    fun putInt(repo: String, key: String, value: Int)

    fun putLong(repo: String, key: String, value: Long)

    fun putFloat(repo: String, key: String, value: Float)

    fun putBoolean(repo: String, key: String, value: Boolean)

    fun putBytes(repo: String, key: String, value: ByteArray)

    fun putStringSet(repo: String, key: String?, value: Set<String>?)

    fun remove(repo: String, key: String)

    fun contains(repo: String, key: String): Boolean

    fun clear(repo: String)
}
