/*
 * Adapts an OpenHostRequest to a TTNet Retrofit call and runs it as an IOpenHostNetCall. The
 * constructor builds the call at once. A failure while building is stored in mThrowable instead of
 * thrown, which leaves mCall null. execute then runs the call synchronously and turns each outcome
 * into an OpenHostResponse: a success, an HTTP error, a caught exception or the stored build
 * failure. Callers therefore check the code and the throwable on the response rather than catching
 * exceptions. cancel forwards to the built call when there is one.
 */
package com.bytedance.sdk.open.aweme.adapter.ttnet

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders
import com.bytedance.sdk.open.aweme.core.net.OpenResponseBody
import com.bytedance.ttnet.http.RequestContext
import com.bytedance.ttnet.utils.RetrofitUtils

class OpenTTNetRetrofitCall(private val openRequest: OpenHostRequest) : IOpenHostNetCall {
    /**
     * Non-null only when the constructor finished building a call; execute uses it to choose
     * between running the call and reporting mThrowable.
     */
    private var mCall: Call<*>? =
        null
    /**
     * Keeps the raw TTNet response from the most recent successful execute.
     */
    private var mSSResponse: SsResponse<*>? =
        null
    private var mThrowable: Throwable? = null

    init {

        try {

            // An empty method defaults to GET. Other values are matched case-sensitively below, so
            // "get" reaches the error branch.
            val method = (if (openRequest.method.isNotEmpty()) openRequest.method else "GET")

            //headers
            val headers = OpenTTNetHelper.convertHeaders(openRequest.headers)
            // The result is passed as the last argument to every API method below.
            val commonParams = openRequest.addHostCommonParams()

            val keyValues = hashMapOf<String, String>()
            // The pair's first element becomes the service base URL and its second the path.
            // keyValues is filled by this call and passed to every API method.
            val urlPair = UrlUtils.parseUrl(openRequest.url, keyValues)
            val host = urlPair.first
            val apiPath = urlPair.second

            val ctx = RequestContext()
            ctx.timeout_connect = openRequest.connectTimeOut
            ctx.timeout_read = openRequest.readTimeOut
            ctx.timeout_write = openRequest.writeTimeOut
            ctx.force_handle_response = true

            // A null service throws here, which the catch below records, so execute later reports
            // "generateTTNetApi Failed" with code -1.
            val tTNetApi = generateTTNetApi(host)
                ?: throw RuntimeException("generateTTNetApi Failed")


            val withStream = openRequest.isResponseStreaming

            // Body-taking methods get the wrapped request body, or an empty byte array with no
            // MIME type when the request has none.
            val requestBody: TypedOutput = if (openRequest.requestBody != null) {
                OpenTypeOutputWrapper(openRequest.requestBody!!)
            } else {
                generateDefaultRequestBody()
            }

            // Every branch passes Int.MAX_VALUE first. Streaming variants are used only for GET,
            // POST and PUT, so isResponseStreaming has no effect on the other methods.
            mCall = when (method) {
                "GET" -> {
                    if (withStream) tTNetApi.getStream(
                        Int.MAX_VALUE,
                        apiPath,
                        keyValues,
                        headers,
                        ctx,
                        commonParams
                    ) else tTNetApi.get(Int.MAX_VALUE, apiPath, keyValues, headers, ctx, commonParams)
                }
                "HEAD" -> tTNetApi.head(Int.MAX_VALUE, apiPath, keyValues, headers, ctx, commonParams)
                "POST" -> {
                    if (withStream) tTNetApi.postStream(
                        Int.MAX_VALUE,
                        apiPath,
                        keyValues,
                        requestBody,
                        headers,
                        ctx,
                        commonParams
                    ) else tTNetApi.post(
                        Int.MAX_VALUE,
                        apiPath,
                        keyValues,
                        requestBody,
                        headers,
                        ctx,
                        commonParams
                    )
                }
                "PUT" -> {
                    if (withStream) tTNetApi.putStream(
                        Int.MAX_VALUE,
                        apiPath,
                        keyValues,
                        requestBody,
                        headers,
                        ctx,
                        commonParams
                    ) else tTNetApi.put(Int.MAX_VALUE, apiPath, keyValues, requestBody, headers, ctx, commonParams)
                }
                "DELETE" -> tTNetApi.delete(
                    Int.MAX_VALUE,
                    apiPath,
                    keyValues,
                    requestBody,
                    headers,
                    ctx,
                    commonParams
                )
                "OPTIONS" -> tTNetApi.options(
                    Int.MAX_VALUE,
                    apiPath,
                    keyValues,
                    headers,
                    ctx,
                    commonParams
                )
                "PATCH" -> tTNetApi.patch(
                    Int.MAX_VALUE,
                    apiPath,
                    keyValues,
                    requestBody,
                    headers,
                    ctx,
                    commonParams
                )
                "TRACE" -> tTNetApi.trace(
                    Int.MAX_VALUE,
                    apiPath,
                    keyValues,
                    headers,
                    ctx,
                    commonParams
                )
                "CONNECT" -> tTNetApi.connect(
                    Int.MAX_VALUE,
                    apiPath,
                    keyValues,
                    headers,
                    ctx,
                    commonParams
                )
                else -> {
                    // Reached by any unlisted method, including lower-case names; the message ends
                    // up in the error response built by execute.
                    throw RuntimeException("call need method")
                }
            }
        } catch (throwable: Exception) {
            // Only Exception subclasses are recorded; an Error still escapes the constructor.
            mThrowable = throwable
        }

    }

    fun generateTTNetApi(baseUrl: String): OpenTTNetRetrofitApi? {
        return RetrofitUtils.createSsService(
            baseUrl,
            OpenTTNetRetrofitApi::class.java
        )
    }

    private fun generateDefaultRequestBody(): TypedOutput {
        return TypedByteArray(null, ByteArray(0))
    }


    override fun execute(): OpenHostResponse {

        if (mCall != null) {
            try {
                // Blocks the calling thread until TTNet returns a response or throws.
                val ssResponse = mCall!!.execute()
                mSSResponse = ssResponse

                val headers = OpenTTNetHelper.convertHeaders(ssResponse.headers())

                // Non-successful responses read the error body instead. A body that is not a
                // TypedInput gives a null response body.
                val typeInput: TypedInput? = (if (ssResponse.isSuccessful)
                    ssResponse.body()
                else
                    ssResponse.errorBody())
                        as? TypedInput
                // The input stream is handed on unread, so whoever receives the response reads and
                // closes it.
                val responseBody : OpenResponseBody? = typeInput?.let{
                    OpenResponseBody(
                        it.mimeType(),
                        it.length(),
                        it.`in`()
                    )
                }

                return OpenHostResponse(
                    ssResponse.code(),
                    ssResponse.raw().reason,
                    ssResponse.raw().url,
                    headers,
                    responseBody,
                    null
                )
            } catch (e: HttpResponseException) {
                // Keeps the exception's status code as the response code, e.g. "class …: msg, 404"
                // as the reason with code 404.
                val errInfo = "${e.javaClass}: ${e.message}, ${e.statusCode}"

                return OpenHostResponse(
                    e.statusCode,
                    errInfo,
                    openRequest.url,
                    OpenNetHeaders.empty,
                    null,
                    e
                )
            } catch (e: CronetIOException) {
                // Handled like HttpResponseException: its own status code becomes the response
                // code.
                val errInfo = "${e.javaClass}: ${e.message}, ${e.statusCode}"

                return OpenHostResponse(
                    e.statusCode,
                    errInfo,
                    openRequest.url,
                    OpenNetHeaders.empty,
                    null,
                    e
                )
            } catch (e: Exception) {
                // Other exceptions carry no status, so the code is -1 and the info string ends in
                // ", -1".
                val errInfo = "${e.javaClass}: ${e.message}, -1"

                return OpenHostResponse(
                    -1,
                    errInfo,
                    openRequest.url,
                    OpenNetHeaders.empty,
                    null,
                    e
                )
            }
        } else {
            // Construction failed, so the info string reads e.g. "class
            // java.lang.RuntimeException: call need method, -1".
            val errInfo = "${mThrowable?.javaClass}: ${mThrowable?.message}, -1"

            return OpenHostResponse(
                -1,
                errInfo,
                openRequest.url,
                OpenNetHeaders.empty,
                null,
                mThrowable
            )
        }
    }

    override fun getRequest(): OpenHostRequest {
        return openRequest
    }

    override fun cancel() {
        // Does nothing when construction failed and no call exists.
        mCall?.cancel()
    }
}
