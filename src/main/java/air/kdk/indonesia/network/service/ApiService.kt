/*
 * Declares the Retrofit endpoints: six GETs that send the caller's version as a version query
 * parameter, and one POST that sends the given RequestBody as it is. All return Call<Any>, so Gson
 * yields untyped maps and lists rather than BaseResponse objects.
 */
package air.kdk.indonesia.network.service

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @GET(ApiURL.BANNER)
    fun getBanner(@Query("version") version: Int): Call<Any>

    @GET(ApiURL.CATALOG)
    fun getCatalog(@Query("version") version: Int): Call<Any>

    @GET(ApiURL.SERVICE_CENTER)
    fun getServiceCenter(@Query("version") version: Int): Call<Any>

    @GET(ApiURL.DEALER)
    fun getDealer(@Query("version") version: Int): Call<Any>

    @GET(ApiURL.SPECIFICATION)
    fun getSpecification(@Query("version") version: Int): Call<Any>

    @GET(ApiURL.MODEL_MADE)
    fun getModelMade(@Query("version") version: Int): Call<Any>

    @POST(ApiURL.WARRANTY_REGISTRATION)
    fun postWarranty(@Body body: RequestBody): Call<Any>

}
