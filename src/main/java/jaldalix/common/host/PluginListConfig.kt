package jaldalix.common.host

/**
 * The plugin lists (assets plugins-<type>.json) a host may pack besides plugins-common.json.
 */
object PluginListConfig {
    @JvmField
    val pluginList: List<String> = listOf("union", "cps")
}
