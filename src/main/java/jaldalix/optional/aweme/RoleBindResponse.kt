package jaldalix.optional.aweme

import com.google.gson.annotations.SerializedName

/** The game SDK server's answer to a role bind. */
data class RoleBindResponse(
    @SerializedName("success") val isSuccess: Boolean,
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String?,
)
