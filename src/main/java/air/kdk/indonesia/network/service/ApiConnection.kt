/*
 * Builds one Retrofit instance on first use, over an OkHttp client that logs traffic, and exposes
 * each ApiService endpoint as a plain function that returns an unexecuted Call. Every public
 * function goes through getRestInterface and then getClient, so whichever is called first triggers
 * the build and later calls reuse it. Callers must still execute or enqueue the returned Call
 * themselves.
 */
package air.kdk.indonesia.network.service

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiConnection {
    private val TAG = "SetBud " + ApiConnection::class.java.simpleName

    private var gsonBuilder: GsonBuilder? = null

    private var retrofit: Retrofit? = null

    private var retrofitDownload: Retrofit? = null

    /**
     * Asks Retrofit for a new ApiService proxy on every call; only the Retrofit instance behind it
     * is cached.
     */
    private fun getRestInterface(): ApiService {
        return getClient().create(ApiService::class.java)
    }

    private fun getClient(): Retrofit {
        if (retrofit == null) {
            // Lenient mode lets Gson accept loosely formed JSON that strict parsing would reject.
            val gson: Gson = GsonBuilder()
                .setLenient()
                .create()

            val interceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()
            // BODY level logs the headers and full bodies of every request and response.
            interceptor.level = HttpLoggingInterceptor.Level.BODY

            // Connect, read and write may each take up to 60 seconds before the call fails.
            val client: OkHttpClient = OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build()

            retrofit = Retrofit.Builder()
                .baseUrl(ApiURL.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        }

        return retrofit!!
    }

    fun getBanner(version: Int): Call<Any> {
        return getRestInterface().getBanner(version)
    }

    fun getCatalog(version: Int): Call<Any> {
        return getRestInterface().getCatalog(version)
    }

    fun getServiceCenter(version: Int): Call<Any> {
        return getRestInterface().getServiceCenter(version)
    }

    fun getDealer(version: Int): Call<Any> {
        return getRestInterface().getDealer(version)
    }

    fun getSpecification(version: Int): Call<Any> {
        return getRestInterface().getSpecification(version)
    }

    fun getModelMade(version: Int): Call<Any> {
        return getRestInterface().getModelMade(version)
    }

    fun postWarranty(body: RequestBody): Call<Any> {
        return getRestInterface().postWarranty(body)
    }
}
