/*
 * Holds the base URL and endpoint paths; the paths have no leading slash, so Retrofit resolves
 * them under BASE_URL, which ends in one. BASE_URL is the api.base.url system property where it is
 * set, so that a run can point the app at another server.
 */
package air.kdk.indonesia.network.service

object ApiURL {
    val BASE_URL: String = System.getProperty("api.base.url", "https://api.example/")

    const val BANNER = "api/v2/banner"
    const val CATALOG = "api/v2/category"
    const val SERVICE_CENTER = "api/v2/service-center"
    const val DEALER = "api/v2/dealer"
    const val SPECIFICATION = "api/v2/spec"
    const val MODEL_MADE = "api/v2/model-made"
    const val WARRANTY_REGISTRATION = "api/v2/warranty/"
}
