/*
 * Pairs a consumer target with a request and reports a null request path as an empty string.
 */
package jaldalix.optional.aweme

import com.bytedance.retrofit2.client.Request

internal class ConsumerRequest(override val target: String, private val request: Request) : ConsumerInfo {

  override fun getPath(): String {
    return request.path ?: ""
  }

}
