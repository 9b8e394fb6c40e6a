/*
 * Shows a vertical list of catalog entries parsed from a JSON array string stored in the companion
 * object. It works the same way as the home tab, with one difference: newInstance can store the
 * data itself before returning a fragment. Because the field is static, whichever caller writes
 * last decides what every instance shows the next time its view is created.
 */
package air.kdk.indonesia.view.catalog.sub_menu_catalog

import air.kdk.indonesia.R
import air.kdk.indonesia.adapter.SubMenuCatalogAdapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import org.json.JSONArray

class CatalogIndustryFragment:Fragment() {

    private val mTAG = "SetBud ${this.javaClass.simpleName}"
    companion object {

        /**
         * One value for the whole class, overwritten by newInstance and by direct assignment from
         * the activity.
         */
        var mDataString: String = ""

        /**
         * Stores the string before constructing the fragment, so the data is in place by the time
         * onCreateView reads it.
         */
        fun newInstance(dataString: String): CatalogIndustryFragment{
            mDataString = dataString
            return CatalogIndustryFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        val rootView = inflater.inflate(R.layout.fragment_sub_menu_catalog, container, false)
        Log.d(mTAG, "onCreateView")

        // Throws JSONException if the stored text is not a JSON array, for example when neither
        // setter ran.
        val catalogArray = JSONArray(mDataString)
        val catalogAdapter = SubMenuCatalogAdapter(catalogArray)
        val catalogLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rootView.findViewById<RecyclerView>(R.id.rvMenu).layoutManager = catalogLayoutManager
        rootView.findViewById<RecyclerView>(R.id.rvMenu).adapter = catalogAdapter

        return rootView
    }
}
