/*
 * Pulls the access_token value from the body parameters of requests to the token-info path; other
 * paths give null, and a body lacking that parameter makes first throw.
 */
package jaldalix.optional.aweme

import android.util.Pair

import com.bytedance.retrofit2.client.Request
import com.bytedance.retrofit2.intercept.Interceptor

object AccessTokenInterceptor : AccessTokenSource {

    override fun extractAccessToken(chain: Interceptor.Chain): String? {
        val request = chain.request()

        return if (request.path == "/passport/open/token_info/") {
            with(RequestParamUtil) { request.getParamFromBody() }
                .first { it.first == "access_token" }.second

        } else {
            null
        }
    }
}
