/*
 * Supplies host application data to the SDK by reading it on every call from ServiceManager
 * services and AppInfoUtil. Nothing is cached, so each value reflects the service state when the
 * SDK asks for it. The version fields come from the core data service's hostVersion pair, where
 * first serves as the name and second as the code.
 */
package jaldalix.optional.aweme

import android.content.Context
import android.util.SparseArray

import com.bytedance.sdk.open.aweme.core.OpenHostInfoService
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * 为抖音开发者服务提供必要的一些 Host 数据.
 */
class AwemeHostInfoService(private val context: Context) : OpenHostInfoService {

    override fun getAppName(): String {
        return AppInfoUtil.getAppName(context)
    }

    /**
     * Returns the same value as getVersionCode, because both read hostVersion.second.
     */
    override fun getUpdateVersionCode(): String {
        val service = ServiceManager.getService(ICoreDataService::class.java)
        return service.hostVersion.second.toString()
    }

    override fun getAppId(): String {
        return ServiceManager.getService(ICoreDataService::class.java).config.appId
    }

    /**
     * The raw did is never exposed; only its HashUtil.longHashCode, written as a decimal string,
     * is returned.
     */
    override fun getDeviceId(): String {
        return HashUtil.longHashCode(
            ServiceManager.getService(IAppLogService::class.java).did
        ).toString()
    }

    override fun getVersionCode(): String {
        val service = ServiceManager.getService(ICoreDataService::class.java)
        return service.hostVersion.second.toString()
    }

    /**
     * Returned unhashed, and it may be null.
     */
    override fun getInstallId(): String? {
        return ServiceManager.getService(IAppLogService::class.java)
            .iid
    }

    override fun getVersionName(): String {
        val service = ServiceManager.getService(ICoreDataService::class.java)
        return service.hostVersion.first
    }

    override fun getChannel(): String {
        // The channel is one of two fixed strings, chosen by AppInfoUtil.isLocalTest for this
        // context.
        return if (AppInfoUtil.isLocalTest(context)) "local_test" else "osdk"
    }

    override fun extraInfo(): SparseArray<String>? {
        return null
    }
}
