/*
 * Decides at startup whether the declared component list fits the configured osdk type and union
 * mode, and on a mismatch shows a blocking dialog and returns a failure. check reads the core data
 * service and returns the shared success result early when the module check is skipped, a local
 * test is detected or no components are declared. Otherwise it picks the required and unwanted
 * components and the expected union mode for the osdk type. buildResult runs three sub-checks,
 * joins their messages after a scenario prefix and passes any failure text to showWarning, which
 * moves to the main thread before building the dialog.
 */
package jaldalix.common.host

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

class ComponentsChecker : InitChecker.Checker {

    override fun check(activity: Activity): InitChecker.CheckResult {
        val dataService = ServiceManager.getService(ICoreDataService::class.java)
        if (dataService.config.skipModuleCheck) {
            return InitChecker.getSuccessResult()
        }
        //本地模块化接入的情况下可以跳过组件一致性校验
        if (AppInfoUtil.isLocalTest(dataService.appContext)) {
            return InitChecker.getSuccessResult()
        }
        // The component string is split on underscores and blank pieces are dropped, so
        // "union__cps_" gives [union, cps]; a null string gives an empty list, and the check then
        // passes.
        val components: List<String> = dataService.components
                ?.split("_")?.toList()
                ?.filter { it.isNotBlank() } ?: emptyList()
        if (components.isEmpty()){
            return InitChecker.getSuccessResult()
        }

        val osdkType = dataService.osdkType
        val requiredDependencyComponents = mutableListOf<String>()
        val unnecessaryDependencyComponents = mutableListOf<String>()
        // This is the configured value; it goes in as buildResult's unionMode argument and is
        // compared against the literal each branch passes (1, 2 or 100).
        val expectedUnionMode: Int = dataService.config.unionMode

        return when (osdkType) {
            "Android_GameId", "Android_Merge" -> {
                // Each known type requires at most one of union, cps and datalink and forbids the
                // rest; for Android_GameId with components [union, cps] and union_mode 1, only the
                // extra-component check fails, so the dialog asks to remove cps.
                requiredDependencyComponents.add(UNION)
                unnecessaryDependencyComponents.add(CPS)
                unnecessaryDependencyComponents.add(DATALINK)
                buildResult(
                    components,
                    requiredDependencyComponents,
                    unnecessaryDependencyComponents,
                    1,
                    expectedUnionMode,
                    "接入抖音渠道分账能力(osdk_type 配置为 $osdkType)时",
                    activity
                )
            }
            "Android_Official" -> {
                requiredDependencyComponents.add(CPS)
                unnecessaryDependencyComponents.add(UNION)
                unnecessaryDependencyComponents.add(DATALINK)
                buildResult(
                    components,
                    requiredDependencyComponents,
                    unnecessaryDependencyComponents,
                    2,
                    expectedUnionMode,
                    "接入抖音渠道分账能力(osdk_type 配置为 $osdkType)时",
                    activity
                )
            }
            "Omnichannel_ActivityLink", "Omnichannel_DataLink" -> {
                requiredDependencyComponents.add(DATALINK)
                unnecessaryDependencyComponents.add(UNION)
                unnecessaryDependencyComponents.add(CPS)
                buildResult(
                    components,
                    requiredDependencyComponents,
                    unnecessaryDependencyComponents,
                    100,
                    expectedUnionMode,
                    "接入全官服用户促活能力(osdk_type 配置为 $osdkType)时",
                    activity
                )
            }
            "Android_Else" -> {
                // Nothing is required here, so the missing-dependency check always passes, and
                // only extra components or a union_mode other than 100 can fail.
                unnecessaryDependencyComponents.add(UNION)
                unnecessaryDependencyComponents.add(CPS)
                unnecessaryDependencyComponents.add(DATALINK)
                buildResult(
                    components,
                    requiredDependencyComponents,
                    unnecessaryDependencyComponents,
                    100,
                    expectedUnionMode,
                    "仅接入抖音游戏SDK进阶能力(osdk_type ${if (dataService.config.osdkType.isNullOrBlank()) "不配置" else "配置为 $osdkType"})时",
                    activity
                )
            }
            else ->{
                //osdk_type 缺失或未知时，根据已接入的组件提示应配置的值
                @Suppress("LocalVariableName","NAME_SHADOWING") val osdkType = if(components.contains(UNION)){
                    "config.json 配置文件中 osdk_type 字段配置错误，请确认 osdk_type 值。当前接入的组件中包含了 union 组件，osdk_type 需要配置为 Android_Merge 或者 Android_GameId"
                }else if(components.contains(CPS)){
                    "config.json 配置文件中 osdk_type 字段配置错误，请确认 osdk_type 值。当前接入的组件中包含了 cps 组件，osdk_type 需要配置为 Android_Official"
                } else if(components.contains(DATALINK)){
                    "config.json 配置文件中 osdk_type 字段配置错误，请确认 osdk_type 值。当前接入的组件中包含了 datalink 组件，osdk_type 需要配置为 Omnichannel_DataLink 或者 Omnichannel_ActivityLink"
                }else{
                    "config.json 配置文件中 osdk_type 字段配置错误，请确认 osdk_type 值。当前仅包含进阶能力组件，osdk_type 不需要进行配置或者配置为 Android_Else"
                }
                // The shadowed osdkType holds hint text, not a type; union is tested before cps
                // and datalink, so a list holding several of them gets only the union hint.
                showWarning(
                    activity,
                    osdkType
                )
                // An unknown or missing osdk_type always fails with code -5, even when the
                // components would suit some known type.
                InitChecker.CheckResult(-5,osdkType)
            }
        }
    }

    /**
     * The parameter named expectedUnionMode receives the branch's literal requirement and
     * unionMode receives the configured value; checkUnionMode gets them in that same order, so its
     * message names the literal.
     */
    private fun buildResult(
        components: List<String>,
        requiredComponents: List<String>,
        forbiddenComponents: List<String>,
        expectedUnionMode: Int,
        unionMode: Int,
        s: String,
        activity: Activity
    ): InitChecker.CheckResult {
        // Every sub-check appends its message to the prefix s, and passing checks contribute empty
        // strings.
        val stringBuilder = StringBuilder(s)
        val checkResults = ArrayList<Pair<Boolean, String>>()
        checkResults.add(checkMissingDependencies(components,requiredComponents))
        checkResults.add(checkExtraComponents(components,forbiddenComponents))
        checkResults.add(checkUnionMode(expectedUnionMode,unionMode))

        var resultIsSuccess = true
        // The fold keeps resultIsSuccess as the running AND of all three flags without stopping at
        // the first failure; the let discards the fold's boolean, so error is always the full
        // accumulated text.
        val error = checkResults
            .fold(resultIsSuccess){
                    acc:Boolean,pair:Pair<Boolean,String> ->
                resultIsSuccess = acc && pair.first
                stringBuilder.append(pair.second)
                resultIsSuccess
            }
            .let {
                stringBuilder.toString()
            }
        return if (resultIsSuccess){
            InitChecker.getSuccessResult()
        }else{
            // The dialog is requested and -5 returned at once, without waiting for the user to
            // respond.
            showWarning(activity,error)
            InitChecker.CheckResult(-5, error)
        }
    }

    /**
     * 检测缺失的必要依赖组件并返回错误信息
     */
    private fun checkMissingDependencies(
        components: List<String>,//已经接入的组件
        requiredDependencyComponents:List<String>,//需要依赖的组件
    ): Pair<Boolean, String> {
        // Missing names keep the order of the required list and are joined with 、 after a leading
        // comma, so the text can follow the prefix directly.
        val missingDependency = mutableListOf<String>()
        requiredDependencyComponents.forEach {
            if (!components.contains(it)) {
                missingDependency.add(it)
            }
        }
        return if (missingDependency.isEmpty()) {
            true to ""
        } else {
            false to ", 需要添加对 ${missingDependency.joinToString("、")} 组件的依赖"
        }

    }

    /**
     * 检测多余的依赖组件并返回错误信息
     */
    private fun checkExtraComponents(
        components: List<String>,//已经接入的组件
        unnecessaryDependencyComponents:List<String>,//不需要依赖的组件
    ):Pair<Boolean,String>{
        // Found extras keep the order of the forbidden list, not the order of the installed
        // components.
        val unnecessary = mutableListOf<String>()
        unnecessaryDependencyComponents.forEach {
            if (components.contains(it)) {
                unnecessary.add(it)
            }
        }
        return if (unnecessary.isEmpty()) {
            true to ""
        } else {
            false to ", 需要移除对 ${unnecessary.joinToString("、")} 组件的依赖"
        }
    }

    /**
     * 检测union_mode信息是否合法并返回错误信息
     */
    private fun checkUnionMode(expectedUnionMode:Int,unionMode:Int):Pair<Boolean,String>{
        return if(unionMode == expectedUnionMode){
            true to ""
        }else{
            // When the required value is 100, the message asks for union_mode to be removed
            // instead of naming 100.
            false to if(expectedUnionMode != 100){
                ", config.json 配置文件中 union_mode 字段需要配置为 $expectedUnionMode"
            }else{
                ", config.json 配置文件中 union_mode 字段需要移除"
            }
        }
    }




    /**
     * Calls from a thread other than the main thread are posted through the main-thread executor,
     * so the dialog appears later than the call returns.
     */
    private fun showWarning(activity: Activity, message: String) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            AppExecutors.getInstance().mainThread().execute { showDialog(activity, message) }
        } else {
            showDialog(activity, message)
        }
    }

    private fun showDialog(activity: Activity, message: String) {
        // With setCancelable(false), back presses and outside taps do not close the dialog, and
        // only the button cancels it; an exception while showing is logged and swallowed, so the
        // check result stays the same.
        try {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("组件依赖错误")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("我知道啦") { dialog: DialogInterface?, _: Int -> cancelDialog(dialog) }.show()
        } catch (e: Exception) {
            ALogger.w(TAG, "[osdk_init]ComponentsChecker.showWarningDialog show dialog error!!", e)
        }
    }

    companion object {
        //组件标识
        private const val UNION = "union"
        private const val CPS = "cps"
        private const val DATALINK = "datalink"

        private const val TAG = "ComponentsChecker"

        /**
         * The null check is needed because the click listener's dialog parameter is nullable.
         */
        private fun cancelDialog(dialog: DialogInterface?) {
            dialog?.cancel()
        }
    }
}
