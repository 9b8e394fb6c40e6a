/*
 * Lets the user search and pick a model record, then hands the chosen model and madeIn back to
 * whoever started this screen. onCreate fills the RecyclerView once from the search box, wires the
 * click and text listeners, and opens the search bar. After that, every text change runs a new
 * upper-cased query through RealmExec and swaps in a fresh OptionsModelMadeAdapter.
 * setSelectedOption ends the flow by setting a result and finishing.
 */
package air.kdk.indonesia.view.warranty_registration.options_model

import air.kdk.indonesia.Constants
import air.kdk.indonesia.R
import air.kdk.indonesia.Utils
import air.kdk.indonesia.adapter.OptionsModelMadeAdapter
import air.kdk.indonesia.database.RealmExec
import air.kdk.indonesia.database.realm_object.ObjectModelMade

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

class OptionsModelActivity : AppCompatActivity() {

    private val mTAG = "SetBud " + javaClass.simpleName
    /**
     * Assigned in onCreate before any listener is attached, so every search that the listeners run
     * can rely on it being set.
     */
    private lateinit var mRealmExec: RealmExec


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_options_model)
        Log.d(mTAG, "onCreate")
        mRealmExec = RealmExec()

        // The query is always upper-cased. On first creation this is whatever the field holds, so
        // the whole list depends on how searchModelMadeList treats that term.
        val searchTerm = findViewById<View>(R.id.searchBar).findViewById<EditText>(R.id.etSearch).text.toString().toUpperCase()
        val modelMadeList = mRealmExec.searchModelMadeList(searchTerm)
        // A null result leaves the RecyclerView with no adapter or layout manager, so the list
        // stays empty.
        modelMadeList?.let {
            val adapter = OptionsModelMadeAdapter(modelMadeList)
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvOptionsModel).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvOptionsModel).adapter = adapter
        }

        addOnClickListener()
        addTextChangedListener()

        // Passing false reveals the search row, hides its collapsed form, focuses the field and
        // shows the soft keyboard.
        handleSearchBar(false)
    }



    //region Handle onclick listener
    private fun addOnClickListener() {
        val listener = View.OnClickListener { view ->
            when (view.id) {

                R.id.ibBack -> {
                    finish()
                }

                R.id.ivClear -> {
                    // Emptying the text fires onTextChanged, which re-runs the search with an
                    // empty term. Clearing therefore also refreshes the list.
                    handleSearchBar(true)
                }

                else -> {}

            }//end when
        }
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(listener)
        findViewById<View>(R.id.searchBar).findViewById<ImageView>(R.id.ivClear).setOnClickListener(listener)
    }//end addOnClickListener


    private fun addTextChangedListener() {
        val listener = object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            // Each keystroke builds a new adapter and layout manager rather than updating the
            // existing ones.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    val searchTerm = findViewById<View>(R.id.searchBar).findViewById<EditText>(R.id.etSearch).text.toString().toUpperCase()
                    val searchList = mRealmExec.searchModelMadeList(searchTerm)
                    searchList?.let {
                        Log.d(mTAG, "searchList: " + searchList.size)
                        val adapter = OptionsModelMadeAdapter(searchList)
                        val layoutManager = LinearLayoutManager(this@OptionsModelActivity, LinearLayoutManager.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.rvOptionsModel).layoutManager = layoutManager
                        findViewById<RecyclerView>(R.id.rvOptionsModel).adapter = adapter
                    }
                } catch (ex: Exception) {
                    Log.d(mTAG, "Error Exception addInputTextListener: " + ex.message)
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        }
        findViewById<View>(R.id.searchBar).findViewById<EditText>(R.id.etSearch).addTextChangedListener(listener)

    }//end addTextChangedListener




    /**
     * true only empties the text field and leaves visibility unchanged. false does the
     * show-and-focus work.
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

    fun setSelectedOption(objectModelMade: ObjectModelMade) {
        // The values are put on the intent this activity was started with, and that same intent is
        // returned as the result data.
        intent.putExtra("MODEL", objectModelMade.model)
        intent.putExtra("MADE_IN", objectModelMade.madeIn)
        // The caller reads this as result code 102, with extras "MODEL" and "MADE_IN".
        setResult(Constants.RESULT_CODE_OPTIONS_MODEL_MADE, intent)
        finish()
    }


}//end class
