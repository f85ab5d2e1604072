/*
 * Builds the SDK configuration by plugging host services into its builder: events go to the core
 * data service's sendLog, host data comes from AwemeHostInfoService, images from
 * GlideWrapperImageService, and option parameters from buildCommonParams. The ServiceManager
 * lookups inside the eventService and openOptionService lambdas happen each time a lambda is
 * invoked, so they see whatever services are registered at that moment. Ticket guarding and client
 * tickets are both switched on, with OpenHostTicketServiceImpl supplying host tickets.
 */
package jaldalix.optional.aweme

import android.content.Context
import android.net.Uri

import com.bytedance.sdk.open.aweme.adapter.ttnet.OpenNetworkTTNetServiceImpl
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import org.json.JSONObject

object AwemeConfigProvider {

    /**
     * Each call builds a new config object, and a null clientKey is passed to the builder
     * unchanged.
     */
    fun createConfig(context: Context, clientKey: String?): DouYinOpenSDKConfig {
        return DouYinOpenSDKConfig.Builder()
            .context(context)
            .clientKey(clientKey)
            .eventService { eventName, jsonObject ->
                sendEventLog(eventName, jsonObject)
            }
            .hostInfoService(AwemeHostInfoService(context))
            .networkService(OpenNetworkTTNetServiceImpl())
            .imageService(GlideWrapperImageService())
            .logService(AwemeLogService())
            .openOptionService {
                buildCommonParams()
            }
            .enableDefaultTicketGuard(true)
            .useClientTicket(true)
            .hostTicketService(OpenHostTicketServiceImpl())
            .build()
    }

    /**
     * Forwards each SDK event to the core data service with the first argument fixed to false;
     * jsonObject may be null and is passed through as is.
     */
    private fun sendEventLog(eventName: String, jsonObject: JSONObject?) {
        val coreDataService = ServiceManager.getService(ICoreDataService::class.java)
        coreDataService.sendLog(false, eventName, jsonObject)
    }

    /**
     * Asks the app log service to append its common parameters to a base URL, then parses that
     * URL's query string back into a map. For example, a result ending in "?aid=1&os=" yields
     * {aid=1}. Only the parsing sits inside the try, so an exception thrown by addCommonParams
     * itself still reaches the caller.
     */
    private fun buildCommonParams(): HashMap<String, String>? {
        val commonParams = ServiceManager.getService(IAppLogService::class.java)
            .addCommonParams("https://open.douyin.com", false)
        return try {
            val commonParamsMap = HashMap<String, String>()
            val uri = Uri.parse(commonParams)
            val queryParameterNames = uri.queryParameterNames
            queryParameterNames.forEach { key ->
                val value = uri.getQueryParameter(key)
                // Empty and null values are dropped, and for a repeated key Uri.getQueryParameter
                // keeps only the first value.
                if (!value.isNullOrEmpty()) {
                    commonParamsMap[key] = value
                }
            }
            commonParamsMap
        } catch (e: Exception) {
            ALogger.e("Aweme.AwemeServiceManager", "OpenOptionService error: ${e.message}")
            // On a parsing failure the SDK gets null instead of a partial map.
            null
        }
    }
}
