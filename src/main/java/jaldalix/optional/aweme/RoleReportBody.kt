package jaldalix.optional.aweme

import com.google.gson.annotations.SerializedName

/** The Douyin open API's answer to a role report; err_no "0" is success. */
data class RoleReportBody(
    @SerializedName("err_no") val code: String?,
    @SerializedName("err_tips") val message: String?,
) {
    fun isSuccess(): Boolean = code == "0"
}
