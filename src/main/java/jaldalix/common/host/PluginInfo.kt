package jaldalix.common.host

import com.google.gson.annotations.SerializedName

/**
 * A plugin's package, version and the plugins it depends on (from its plugin info JSON).
 */
data class PluginInfo(
    @SerializedName(value = "packageName", alternate = ["pkgName"])
    val pkgName: String,
    @SerializedName(value = "versionCode", alternate = ["version_code"])
    val versionCode: Int,
    @SerializedName("dependencies")
    val dependencies: List<PluginInfo> = emptyList()
)
