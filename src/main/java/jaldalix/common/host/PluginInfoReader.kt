package jaldalix.common.host

import com.volcengine.zeus.Zeus
import java.util.zip.ZipFile

/**
 * Reads a plugin's info JSON (assets/plugin_info.json): from the loaded plugin's resources, or
 * from the plugin file packed in the host. Null when there is none.
 */
object PluginInfoReader {
    private const val INFO_FILE = "plugin_info.json"

    @JvmStatic
    fun readInstalledPluginInfo(pkgName: String): String? {
        val resources = Zeus.getPlugin(pkgName)?.mResources ?: return null
        return try {
            resources.assets.open(INFO_FILE).use { String(it.readBytes()) }
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun readInternalPluginInfo(pkgName: String): String? {
        val path = Zeus.getPlugin(pkgName)?.getInternalPath() ?: return null
        return try {
            ZipFile(path).use { zip ->
                val entry = zip.getEntry("assets/$INFO_FILE") ?: return null
                zip.getInputStream(entry).use { String(it.readBytes()) }
            }
        } catch (e: Exception) {
            null
        }
    }
}
