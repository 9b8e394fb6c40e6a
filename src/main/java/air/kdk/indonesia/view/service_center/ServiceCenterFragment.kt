/*
 * Shows the list of service centers and opens the service center search. onCreateView inflates the
 * layout, reads mRealmExec.getServiceCenterList, turns each item into a JSON object for
 * MenuServiceCenterAdapter and attaches it to rvServiceCenter, then wires the search bar. A tap on
 * the search bar starts SearchServiceCenterActivity.
 */
package air.kdk.indonesia.view.service_center

import air.kdk.indonesia.R
import air.kdk.indonesia.adapter.MenuServiceCenterAdapter
import air.kdk.indonesia.database.RealmExec

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import org.json.JSONArray
import org.json.JSONObject

class ServiceCenterFragment : Fragment() {

    /**
     * Evaluates to "SetBud ServiceCenterFragment".
     */
    private val mTAG = "SetBud " + javaClass.simpleName
    /**
     * Created anew on every onCreateView call.
     */
    private lateinit var mRealmExec: RealmExec

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(mTAG, "onCreateView")
        val view: View = inflater.inflate(R.layout.fragment_service_center, container, false)
        mRealmExec = RealmExec()

        val serviceCenterList = mRealmExec.getServiceCenterList()
        // When the list is null, rvServiceCenter gets neither adapter nor layout manager and stays
        // empty.
        serviceCenterList?.let {
            val menuJSONArray = JSONArray()
            for(serviceCenterItem in serviceCenterList){
                // Each item becomes one object with keys "name" and "serviceCenter", so three
                // items give a three-element array in list order.
                val serviceCenterObj = JSONObject()
                serviceCenterObj.put("name", serviceCenterItem.name)
                serviceCenterObj.put("serviceCenter", serviceCenterItem.serviceCenter)
                menuJSONArray.put(serviceCenterObj)
            }
            val adapter = MenuServiceCenterAdapter(menuJSONArray)
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            view.findViewById<RecyclerView>(R.id.rvServiceCenter).layoutManager = layoutManager
            view.findViewById<RecyclerView>(R.id.rvServiceCenter).adapter = adapter
        }

        // Takes the inflated view, since the fragment's own getView is not yet set while
        // onCreateView runs.
        addOnClickListener(view)

        return view
    }

    private fun addOnClickListener(view: View){
        val onClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is attached to the searchBar view, whose click starts the search
                // screen; any other id does nothing.
                when (v!!.id) {
                    R.id.searchBar -> {
                        // Launches the search screen with the clicked root view's context.
                        startActivity(Intent(view.context, SearchServiceCenterActivity::class.java))
                    }
                }
            }
        }
        view.findViewById<View>(R.id.searchBar).setOnClickListener(onClickListener)
    }

    companion object {
        /**
         * Returns a new fragment with no arguments bundle.
         */
        fun newInstance(): ServiceCenterFragment{
            return ServiceCenterFragment()
        }
    }


}
