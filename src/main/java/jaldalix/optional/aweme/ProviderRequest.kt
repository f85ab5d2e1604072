/*
 * Bundles a provider request with its measured duration, its type and the session used to report
 * it.
 */
package jaldalix.optional.aweme

import com.bytedance.retrofit2.client.Request

internal class ProviderRequest(
  private val request: Request,
  override val duration: Long,
  override val type: String,
  private val session: ProviderSession
) : ProviderInfo2 {

  override fun getPath(): String {
    return request.path ?: ""
  }

  /**
   * 返回 session 中的请求 Cert。
   */
  override fun getRequestCert(): String? {
    // This is read from the session on each call and is not captured when the object is built.
    return session.requestCert
  }

}
