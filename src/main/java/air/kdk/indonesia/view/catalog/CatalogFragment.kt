/*
 * Builds the catalog menu from the categories stored in Realm. Each record is copied into a
 * JSONObject with name, image and subCategory, a fixed Formula entry is appended, and the
 * resulting JSONArray feeds MenuCatalogAdapter in a vertical RecyclerView. Tapping the search bar
 * opens SearchActivity with the catalog title as its search type. The Realm helper is created in
 * onCreateView, so the lateinit field can only be used after that point.
 */
package air.kdk.indonesia.view.catalog

import air.kdk.indonesia.R
import air.kdk.indonesia.adapter.MenuCatalogAdapter
import air.kdk.indonesia.database.RealmExec
import air.kdk.indonesia.database.realm_object.ObjectCatalog
import air.kdk.indonesia.view.search.SearchActivity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.realm.RealmResults

import org.json.JSONArray
import org.json.JSONObject

/**
 * Using to show list menu catalog
 * */
class CatalogFragment : Fragment() {
    private val mTAG = "SetBud " + CatalogFragment::class.java.simpleName
    /**
     * Variable from RealmDatabase where transaction can be executed
     * */
    private lateinit var mRealmExec: RealmExec

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_catalog, container, false)
        Log.d(mTAG, "onCreateView")
        mRealmExec = RealmExec()

        // A null result skips the whole list setup, Formula entry included, and leaves the
        // RecyclerView without a layout manager or adapter. An empty result still shows Formula
        // alone; two stored categories give three rows, with Formula last.
        val results: RealmResults<ObjectCatalog>? = mRealmExec.getCatalogList()
        if (results != null) {
            val jSubArray = JSONArray()
            for (i in 0 until results.size) {
                val data: ObjectCatalog = results[i]!!

                val jSubObject = JSONObject()
                jSubObject.put("name", data.name)
                jSubObject.put("image", data.image)
                jSubObject.put("subCategory", data.subCategory)

                jSubArray.put(jSubObject)
            }

            // Extra fixed entry appended after the stored categories
            val jSubObject = JSONObject()
            jSubObject.put("name", "Formula")
            jSubObject.put("image", "")
            jSubObject.put("subCategory", "")
            jSubArray.put(jSubObject)

            val menuCatalogAdapter = MenuCatalogAdapter(jSubArray)

            // Uses the fragment's context, which is available here because onCreateView runs while
            // the fragment is attached.
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            view.findViewById<RecyclerView>(R.id.rvCatalog).setLayoutManager(linearLayoutManager)
            view.findViewById<RecyclerView>(R.id.rvCatalog).setAdapter(menuCatalogAdapter)
        }
        // The search bar listener is attached whether or not any catalog data loaded.
        addOnClickListener(view)
        return view
    }

    /**
     * Provide OnClickListener for user interaction
     * */
    private fun addOnClickListener(view: View) {
        val listener = object : View.OnClickListener {
            override fun onClick(v: View) {
                if (v.id == R.id.searchBar) {
                    val intent: Intent = Intent(view.context, SearchActivity::class.java)
                    // The search type is the localized catalog title text, so its value follows
                    // the device language.
                    intent.putExtra("SEARCH_TYPE", getString(R.string.title_catalog))
                    startActivity(intent)
                }
            }
        }
        view.findViewById<View>(R.id.searchBar).setOnClickListener(listener)
    }

    companion object {
        /**
         * Returns a fresh fragment with no arguments bundle; all data is read from Realm in
         * onCreateView.
         */
        fun newInstance(): CatalogFragment {
            return CatalogFragment()
        }
    }
}
