/*
 * Runs a fixed chain of six syncs at launch: banners, catalog, service centers, dealers,
 * specifications and model/made data, then opens MainActivity. Each step reads a cached version
 * number from MySharedPreferences, sends it with a Retrofit request and handles the reply in its
 * own callback. The callback turns the body into a JSONObject through Gson. On HTTP 200 with
 * status "success" it wipes the matching Realm tables through mRealmExec, inserts the new rows,
 * saves the returned version and starts the next step. On any other outcome the chain still moves
 * on if that step's cached version is nonzero; if it is 0, the chain stops at a blocking dialog
 * whose OK button restarts it from the banners.
 */
package air.kdk.indonesia.view.splash_screen

import air.kdk.indonesia.MySharedPreferences
import air.kdk.indonesia.R
import air.kdk.indonesia.database.RealmExec
import air.kdk.indonesia.database.realm_object.ObjectBanner
import air.kdk.indonesia.database.realm_object.ObjectCatalog
import air.kdk.indonesia.database.realm_object.ObjectDealer
import air.kdk.indonesia.database.realm_object.ObjectDealerItem
import air.kdk.indonesia.database.realm_object.ObjectModelMade
import air.kdk.indonesia.database.realm_object.ObjectSearchCatalog
import air.kdk.indonesia.database.realm_object.ObjectServiceCenter
import air.kdk.indonesia.database.realm_object.ObjectServiceCenterItem
import air.kdk.indonesia.network.service.ApiConnection
import air.kdk.indonesia.view.main.MainActivity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.TextView

import com.google.gson.Gson

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashScreenActivity : AppCompatActivity() {

    /**
     * Log tag made of a fixed prefix and the runtime class name, for example "SetBud
     * SplashScreenActivity", shared by every log call below.
     */
    private val mTAG = "SetBud ${this::class.java.simpleName}"

    /**
     * Shared by all six steps. It is assigned in onCreate before getDataBanner starts the chain,
     * so no callback can reach it uninitialised.
     */
    private lateinit var mRealmExec: RealmExec

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        Log.d(mTAG, "onCreate")

        val tvVersion: TextView = findViewById(R.id.tvVersion)
        // The version label is a fixed literal here and is not read from the installed package.
        tvVersion.text = "2.0.0.1"

        mRealmExec = RealmExec()

        // Only starts the first request, so onCreate returns at once. Every later step is started
        // from the previous step's callback, which keeps the steps strictly sequential.
        getDataBanner()

    }

    /**
     * First step of the chain, and also the point the error dialog restarts from.
     */
    private fun getDataBanner() {
        // Read once per call and captured by both callbacks. A value of 0 is treated as having no
        // banner data yet, which decides between the dialog and moving on.
        val versionCache = MySharedPreferences.getInt(this, "VERSION_BANNER")
        val urlRequest = ApiConnection.getBanner(versionCache)
        urlRequest.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                try {
                    val url = call.request().url().toString()
                    val responseCode = response.code()
                    // The body arrives untyped, so Gson writes it back to JSON text for org.json
                    // to read by key. A null body becomes the text "null", which JSONObject
                    // rejects, so that case lands in the catch block.
                    val resJson = JSONObject(Gson().toJson(response.body()))
                    Log.d(mTAG, "onResponse " +
                            "\nURL: $url" +
                            "\nCode: $responseCode" +
                            "\nBody: $resJson"
                    )

                    // getString throws when "status" is missing. That goes to the catch block,
                    // which applies the same fallback as a non-success reply.
                    val responseStatus = resJson.getString("status")
                    // Both checks must pass. A 200 reply whose status is anything other than
                    // "success" is handled like a failure.
                    if (responseCode == 200 && responseStatus == "success") {
                        val resVersion = resJson.getInt("version")
                        val resResults = resJson.getJSONArray("results")

                        // DELETE DATA BANNER
                        mRealmExec.clearBanner()

                        // The table was cleared just above, so after a full loop it mirrors the
                        // reply exactly. If a getInt or getString throws partway through, the
                        // table keeps only the rows added so far, and the version below is not
                        // saved. The next launch then asks again with the old version.
                        val sizeCache = resResults.length()
                        for (index in 0 until sizeCache) {
                            val itemCache = resResults.getJSONObject(index)
                            val objectBanner = ObjectBanner()
                            with(objectBanner) {
                                id = itemCache.getInt("id")
                                name = itemCache.getString("name")
                                src = itemCache.getString("src")
                            }
                            mRealmExec.addBanner(objectBanner)
                        }

                        // The new version is saved only after every row has been written. For
                        // example, a reply with version 5 and three results stores three banners
                        // and then 5.
                        MySharedPreferences.putInt(this@SplashScreenActivity, "VERSION_BANNER", resVersion)

                        // The next step starts only after this one has finished writing.
                        getDataCatalog()

                    } else {
                            // Without usable new data, the chain continues on previously cached
                            // data. With nothing cached (version 0), it stops at the dialog
                            // instead, since there would be nothing to show.
                            if (versionCache == 0) showPopupMessage()
                            else getDataCatalog()
                        }

                } catch (e: Exception) {
                    // Also catches JSON parse and type errors from the reply, not just Realm
                    // errors, and applies the same version-0 rule.
                    Log.d(mTAG, "Error Exception getDataCatalog: ${e.localizedMessage}")
                    if (versionCache == 0) showPopupMessage()
                    else getDataCatalog()
                }
            }

            // Called for transport failures such as no connection or a timeout. The same rule
            // applies: continue on cached data or block with the dialog.
            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.d(mTAG, "URLRequest: ${call.request().url()}")
                Log.d(mTAG, "onFailure: ${t.localizedMessage}")
                if (versionCache == 0) showPopupMessage()
                else getDataCatalog()
            }
        })

    }

    /**
     * Second step. It fills both the catalog table and a flattened product-detail table from one
     * reply.
     */
    private fun getDataCatalog() {
        val versionCache = MySharedPreferences.getInt(this, "VERSION_CATALOG")
        val urlRequest = ApiConnection.getCatalog(versionCache)
        urlRequest.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                try {
                    val url = call.request().url().toString()
                    val responseCode = response.code()
                    val resJson = JSONObject(Gson().toJson(response.body()))
                    Log.d(mTAG, " " +
                            "\nURL: $url" +
                            "\nCode: $responseCode" +
                            "\nBody: $resJson"
                    )

                    val responseStatus = resJson.getString("status")
                    if (responseCode == 200 && responseStatus == "success") {
                        val resVersion = resJson.getInt("version")
                        val resResults = resJson.getJSONArray("results")

                        // DELETE DATA CATALOG
                        mRealmExec.clearCatalog()
                        // Product-detail rows are cleared together with the catalog because they
                        // are rebuilt below from the same results.
                        mRealmExec.clearProductDetail()

                        // Every sub_category object must contain both of these keys as arrays. A
                        // missing key throws, which abandons the rest of the loop and skips saving
                        // the version.
                        val listCategory = arrayListOf("home", "industry")
                        val sizeCache = resResults.length()
                        for (i in 0 until sizeCache) {
                            val itemCache = resResults.getJSONObject(i)
                            val objectCatalog = ObjectCatalog()
                            with(objectCatalog) {
                                id = itemCache.getInt("id")
                                name = itemCache.getString("name")
                                image = itemCache.getString("image")
                                // org.json's getString returns the text form of a nested object,
                                // so this field holds the raw sub_category JSON. The nested loop
                                // below parses the same key again as an object.
                                subCategory = itemCache.getString("sub_category")
                            }
                            mRealmExec.addCatalog(objectCatalog)

                            // PRODUCT DETAIL
                            val menuCatalog = itemCache.getString("name")
                            // Produces one ObjectSearchCatalog per model, tagged with the catalog
                            // name and the sub-menu name. For example, an item whose "home" array
                            // has 2 entries with 3 models each and whose "industry" array has 1
                            // entry with 1 model yields 2×3 + 1 = 7 rows.
                            for (j in listCategory.indices) {
                                // The same object is fetched again on each pass over listCategory;
                                // only the array read from it changes.
                                val subCategory = itemCache.getJSONObject("sub_category")
                                val itemCategoryCache = subCategory.getJSONArray(listCategory[j])
                                for (h in 0 until itemCategoryCache.length()) {
                                    val subMenuCatalog = itemCategoryCache.getJSONObject(h).getString("name")
                                    val itemModelCache = itemCategoryCache.getJSONObject(h).getJSONArray("models")
                                    for (m in 0 until itemModelCache.length()) {
                                        val productDetail = itemModelCache.getJSONObject(m)
                                        val productDetailCache = itemModelCache.getJSONObject(m).getJSONObject("product_detail")
                                        val objectSearchCatalog = ObjectSearchCatalog()
                                        with(objectSearchCatalog) {
                                            id = productDetail.getInt("id")
                                            this.menuCatalog = menuCatalog
                                            this.subMenuCatalog = subMenuCatalog
                                            name = productDetail.getString("name")
                                            image = productDetailCache.getString("image")
                                            // The whole product_detail object is kept as JSON
                                            // text, while its image is also copied into its own
                                            // field.
                                            this.productDetail = productDetailCache.toString()
                                        }
                                        mRealmExec.addProductDetail(objectSearchCatalog)
                                    }
                                }
                            }
                        }

                        // The version is saved only after both the catalog rows and all
                        // product-detail rows were written without an exception.
                        MySharedPreferences.putInt(this@SplashScreenActivity, "VERSION_CATALOG", resVersion)

                        getDataServiceCenter()

                    } else {
                            // Uses this step's own cached version, so a first-run failure here
                            // blocks even if the banner step succeeded.
                            if (versionCache == 0) showPopupMessage()
                            else getDataServiceCenter()
                        }

                } catch (e: Exception) {
                    Log.d(mTAG, "Error Exception getDataCatalog: ${e.localizedMessage}")
                    // The log text names the catalog step. The fallback moves on to service
                    // centers.
                    if (versionCache == 0) showPopupMessage()
                    else getDataServiceCenter()
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.d(mTAG, "URLRequest: ${call.request().url()}")
                Log.d(mTAG, "onFailure: ${t.localizedMessage}")
                if (versionCache == 0) showPopupMessage()
                else getDataServiceCenter()
            }
        })

    }

    /**
     * Third step. It stores each region-like parent row plus one item row per entry in its
     * "service_center" array.
     */
    private fun getDataServiceCenter() {
        val versionCache = MySharedPreferences.getInt(this, "VERSION_SERVICE_CENTER")
        val urlRequest = ApiConnection.getServiceCenter(versionCache)
        urlRequest.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                try {
                    val url = call.request().url().toString()
                    val responseCode = response.code()
                    val resJson = JSONObject(Gson().toJson(response.body()))
                    Log.d(mTAG, "onResponse " +
                            "\nURL: $url" +
                            "\nCode: $responseCode" +
                            "\nBody: $resJson"
                    )

                    val responseStatus = resJson.getString("status")
                    if (responseCode == 200 && responseStatus == "success") {
                        val resVersion = resJson.getInt("version")
                        val resResults = resJson.getJSONArray("results")

                        // DELETE SERVICE CENTER
                        mRealmExec.clearServiceCenter()
                        // Both the parent and item tables are emptied before the loop, so rows
                        // from an older version never mix with new ones.
                        mRealmExec.clearServiceCenterItem()

                        val sizeCache = resResults.length()
                        for (index in 0 until sizeCache) {
                            val itemCache = resResults.getJSONObject(index)
                            val objectServiceCenter = ObjectServiceCenter()
                            with(objectServiceCenter) {
                                id = itemCache.getInt("id")
                                name = itemCache.getString("name")
                                // getString returns the text form of the nested array, so the
                                // parent row keeps the raw list as well.
                                serviceCenter = itemCache.getString("service_center")
                            }
                            mRealmExec.addServiceCenter(objectServiceCenter)

                            // The same key is read again as an array, to be expanded into separate
                            // item rows. No parent id is set on those rows here.
                            val serviceCenterItem = itemCache.getJSONArray("service_center")
                            for (i in 0 until serviceCenterItem.length()) {
                                val itemServiceCache = serviceCenterItem.getJSONObject(i)
                                val objectServiceCenterItem = ObjectServiceCenterItem()
                                with(objectServiceCenterItem) {
                                    id = itemServiceCache.getInt("id")
                                    name = itemServiceCache.getString("name")
                                    address = itemServiceCache.getString("address")
                                    // Phone and fax are stored as text through getString, whatever
                                    // their JSON type in the reply.
                                    phoneList = itemServiceCache.getString("phone")
                                    faxList = itemServiceCache.getString("fax")
                                }
                                mRealmExec.addServiceCenterItem(objectServiceCenterItem)
                            }
                        }

                        // Saved only after every parent and item row was added.
                        MySharedPreferences.putInt(this@SplashScreenActivity, "VERSION_SERVICE_CENTER", resVersion)

                        // Proceed to dealers.
                        getDataDealer()

                    } else {
                            if (versionCache == 0) showPopupMessage()
                            else getDataDealer()
                        }

                } catch (e: Exception) {
                    Log.d(mTAG, "Error Exception getDataCatalog: ${e.localizedMessage}")
                    if (versionCache == 0) showPopupMessage()
                    else getDataDealer()
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.d(mTAG, "URLRequest: ${call.request().url()}")
                Log.d(mTAG, "onFailure: ${t.localizedMessage}")
                if (versionCache == 0) showPopupMessage()
                else getDataDealer()
            }
        })

    }

    /**
     * Fourth step. It mirrors the service-center step, using the "dealers" key for both the raw
     * text and the item rows.
     */
    private fun getDataDealer() {
        val versionCache = MySharedPreferences.getInt(this, "VERSION_DEALER")
        val urlRequest = ApiConnection.getDealer(versionCache)
        urlRequest.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                try {
                    val url = call.request().url().toString()
                    val responseCode = response.code()
                    val resJson = JSONObject(Gson().toJson(response.body()))
                    Log.d(mTAG, "onResponse " +
                            "\nURL: $url" +
                            "\nCode: $responseCode" +
                            "\nBody: $resJson"
                    )

                    val responseStatus = resJson.getString("status")
                    if (responseCode == 200 && responseStatus == "success") {
                        val resVersion = resJson.getInt("version")
                        val resResults = resJson.getJSONArray("results")

                        // DELETE DEALER
                        mRealmExec.clearDealer()
                        // Both dealer tables are emptied before inserting, keeping them in step
                        // with the reply.
                        mRealmExec.clearDealerItem()

                        val sizeCache = resResults.length()
                        for (index in 0 until sizeCache) {
                            val itemCache = resResults.getJSONObject(index)
                            val objectDealer = ObjectDealer()
                            with(objectDealer) {
                                id = itemCache.getInt("id")
                                name = itemCache.getString("name")
                                // Holds the raw text of the dealers array, which is expanded again
                                // just below.
                                dealers = itemCache.getString("dealers")
                            }
                            mRealmExec.addDealer(objectDealer)

                            // Each entry becomes its own ObjectDealerItem, built only from its own
                            // fields.
                            val dealerItem = itemCache.getJSONArray("dealers")
                            for (i in 0 until dealerItem.length()) {
                                val itemDealerCache = dealerItem.getJSONObject(i)
                                val objectDealerItem = ObjectDealerItem()
                                with(objectDealerItem) {
                                    id = itemDealerCache.getInt("id")
                                    name = itemDealerCache.getString("name")
                                    address = itemDealerCache.getString("address")
                                    phoneList = itemDealerCache.getString("phone")
                                    faxList = itemDealerCache.getString("fax")
                                }
                                mRealmExec.addDealerItem(objectDealerItem)
                            }
                        }

                        // Saved only after all dealer and item rows were written.
                        MySharedPreferences.putInt(this@SplashScreenActivity, "VERSION_DEALER", resVersion)

                        getDataSpecification()

                    } else {
                            if (versionCache == 0) showPopupMessage()
                            else getDataSpecification()
                        }

                } catch (e: Exception) {
                    Log.d(mTAG, "Error Exception getDataCatalog: ${e.localizedMessage}")
                    if (versionCache == 0) showPopupMessage()
                    else getDataSpecification()
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.d(mTAG, "URLRequest: ${call.request().url()}")
                Log.d(mTAG, "onFailure: ${t.localizedMessage}")
                if (versionCache == 0) showPopupMessage()
                else getDataSpecification()
            }
        })

    }

    /**
     * Fifth step. Unlike the others it writes nothing to Realm and keeps the whole result in
     * preferences.
     */
    private fun getDataSpecification() {
        val versionCache = MySharedPreferences.getInt(this, "VERSION_SPECIFICATION")
        val urlRequest = ApiConnection.getSpecification(versionCache)
        urlRequest.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                try {
                    val url = call.request().url().toString()
                    val responseCode = response.code()
                    val resJson = JSONObject(Gson().toJson(response.body()))
                    Log.d(mTAG, "onResponse " +
                            "\nURL: $url" +
                            "\nCode: $responseCode" +
                            "\nBody: $resJson"
                    )

                    val responseStatus = resJson.getString("status")
                    if (responseCode == 200 && responseStatus == "success") {
                        val resVersion = resJson.getInt("version")
                        // getString returns the text form of whatever "results" holds, so an array
                        // or object is stored as JSON text.
                        val resResults = resJson.getString("results")
                        // The results text is written before its version, and both are written
                        // only on success. On failure the previously stored text stays in place.
                        MySharedPreferences.putString(this@SplashScreenActivity, "RESULT_SPECIFICATION", resResults)
                        MySharedPreferences.putInt(this@SplashScreenActivity, "VERSION_SPECIFICATION", resVersion)

                        getModelMade()

                    } else {
                            if (versionCache == 0) showPopupMessage()
                            else getModelMade()
                        }

                } catch (e: Exception) {
                    // The fallback leads to the last step, getModelMade.
                    Log.d(mTAG, "Error Exception getDataSpecification: " +
                            e.localizedMessage
                    )
                    if (versionCache == 0) showPopupMessage()
                    else getModelMade()
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.d(mTAG, "URLRequest: ${call.request().url()}")
                Log.d(mTAG, "onFailure: ${t.localizedMessage}")
                if (versionCache == 0) showPopupMessage()
                else getModelMade()
            }
        })

    }

    /**
     * Last step. Every outcome except the version-0 dialog ends by opening MainActivity.
     */
    private fun getModelMade() {
        val versionCache = MySharedPreferences.getInt(this, "VERSION_MODEL_MADE")
        val urlRequest = ApiConnection.getModelMade(versionCache)
        urlRequest.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                try {
                    val url = call.request().url().toString()
                    val responseCode = response.code()
                    val resJson = JSONObject(Gson().toJson(response.body()))
                    Log.d(mTAG, "onResponse " +
                            "\nURL: $url" +
                            "\nCode: $responseCode" +
                            "\nBody: $resJson"
                    )

                    val responseStatus = resJson.getString("status")
                    if (responseCode == 200 && responseStatus == "success") {
                        val resVersion = resJson.getInt("version")
                        val resResults = resJson.getJSONArray("results")

                        // DELETE MODEL MADE
                        mRealmExec.clearModelMade()

                        // Each result becomes one ObjectModelMade row. Note that the reply key is
                        // "madein".
                        val sizeCache = resResults.length()
                        for (index in 0 until sizeCache) {
                            val itemCache = resResults.getJSONObject(index)
                            val objectModelMade = ObjectModelMade()
                            with(objectModelMade) {
                                id = itemCache.getInt("id")
                                model = itemCache.getString("model")
                                madeIn = itemCache.getString("madein")
                            }
                            mRealmExec.addModelMade(objectModelMade)
                        }

                        // Saved only after all model rows were added.
                        MySharedPreferences.putInt(this@SplashScreenActivity, "VERSION_MODEL_MADE", resVersion)

                        // Passing true finishes this activity, so pressing back in MainActivity
                        // does not return to the splash screen.
                        newIntent(MainActivity::class.java, true)

                    } else {
                            // Even when this step fails, MainActivity opens as long as model data
                            // was cached before.
                            if (versionCache == 0) showPopupMessage()
                            else newIntent(MainActivity::class.java, true)
                        }

                } catch (e: Exception) {
                    Log.d(mTAG, "Error Exception getDataCatalog: ${e.localizedMessage}")
                    if (versionCache == 0) showPopupMessage()
                    else newIntent(MainActivity::class.java, true)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.d(mTAG, "URLRequest: ${call.request().url()}")
                Log.d(mTAG, "onFailure: ${t.localizedMessage}")
                if (versionCache == 0) showPopupMessage()
                else newIntent(MainActivity::class.java, true)
            }
        })

    }

    /**
     * Uses the same string resource as both title and message. Pressing OK reruns the whole chain
     * from getDataBanner, and steps that already succeeded are requested again with their newly
     * saved versions. A reply that comes after the user left the splash screen shows nothing.
     */
    private fun showPopupMessage() {
        if (isFinishing || isDestroyed) return
        val alertDialog = AlertDialog.Builder(this)
            .setTitle(R.string.error_http_0)
            .setMessage(R.string.error_http_0)
            .setPositiveButton(R.string.all_btn_ok) { _, _ ->
                getDataBanner()
            }
            .create()
        // The dialog cannot be dismissed with back or an outside tap, so OK, and with it a retry,
        // is the only way forward.
        alertDialog.setCancelable(false)
        alertDialog.show()

    }

    /**
     * Starts mClass from this activity. isFinish defaults to false, so the splash screen stays on
     * the back stack unless a caller passes true. Once the user left the splash screen, the
     * chain opens nothing.
     */
    private fun newIntent(mClass: Class<*>, isFinish: Boolean = false) {
        if (isFinishing || isDestroyed) return
        startActivity(Intent(this@SplashScreenActivity, mClass))
        if (isFinish) finish()
    }

}
