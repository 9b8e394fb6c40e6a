/*
 * Shows a vertical list of catalog entries built from a JSON array string kept in the companion
 * object. onCreateView parses that string each time the view is made, so it must hold valid array
 * text beforehand. The hosting activity assigns the field directly instead of passing arguments.
 * Every instance reads the same value.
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

class CatalogHomeFragment:Fragment() {

    private val mTAG = "SetBud ${this.javaClass.simpleName}"

    companion object {
        /**
         * Shared by all instances and not saved with the fragment. It must contain JSON array text
         * before onCreateView runs, or the JSONArray constructor throws.
         */
        var mDataString: String = ""
        /**
         * Leaves mDataString untouched, so the caller must set it separately.
         */
        fun newInstance(): CatalogHomeFragment{
            return CatalogHomeFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_sub_menu_catalog, container, false)
        Log.d(mTAG, "onCreateView")

        // Parsed again on every view creation, so a recreated view shows whatever the field holds
        // at that moment.
        val catalogArray = JSONArray(mDataString)
        val catalogAdapter = SubMenuCatalogAdapter(catalogArray)
        val catalogLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rootView.findViewById<RecyclerView>(R.id.rvMenu).layoutManager = catalogLayoutManager
        rootView.findViewById<RecyclerView>(R.id.rvMenu).adapter = catalogAdapter

        return rootView
    }
}
