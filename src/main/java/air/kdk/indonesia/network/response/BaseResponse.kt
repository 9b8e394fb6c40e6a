/*
 * Gson-mapped response envelope; the class has a no-arg constructor, so any key missing from the
 * JSON keeps its default and status stays failed.
 */
package air.kdk.indonesia.network.response

import com.google.gson.annotations.SerializedName

open class BaseResponse {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("version")
    var version: Int = 0

    @SerializedName("status")
    var status: String = "failed"

    @SerializedName("messages")
    var message: String = ""

    @SerializedName("results")
    var results: String = ""
}
