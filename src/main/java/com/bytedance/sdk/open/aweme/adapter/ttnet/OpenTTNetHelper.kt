/*
 * Converts headers in both directions between the SDK's OpenNetHeaders and TTNet's Retrofit Header
 * list, and maps a TTNet protocol number to a protocol name. Two private extensions shift an
 * uptime-based timestamp to wall-clock time and parse an integer with a fallback.
 */
package com.bytedance.sdk.open.aweme.adapter.ttnet

import android.os.SystemClock
import com.bytedance.retrofit2.client.Header
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders
import kotlin.jvm.JvmStatic

object OpenTTNetHelper {
    private const val TAG = "OpenTTNetHelper"

    @JvmStatic
    fun convertHeaders(bdpHeaders: OpenNetHeaders): List<Header> {
        val headers: MutableList<Header> = ArrayList()
        bdpHeaders.headerList.forEach{
            headers.add(Header(it.name, it.value))
        }
        return headers
    }

    @JvmStatic
    fun convertHeaders(headers: List<Header>?): OpenNetHeaders {
        val builder = OpenNetHeaders.Builder()
        // A null list yields an empty OpenNetHeaders, and any entry with a null name or null value
        // is dropped rather than added.
        headers?.forEach {
            val name = it.name
            val value = it.value
            if (name != null && value != null) {
                builder.addHeader(name, value)
            }
        }
        return builder.build()
    }

    private fun Long?.upTimeToCurrentTime(): Long? {
        return if (this == null) {
            null
        } else {
            // Adds the current gap between the wall clock and the uptime clock, e.g. uptime 5000
            // with a gap of 1,000,000 gives 1,005,000; a null receiver stays null.
            this + (System.currentTimeMillis() - SystemClock.uptimeMillis())
        }
    }

    private fun String.parseToInt(default: Int): Int {
        return try {
            this.toInt()
        } catch (throwable: Exception) {
            default
        }
    }

    /**
     * Maps a TTNet protocol number to its protocol name.
     */
    @JvmStatic
    fun getTTNetProtocol(protocolNum: Int): String {

        return when (protocolNum) {
            9 -> "http/1.0"
            1 -> "http/1.1"
            8 -> "http/0.9"
            2, 3 -> "spdy"
            4, 6, 7 -> "h2"
            // 5 and every value from 10 to 27 inclusive give quic, while 0 or 28 fall through to
            // unknown.
            5, in 10..27 -> "quic"
            else -> "unknown"
        }
    }
}
