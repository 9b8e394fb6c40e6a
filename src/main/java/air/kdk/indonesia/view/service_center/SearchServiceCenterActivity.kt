/*
 * Searches service centers by typed text and lists the matches, and is started from the search bar
 * of ServiceCenterFragment. onCreate builds a RealmExec, wires the back and clear buttons and a
 * text watcher, then opens the search bar for input. On every change the watcher upper-cases the
 * field text, hides the list and, for non-empty text, passes it to
 * mRealmExec.searchServiceCenterItemList, showing a non-null result through a new
 * ServiceCenterSearchAdapter. The clear button empties the field, which reruns the watcher with
 * empty text.
 */
package air.kdk.indonesia.view.service_center

import air.kdk.indonesia.R
import air.kdk.indonesia.Utils
import air.kdk.indonesia.adapter.ServiceCenterSearchAdapter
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

class SearchServiceCenterActivity : AppCompatActivity() {

    /**
     * Resolves to "SetBud SearchServiceCenterActivity" at runtime.
     */
    private val mTAG = "SetBud " + javaClass.simpleName
    private lateinit var mRealmExec: RealmExec

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_service_center)
        Log.d(mTAG, "onCreate")
        mRealmExec = RealmExec()

        // No intent extra is read here; both listeners are attached before the bar is opened.
        addOnClickListener()
        addTextChangedListener()

        // False selects the open-and-focus branch of handleSearchBar, not the clear branch.
        handleSearchBar(false)
    }

    private fun addOnClickListener() {
        val onClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // ibBack finishes the activity and ivClear clears the query; other ids do nothing.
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
        // Both the searchBar and etSearch lookups are forced non-null, so a layout without them
        // fails here during onCreate.
        val et = findViewById<View>(R.id.searchBar)!!.findViewById<EditText>(R.id.etSearch)!!
        et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    // Uses the field's current text instead of s; default-locale upper-casing
                    // turns "jakarta" into "JAKARTA" before the query.
                    val inputText = findViewById<View>(R.id.searchBar)!!.findViewById<EditText>(R.id.etSearch)!!.text.toString().toUpperCase()
                    // Done before any check, so empty text, a null list or a thrown exception
                    // leaves no stale results on screen.
                    findViewById<RecyclerView>(R.id.rvSearch).visibility = View.GONE
                    if(inputText != ""){
                        val searchList = mRealmExec.searchServiceCenterItemList(inputText)
                        searchList?.let {
                            Log.d(mTAG, "searchList: ${searchList.size}")
                            // Each keystroke replaces the adapter and layout manager wholesale.
                            val adapter = ServiceCenterSearchAdapter(searchList)
                            val layoutManager = LinearLayoutManager(this@SearchServiceCenterActivity, LinearLayoutManager.VERTICAL, false)
                            findViewById<RecyclerView>(R.id.rvSearch).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rvSearch).layoutManager = layoutManager
                            findViewById<RecyclerView>(R.id.rvSearch).adapter = adapter
                        }
                    }
                } catch (e: Exception) {
                    // Caught exceptions are logged at debug level and otherwise dropped.
                    Log.d(mTAG, "Error Exception addInputTextListener: " + e.message)
                }
            }
        })
    }

    private fun handleSearchBar(isClear: Boolean) {
        if (isClear) {
            // Emptying the text fires onTextChanged, whose empty-input branch only hides the list.
            findViewById<View>(R.id.searchBar)!!.findViewById<EditText>(R.id.etSearch)!!.setText("")
        } else {
            // Shows the expanded input layout, hides the collapsed one, focuses the field and
            // calls Utils.softKeyboard with true.
            findViewById<View>(R.id.searchBar)!!.findViewById<RelativeLayout>(R.id.rlSearchVisible)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.searchBar)!!.findViewById<LinearLayout>(R.id.llSearchInvisible).visibility = View.GONE
            findViewById<View>(R.id.searchBar)!!.findViewById<EditText>(R.id.etSearch)!!.requestFocus()
            Utils.softKeyboard(this, true)
        }
    }

}
