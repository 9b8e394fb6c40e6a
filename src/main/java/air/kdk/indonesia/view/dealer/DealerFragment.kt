/*
 * Lists the main dealer groups read from the local Realm database in a vertical RecyclerView. Each
 * result row is copied into a JSON object with its name and dealers, and the resulting array is
 * handed to MenuDealerAdapter. Tapping the search bar opens SearchDealerActivity.
 */
package air.kdk.indonesia.view.dealer

import air.kdk.indonesia.R
import air.kdk.indonesia.adapter.MenuDealerAdapter
import air.kdk.indonesia.database.RealmExec
import air.kdk.indonesia.database.realm_object.ObjectDealer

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

class DealerFragment: Fragment() {

    private val mTAG = "SetBud ${this.javaClass.simpleName}"

    /**
     * Recreated on every onCreateView, so each view gets its own instance.
     */
    private lateinit var mRealmExec: RealmExec

    companion object{
        fun newInstance(): DealerFragment{
            return DealerFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(mTAG, "onCreateView")
        val rootView = inflater.inflate(R.layout.fragment_dealer, container, false)
        mRealmExec = RealmExec()

        //region    MAIN DEALER
        val dealerList: RealmResults<ObjectDealer>? = mRealmExec.getDealerList()
        // When the query returns null, no adapter is attached and the list stays empty, while the
        // search bar still works.
        if (dealerList != null) {
            val dealerArray = JSONArray()
            // Copies each row into plain JSON so the adapter does not hold Realm objects. For
            // example, two rows give an array of two objects, each with "name" and "dealers".
            for(i in 0 until dealerList.size){
                val dealer = dealerList[i]!!
                val item = JSONObject()
                item.put("name", dealer.name)
                item.put("dealers", dealer.dealers)
                dealerArray.put(item)
            }

            val menuDealerAdapter = MenuDealerAdapter(dealerArray)
            val menuLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rootView.findViewById<RecyclerView>(R.id.rvDealer).layoutManager = menuLayoutManager
            rootView.findViewById<RecyclerView>(R.id.rvDealer).adapter = menuDealerAdapter
        }
        //endregion

        //region    SETTING INTENT
        addOnClickListener(rootView)

        return rootView
    }

    /**
     * Takes rootView because the listener is attached to a view inside the fragment's layout
     * rather than an activity-level view.
     */
    private fun addOnClickListener(rootView: View){
        val listener = object : View.OnClickListener{
            override fun onClick(v: View) {
                when(v.id){
                    R.id.searchBar -> {
                        // Uses rootView's context so the intent can be built without needing the
                        // fragment's own context at click time.
                        val intent = Intent(rootView.context, SearchDealerActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        }
        rootView.findViewById<View>(R.id.searchBar).setOnClickListener(listener)
    }
}
