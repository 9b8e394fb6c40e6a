/*
 * Live dealer search. Each edit of the query field rebuilds the result list from RealmExec.
 * onCreate sets up the back and clear buttons and the text watcher, then calls
 * handleSearchBar(false), which swaps the search bar into edit mode, focuses the field and opens
 * the keyboard. The clear button empties the field. That empty text fires the watcher again, which
 * hides the results, so clearing and typing share one path.
 */
package air.kdk.indonesia.view.dealer

import air.kdk.indonesia.R
import air.kdk.indonesia.Utils
import air.kdk.indonesia.adapter.DealerSearchAdapter
import air.kdk.indonesia.database.RealmExec

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

class SearchDealerActivity : AppCompatActivity() {

    private val mTAG = "SetBud ${this.javaClass.simpleName}"

    /**
     * Created in onCreate before the text watcher is attached, so it is ready before any
     * keystroke.
     */
    private lateinit var mRealmExec: RealmExec

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_dealer)
        Log.d(mTAG, "onCreate")

        mRealmExec = RealmExec()
        addOnClickListener()
        addTextChangedListener()
        // Called last so the field can take focus once the listeners are in place.
        handleSearchBar(false)
    }

    private fun addOnClickListener() {
        val listener = object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.ibBack -> {
                        finish()
                    }

                    R.id.ivClear -> {
                        handleSearchBar(true)
                    }
                }
            }
        }
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(listener)
        val searchBar = findViewById<View>(R.id.searchBar)
        searchBar.findViewById<ImageView>(R.id.ivClear).setOnClickListener(listener)
    }

    private fun addTextChangedListener() {
        val searchBar = findViewById<View>(R.id.searchBar).findViewById<EditText>(R.id.etSearch)

        searchBar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Runs on every change to the text. It reads the field again, uppercases it (so "ab"
            // becomes "AB"), hides the list, and then, only for non-empty text with a non-null
            // result, builds a new adapter and shows the list.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    //get string search
                    val queryTextThis = findViewById<View>(R.id.searchBar).findViewById<EditText>(R.id.etSearch).text.toString().toUpperCase()

                    //reset rv
                    findViewById<RecyclerView>(R.id.rvSearch).visibility = View.GONE

                    // An empty query, including the one produced by the clear button, leaves the
                    // list hidden.
                    if (queryTextThis != "") {
                        //get search list
                        val searchList = mRealmExec.searchDealerItemList(queryTextThis)

                        if (searchList != null) {
                            Log.d(mTAG, "searchList: ${searchList.size}")
                            val resultSearchAdapter = DealerSearchAdapter(searchList)
                            // Qualified with the activity because inside the anonymous TextWatcher
                            // a plain this would refer to the watcher.
                            val resultSearchLayoutManager = LinearLayoutManager(this@SearchDealerActivity, RecyclerView.VERTICAL, false)
                            findViewById<RecyclerView>(R.id.rvSearch).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rvSearch).layoutManager = resultSearchLayoutManager
                            findViewById<RecyclerView>(R.id.rvSearch).adapter = resultSearchAdapter
                        }
                    }

                } catch (e: Exception) {
                    // Any failure while searching is only logged, and the list stays hidden
                    // because it was set to GONE at the start.
                    Log.d(mTAG, "Error Exception addInputTextListener: " + e.message)
                }
            }
        })
    }

    /**
     * With true, empties the field and lets the text watcher reset the results. With false, shows
     * the editable bar, hides the placeholder layout, focuses the field and opens the soft
     * keyboard.
     */
    private fun handleSearchBar(clear: Boolean) {
        if (clear) {
            findViewById<View>(R.id.searchBar).findViewById<EditText>(R.id.etSearch).setText("")
        } else {
            findViewById<View>(R.id.searchBar).findViewById<RelativeLayout>(R.id.rlSearchVisible).visibility = View.VISIBLE
            findViewById<View>(R.id.searchBar).findViewById<LinearLayout>(R.id.llSearchInvisible).visibility = View.GONE

            findViewById<View>(R.id.searchBar).findViewById<EditText>(R.id.etSearch).requestFocus()
            Utils.softKeyboard(this, true)
        }
    }
}
