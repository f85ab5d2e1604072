/*
 * Checks each response passing through the interceptor chain and opens InterceptorActivity with
 * the path, status codes, log id and message when the JSON body carries a code other than 0 or -1,
 * or when the transport fails. The downstream call sits in a lazy value, so the request is sent
 * once on first access and every later resolveResponse call reuses that result. A received
 * response is returned to the caller in every branch. Transport exceptions are rethrown when no
 * response exists.
 */
package jaldalix.common.host

import android.content.Context
import android.content.Intent
import android.util.Log
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.main.debug.InterceptorActivity
import com.google.gson.Gson
import java.io.IOException
import org.json.JSONObject

class DebugModeInterceptor : Interceptor {
    private val TAG = "DebugModeInterceptor"
    private val appContext by lazy { ContextInitializer.provideContext() }
    private val channelName by lazy { ChannelInitializer.provideChannel() }

    //只有在 exemptPathCodes 中的接口 code multi 包才不会进这个拦截
    private val exemptPathCodes = mutableListOf<Pair<String, Int>>().apply {
        add(Pair("/osdk/account/auto_login", 201101))
        add(Pair("/osdk/account/login", 201101))
    }

    private fun getContext(): Context? {
        return appContext
    }

    private fun getChannel(): String? {
        return channelName
    }

    companion object {
        private fun resolveResponse(lazy: Lazy<SsResponse<*>?>): SsResponse<*>? {
            return lazy.value
        }
    }

    /**
     * The channel check sits inside the loop, so for any channel other than Android_Merge no path
     * is exempt; e.g. path /osdk/account/login with code 201101 passes through only on that
     * channel.
     */
    private fun isExempt(path: String, code: Int): Boolean {
        for (pair in exemptPathCodes) {
            if (getChannel() == "Android_Merge") {
                if (pair.first == path && pair.second == code) {
                    return true
                }
            }
        }
        return false
    }

    override fun intercept(chain: Interceptor.Chain?): SsResponse<*>? {
        // The lazy value defers proceed until the first resolveResponse, which runs inside the
        // try, so a network exception reaches the catch blocks below.
        val response = lazy { chain?.proceed(chain.request()) }
        var showErrorScreen = true
        val intent = Intent(getContext(), InterceptorActivity::class.java)
        try {
            val gson = Gson()
            // Gson re-serializes the parsed body object to text; a null body becomes the text
            // null, which JSONObject rejects, so the generic catch returns the response unchanged.
            val bodyStr = gson.toJson(resolveResponse(response)?.body())
            val jsonObject = JSONObject(bodyStr)
            // A body without a code field also counts as success; e.g. code 201101 sets the flag
            // and code -1 clears it.
            showErrorScreen = jsonObject.has("code") && jsonObject.getInt("code") != 0 && jsonObject.getInt("code") != -1
            val path = chain?.request()?.path
            if (showErrorScreen && isExempt(path ?: "", jsonObject.getInt("code"))) {
                showErrorScreen = false;
            }
            if (showErrorScreen) {
                Log.e(TAG, "path:${chain?.request()?.path} status_code:${resolveResponse(response)?.code()}")
                intent.putExtra("status_code", resolveResponse(response)?.code())
                intent.putExtra("path", chain?.request()?.path)
            } else {
                return resolveResponse(response)
            }
            // Always true when reached, since showErrorScreen already required a non-zero code.
            if (jsonObject.has("code") && jsonObject.getInt("code") != 0) {
                if (resolveResponse(response)?.headers()?.isNotEmpty() == true) {
                    // Only the first header whose text contains x-tt-logid, ignoring case, is
                    // stored, and the whole header string is stored rather than just its value.
                    for (header in resolveResponse(response)!!.headers()) {
                        if (header.toString().contains("x-tt-logid", true)) {
                            intent.putExtra("logid", header.toString())
                            break
                        }
                    }
                }
                if (jsonObject.has("message")) {
                    intent.putExtra("msg", jsonObject.getString("message"))
                }
                intent.putExtra("code", jsonObject.getInt("code"))
            } else {
                return resolveResponse(response)
            }
        } catch (e: CronetIOException) {
            if (e.statusCode != 0) {
                Log.e(TAG, "path:${chain?.request()?.path} status_code:${e.statusCode}")
                intent.putExtra("status_code", e.statusCode)
                intent.putExtra("path", chain?.request()?.path)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                getContext()?.startActivity(intent)
            }
            // If proceed itself threw, the lazy never initialized, so the exception goes back to
            // the caller after the screen may have been shown.
            return if (response.isInitialized()) resolveResponse(response) else throw e
        } catch (e: IOException) {
            // A plain IOException carries no HTTP status, so -1 is sent as status_code.
            Log.e(TAG, "path:${chain?.request()?.path} status_code:${-1}")
            intent.putExtra("status_code", -1)
            intent.putExtra("path", chain?.request()?.path)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            getContext()?.startActivity(intent)
            return if (response.isInitialized()) resolveResponse(response) else throw e
        } catch (e: Exception) {
            return if (response.isInitialized()) resolveResponse(response) else throw e
        }
        // Reached only when showErrorScreen is true; the else branches above return early.
        if (showErrorScreen) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            getContext()?.startActivity(intent)
        }
        return resolveResponse(response)
    }
}
