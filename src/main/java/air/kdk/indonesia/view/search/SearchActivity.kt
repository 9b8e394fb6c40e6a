/*
 * Searches products by typed text and lists the matches. onCreate builds a RealmExec, titles the
 * toolbar from the SEARCH_TYPE extra, wires the back and clear buttons and a text watcher, then
 * opens the search bar for input. On every text change the watcher upper-cases the field, hides
 * the result list and, when the text is not empty, asks mRealmExec.searchProductDetailList for
 * matches and shows them through a new CatalogSearchAdapter. Clearing empties the field, which
 * fires the watcher again and leaves the list hidden.
 */
package air.kdk.indonesia.view.search

import air.kdk.indonesia.R
import air.kdk.indonesia.Utils
import air.kdk.indonesia.adapter.CatalogSearchAdapter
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
import android.widget.TextView

class SearchActivity : AppCompatActivity() {

    /**
     * Log tag is "SetBud " followed by the runtime class's simple name, here "SetBud
     * SearchActivity".
     */
    private val mTAG = "SetBud " + javaClass.simpleName
    private lateinit var mRealmExec: RealmExec
    /**
     * Holds the SEARCH_TYPE extra and is only used to build the toolbar title.
     */
    private var mSearchType: String = ""

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        Log.d(mTAG, "onCreate")
        mRealmExec = RealmExec()

        mSearchType = intent.getStringExtra("SEARCH_TYPE")
        // With an extra of "X" the title reads "Search X".
        findViewById<TextView>(R.id.tvToolbarTitle).text = "Search $mSearchType"
        addOnClickListener()
        addTextChangedListener()

        // Passing false opens the input half of the search bar and focuses it, after both
        // listeners are attached.
        handleSearchBar(false)
    }

    private fun addOnClickListener() {
        val onClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Back closes the screen and clear hands off to handleSearchBar(true); any other
                // id is ignored.
                when (v!!.id) {
                    R.id.ibBack -> {
                        finish()
                    }
                    R.id.ivClear -> {
                        handleSearchBar(true)
                    }
                }
            }
        }
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(onClickListener)
        findViewById<View>(R.id.searchBar).findViewById<ImageView>(R.id.ivClear).setOnClickListener(onClickListener)
    }

    private fun addTextChangedListener() {
        val et = findViewById<View>(R.id.searchBar)!!.findViewById<EditText>(R.id.etSearch)!!
        et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    // The query is read back from the field instead of from s, and upper-cased
                    // with the default locale, so "tv" is searched as "TV".
                    val inputText = findViewById<View>(R.id.searchBar)!!.findViewById<EditText>(R.id.etSearch)!!.text.toString().toUpperCase()
                    // Hiding first means an empty query, a null result or a thrown exception all
                    // leave the list hidden.
                    findViewById<RecyclerView>(R.id.rvSearch).visibility = View.GONE
                    if(inputText != ""){
                        val searchList = mRealmExec.searchProductDetailList(inputText)
                        searchList?.let {
                            Log.d(mTAG, "searchList: ${searchList.size}")
                            // A new adapter and layout manager are built on every change rather
                            // than updating the existing ones.
                            val adapter = CatalogSearchAdapter(searchList)
                            val layoutManager = LinearLayoutManager(this@SearchActivity, LinearLayoutManager.VERTICAL, false)
                            findViewById<RecyclerView>(R.id.rvSearch).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rvSearch).layoutManager = layoutManager
                            findViewById<RecyclerView>(R.id.rvSearch).adapter = adapter
                        }
                    }
                } catch (e: Exception) {
                    // Failures are only logged, and the watcher runs again on the next keystroke.
                    Log.d(mTAG, "Error Exception addInputTextListener: " + e.message)
                }
            }
        })
    }

    private fun handleSearchBar(isClear: Boolean) {
        if (isClear) {
            // Setting empty text triggers onTextChanged, whose empty-input path hides the results
            // without querying.
            findViewById<View>(R.id.searchBar)!!.findViewById<EditText>(R.id.etSearch)!!.setText("")
        } else {
            // Swaps the search bar from its collapsed layout to its input layout, then focuses the
            // field and calls Utils.softKeyboard with true.
            findViewById<View>(R.id.searchBar)!!.findViewById<RelativeLayout>(R.id.rlSearchVisible)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.searchBar)!!.findViewById<LinearLayout>(R.id.llSearchInvisible).visibility = View.GONE
            findViewById<View>(R.id.searchBar)!!.findViewById<EditText>(R.id.etSearch)!!.requestFocus()
            Utils.softKeyboard(this, true)
        }
    }

}
