package jaldalix.optional.aweme

import com.google.gson.annotations.SerializedName

/** The body of a role report. */
data class RoleBindRequest(
    @SerializedName("app_id") val appId: String,
    @SerializedName("game_user_id") val gameUserId: String,
    @SerializedName("union_type") val unionType: Int,
    @SerializedName("role_id") val roleId: String?,
    @SerializedName("role_name") val roleName: String?,
    @SerializedName("role_level") val roleLevel: String?,
    @SerializedName("server_id") val serverId: String?,
    @SerializedName("server_name") val serverName: String?,
    @SerializedName("extra") val extra: String,
)
