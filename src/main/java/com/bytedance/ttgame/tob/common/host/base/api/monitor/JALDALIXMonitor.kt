/*
 * Defines event names for SDK init and resource-update monitoring, plus step labels for the stages
 * of init. It reports these events through the IMonitorService looked up in ServiceManager.
 * monitorInitEvent copies the caller's params, adds an optional cost and step to the copy, and
 * sends it as a JSONObject. The documented example payload shows a step label paired with a cost,
 * which is how these two values end up together.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor

import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import org.json.JSONObject

object JALDALIXMonitor {
    /**
     * These are the map keys for the optional cost and step. If the caller's params already hold a
     * "cost" or "step" entry, a non-null argument replaces it.
     */
    private const val KEY_COST = "cost"
    private const val KEY_STEP = "step"

    /**
     * 资源更新服务未能拿到 service
     */
    const val OSDK_GET_SERVICE_FAIL = "osdk_monitor_get_service_fail"

    /**
     * 资源更新服务更新时间统计
     */
    const val OSDK_ZEUS_PLUGIN_LOAD = "osdk_monitor_zeus_plugin_load"

    /**
     * 资源更新服务更新结果
     */
    const val OSDK_ZEUS_PREPARE_RESULT = "osdk_monitor_zeus_prepare_result"

    /**
     * zeus 安装失败
     */
    const val OSDK_ZEUS_INSTALL_FAIL = "osdk_monitor_zeus_install_fail"

    /**
     * 初始化总的耗时统计
     */
    const val OSDK_INIT_COST = "osdk_monitor_init_cost"

    /**
     * 初始化流程各步骤的耗时统计
     */
    const val OSDK_INIT_PREPARE = "osdk_monitor_prepare_cost"

    /**
     * 请求 DeviceId
     */
    const val OSDK_FETCH_DID = "osdk_monitor_fetch_did"

    // 各渠道初始化步骤
    /**
     * 隐私协议通过
     * "param":{
     * "step": "step_privacy_agreed"
     * "cost": 12930
     * }
     */
    const val STEP_PRIVACY_AGREED = "step_privacy_agreed"

    /**
     * 预初始化
     */
    const val STEP_PRE_INIT = "step_pre_init"

    /**
     * 拿到了对应的初始化类
     */
    const val STEP_GET_CHANNEL = "step_get_channel"

    /**
     * 开始执行对应渠道的初始化方法
     */
    const val STEP_CHANNEL_INIT = "step_channel_init"

    /**
     * 初始化完成时间
     */
    const val STEP_OSDK_INIT_RESULT = "step_init_result"

    /**
     * step_init 执行完成, 开始执行 prepareSync
     */
    const val STEP_PREPARE_SYNC = "step_prepare_sync"

    /**
     * prepare 流程完成
     */
    const val STEP_PREPARE_COMPLETED = "step_prepare_completed"

    /**
     * 切机请求之前
     */
    const val OSDK_BEFORE_SWITCH_REQUEST = "step_before_switch_request"

    /**
     * 切机请求完成
     */
    const val OSDK_COMPLETE_SWTICH_REQUEST = "step_complete_switch_request"

    /**
     * 初始化前性能探测
     */
    const val STEP_BEFORE_PERFORMANCE = "step_before_performance"

    /**
     * 初始化前 zeus 内部操作
     */
    const val STEP_BEFORE_ZEUS = "step_before_zeus"

    /**
     * With params {"a":1}, cost 12930 and step STEP_PRIVACY_AGREED, the event carries
     * {"a":1,"cost":12930,"step":"step_privacy_agreed"}. If cost and step are both null, it
     * carries only the copied params, or an empty object when params is null. The last two
     * monitorEvent arguments are always passed as null.
     */
    @JvmStatic
    fun monitorInitEvent(
        serviceName: String,
        params: Map<String, Any>? = null,
        cost: Long? = null,
        step: String? = null
    ) {
        val params = addCostToParams(cost, step, params)
        ServiceManager.getService(IMonitorService::class.java).monitorEvent(
            serviceName,
            JSONObject(params),
            null,
            null
        );
    }

    @JvmStatic
    private fun addCostToParams(
        cost: Long?,
        step: String?,
        params: Map<String, Any>?
    ): Map<String, Any?> {
        // The map is copied first, so the caller's map is never modified. A null params starts
        // from an empty map.
        val retParams = params?.toMutableMap() ?: mutableMapOf<String, Any>()
        cost?.let { retParams[KEY_COST] = cost }
        step?.let { retParams[KEY_STEP] = step }
        return retParams
    }
}
