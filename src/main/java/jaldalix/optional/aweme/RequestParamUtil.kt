/*
 * Turns a request's URL query or body into decoded key/value pairs, and converts between pair
 * lists and TTNet headers. Both request readers pass their text through parsePairs. Any read
 * failure is logged and treated as empty text, so the caller gets an empty list instead of an
 * exception.
 */
package jaldalix.optional.aweme

import android.net.Uri
import android.util.Log
import android.util.Pair
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.client.Request
import java.io.ByteArrayOutputStream
import java.net.URLDecoder

object RequestParamUtil {

  @JvmStatic
  fun Request.getParamFromQuery(): List<Pair<String, String>> {
    return parsePairs(
      try {
        // encodedQuery keeps percent-escapes, so parsePairs decodes each key and value exactly
        // once. A URL with no query gives null, which parsePairs turns into an empty list.
        Uri.parse(url).encodedQuery
      } catch (e: Exception) {
        GuardHost.log("getParamFromQuery error, e=${Log.getStackTraceString(e)}")
        ""
      }
    )
  }

  @JvmStatic
  fun Request.getParamFromBody(): List<Pair<String, String>> {
    val baos = ByteArrayOutputStream()
    val text = try {
      // The body is written into memory and decoded with the platform default charset. The stream
      // is closed in finally, even when writing fails.
      body.writeTo(baos)
      baos.toString()
    } catch (e: Exception) {
      GuardHost.log("getParamFromBody error, e=${Log.getStackTraceString(e)}")
      ""
    } finally {
      baos.close()
    }
    return parsePairs(text)
  }

  /**
   * 对参数进行格式转化，不管是 post 还是 get。
   */
  @JvmStatic
  fun parsePairs(s: String?): List<Pair<String, String>> {
    val ls = ArrayList<Pair<String, String>>()
    try {
      if (!s.isNullOrEmpty()) {
        // Each segment is split at its first "=", so "a=b=c" gives value "b=c". A segment without
        // "=" gets an empty value, so "a=1&b&c=3" yields a=1, b= and c=3.
        val params = s.split("&")
        for (i in params.indices) {
          val parts = params[i].split("=", limit = 2)
          val key = URLDecoder.decode(parts[0], "UTF-8")
          val value = URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
          ls.add(Pair(key, value))
        }
      }
    } catch (e: Exception) {
      // A decoding failure, such as a malformed "%" escape, stops parsing at that segment and
      // returns the pairs collected so far.
      e.printStackTrace()
    }
    return ls
  }

  fun List<Pair<String, String>>.toTTNetHeaders(): List<Header> {
    val ls = ArrayList<Header>()
    forEach {
      ls.add(Header(it.first, it.second))
    }
    return ls
  }

  fun List<Header>.toPairList() : List<Pair<String, String>> {
    val ls = ArrayList<Pair<String, String>>()
    forEach {
      ls.add(Pair(it.name.toString(), it.value.toString()))
    }
    return ls
  }

}
