/*
 * Collects component names from the JSON file names under an assets folder when the object is
 * built, strips their prefix and ".json" suffix, and sorts them. getNonCommonComponents then
 * leaves out the names containing "common".
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

class ComponentsInfo(context: Context) {

    // Component names taken from the asset file names, without prefix and suffix
    @JvmField
    val componentNames: MutableList<String> = mutableListOf()

    init {
        try {
            context.assets.list(COMPONENTS_INFO_DIR)?.forEach {
                // The optional prefix is removed first because it also starts with "osdk_".
                // "osdk_optional_pay.json" becomes "pay"; removing "osdk_" first would leave
                // "optional_pay".
                if ((it.startsWith(OPTIONAL_PREFIX) || it.startsWith(PREFIX)) && it.endsWith(JSON_SUFFIX)) {
                    componentNames.add(
                        it.replace(OPTIONAL_PREFIX, "")
                            .replace(PREFIX, "")
                            .replace(JSON_SUFFIX, "")
                    )
                }
            }
            componentNames.sort()
            ALogger.i(TAG, "[osdk_init]ComponentsInfo init success!!")
        } catch (t: Throwable) {
            ALogger.e(TAG, "[osdk_init]ComponentsInfo init error!!", t)
        }
    }

    fun getNonCommonComponents(): List<String> {
        // This is a substring test, so "user_common_ui" is dropped along with "common".
        return componentNames.filterNot {
            it.contains(COMMON_MARKER)
        }
    }

    companion object {
        private const val COMPONENTS_INFO_DIR = "osdk/comps/info"
        private const val OPTIONAL_PREFIX = "osdk_optional_"
        private const val PREFIX = "osdk_"
        private const val JSON_SUFFIX = ".json"
        private const val COMMON_MARKER = "common"
        private const val TAG = "ComponentsInfo"
    }
}
