/*
 * Builds a fixed list of labelled options chosen by the SEARCH_TYPE extra, shows it in a vertical
 * RecyclerView through OptionsAdapter, and returns the chosen option to the caller as JSON text.
 * One type, the room-index string resource, gives a top-level list of categories, all with value
 * 0. A category name gives that category's rooms, each with its own integer value.
 * setSelectedOption sends the choice back with result code 100 for the top-level list and 101 for
 * any category list, then finishes. The list is rebuilt from the code on every onCreate, and no
 * other state is kept.
 */
package air.kdk.indonesia.view.options

import air.kdk.indonesia.Constants
import air.kdk.indonesia.R
import air.kdk.indonesia.adapter.OptionsAdapter
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import kotlinx.android.synthetic.main.activity_options.*
import org.json.JSONArray
import org.json.JSONObject

class OptionsActivity : AppCompatActivity() {

    private val mTAG = "SetBud ${this.javaClass.simpleName}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_options)

        Log.d(mTAG, "onCreate")

        // SEARCH_TYPE decides three things: the toolbar title, which branch below fills the list,
        // and the result code later sent by setSelectedOption.
        val type = intent.getStringExtra("SEARCH_TYPE")

        tvToolbarTitle.text = type

        // The array starts empty and each branch appends in the order written, so index order
        // follows the code order. If no branch matches, including a null type, the list stays
        // empty.
        val jsonArray = JSONArray()

        // The top-level case is compared with a string resource, so it matches only the text that
        // resource resolves to under the current configuration.
        if (type == getString(R.string.product_selection_room_index)) {
            // Every row is parsed from literal JSON text into an object with a string label and an
            // integer value, the two keys this activity hands to the adapter.
            val json = JSONObject("{\"label\": \"Hotel\",\"value\": 0}")
            jsonArray.put(json)

            val json1 = JSONObject("{\"label\": \"Hospital\",\"value\": 0}")
            jsonArray.put(json1)

            val json2 = JSONObject("{\"label\": \"Operating Room\",\"value\": 0}")
            jsonArray.put(json2)

            val json3 = JSONObject("{\"label\": \"Public Toilet\",\"value\": 0}")
            jsonArray.put(json3)

            val json4 = JSONObject("{\"label\": \"Vessel\",\"value\": 0}")
            jsonArray.put(json4)

            val json5 = JSONObject("{\"label\": \"Home\",\"value\": 0}")
            jsonArray.put(json5)

            val json6 = JSONObject("{\"label\": \"Library\",\"value\": 0}")
            jsonArray.put(json6)

            val json7 = JSONObject("{\"label\": \"Photo Studio\",\"value\": 0}")
            jsonArray.put(json7)

            val json8 = JSONObject("{\"label\": \"School\",\"value\": 0}")
            jsonArray.put(json8)

            val json9 = JSONObject("{\"label\": \"Theater\",\"value\": 0}")
            jsonArray.put(json9)

            // Each label in this top-level list is written exactly like one of the category
            // strings tested below. A label and its branch test must change together, or that
            // category's list comes out empty.
            val json10 = JSONObject("{\"label\": \"Factory\",\"value\": 0}")
            jsonArray.put(json10)

            val json11 = JSONObject("{\"label\": \"Restaurant & Snack Bar\",\"value\": 0}")
            jsonArray.put(json11)

            val json12 = JSONObject("{\"label\": \"Office Building\",\"value\": 0}")
            jsonArray.put(json12)

            val json13 =
                JSONObject("{\"label\": \"Room where poisonous or inflammable gas is produced\",\"value\": 0}")
            jsonArray.put(json13)
        } else if (type == "Hotel") {
            // Within a category, rows may share a label with other categories but carry different
            // values. For example, Kitchen is 15 here, 15 under Hospital and 20 under Restaurant &
            // Snack Bar.
            val json = JSONObject("{\"label\": \"Dance Hall\",\"value\": 8}")
            jsonArray.put(json)

            val json1 = JSONObject("{\"label\": \"Dining Hall\",\"value\": 8}")
            jsonArray.put(json1)

            val json2 = JSONObject("{\"label\": \"Kitchen\",\"value\": 15}")
            jsonArray.put(json2)

            val json3 = JSONObject("{\"label\": \"Hallway\",\"value\": 5}")
            jsonArray.put(json3)

            val json4 = JSONObject("{\"label\": \"Toilet\",\"value\": 5}")
            jsonArray.put(json4)

            val json5 = JSONObject("{\"label\": \"Lavatory\",\"value\": 10}")
            jsonArray.put(json5)

            val json6 = JSONObject("{\"label\": \"Boiler Room\",\"value\": 20}")
            jsonArray.put(json6)

            val json7 = JSONObject("{\"label\": \"Laundry\",\"value\": 15}")
            jsonArray.put(json7)
        } else if (type == "Hospital") {
            val json = JSONObject("{\"label\": \"Waiting Room\",\"value\": 10}")
            jsonArray.put(json)

            val json1 = JSONObject("{\"label\": \"Clinic\",\"value\": 6}")
            jsonArray.put(json1)

            val json2 = JSONObject("{\"label\": \"Ward\",\"value\": 6}")
            jsonArray.put(json2)

            val json3 = JSONObject("{\"label\": \"Bathroom\",\"value\": 5}")
            jsonArray.put(json3)

            val json4 = JSONObject("{\"label\": \"Office\",\"value\": 6}")
            jsonArray.put(json4)

            val json5 = JSONObject("{\"label\": \"Restaurant\",\"value\": 8}")
            jsonArray.put(json5)

            val json6 = JSONObject("{\"label\": \"Kitchen\",\"value\": 15}")
            jsonArray.put(json6)

            val json7 = JSONObject("{\"label\": \"Gallery\",\"value\": 5}")
            jsonArray.put(json7)

            // Toilet is 10 here but 5 under Hotel, so values come from the branch chosen and not
            // from the label.
            val json8 = JSONObject("{\"label\": \"Toilet\",\"value\": 10}")
            jsonArray.put(json8)

            val json9 = JSONObject("{\"label\": \"Boiler Room\",\"value\": 10}")
            jsonArray.put(json9)

            val json10 = JSONObject("{\"label\": \"Laundry\",\"value\": 15}")
            jsonArray.put(json10)
        } else if (type == "Operating Room") {
            // Here the category name also appears as a row label inside its own list, with value
            // 15 instead of the 0 it has in the top-level list.
            val json = JSONObject("{\"label\": \"Operating Room\",\"value\": 15}")
            jsonArray.put(json)

            val json1 = JSONObject("{\"label\": \"Disinfecting Room\",\"value\": 12}")
            jsonArray.put(json1)

            val json2 =
                JSONObject("{\"label\": \"Room for the patients receiving Medical Treatment for the diseases of respiratory organs\",\"value\": 10}")
            jsonArray.put(json2)
        } else if (type == "Public Toilet") {
            // Single-row categories still produce a one-element array, so the screen shows one
            // selectable row.
            val json = JSONObject("{\"label\": \"Public Toilet\",\"value\": 20}")
            jsonArray.put(json)
        } else if (type == "Vessel") {
            val json = JSONObject("{\"label\": \"Passenger Room\",\"value\": 6}")
            jsonArray.put(json)
        } else if (type == "Home") {
            val json = JSONObject("{\"label\": \"Kitchen\",\"value\": 15}")
            jsonArray.put(json)

            val json1 = JSONObject("{\"label\": \"Parlor\",\"value\": 6}")
            jsonArray.put(json1)

            val json2 = JSONObject("{\"label\": \"Living Room\",\"value\": 6}")
            jsonArray.put(json2)
        } else if (type == "Library") {
            val json = JSONObject("{\"label\": \"Reading Room\",\"value\": 6}")
            jsonArray.put(json)
        } else if (type == "Photo Studio") {
            val json = JSONObject("{\"label\": \"Dark Room\",\"value\": 10}")
            jsonArray.put(json)
        } else if (type == "School") {
            val json = JSONObject("{\"label\": \"Laboratory\",\"value\": 6}")
            jsonArray.put(json)

            val json1 = JSONObject("{\"label\": \"Cooking Room\",\"value\": 15}")
            jsonArray.put(json1)

            val json2 = JSONObject("{\"label\": \"Audiotorium\",\"value\": 6}")
            jsonArray.put(json2)

            val json3 = JSONObject("{\"label\": \"Gymnasium\",\"value\": 8}")
            jsonArray.put(json3)

            val json4 = JSONObject("{\"label\": \"Toilet\",\"value\": 12}")
            jsonArray.put(json4)

            val json5 = JSONObject("{\"label\": \"Library\",\"value\": 6}")
            jsonArray.put(json5)

            // Values are plain integers taken unchanged from the literal text.
            val json6 = JSONObject("{\"label\": \"Class Room\",\"value\": 6}")
            jsonArray.put(json6)
        } else if (type == "Theater") {
            val json = JSONObject("{\"label\": \"Audiotorium\",\"value\": 6}")
            jsonArray.put(json)

            val json1 = JSONObject("{\"label\": \"Hallway\",\"value\": 6}")
            jsonArray.put(json1)

            val json2 = JSONObject("{\"label\": \"Smoking Room\",\"value\": 12}")
            jsonArray.put(json2)

            val json3 = JSONObject("{\"label\": \"Toilet\",\"value\": 10}")
            jsonArray.put(json3)

            val json4 = JSONObject("{\"label\": \"Projection Booth\",\"value\": 20}")
            jsonArray.put(json4)

            val json5 = JSONObject("{\"label\": \"Work Room\",\"value\": 6}")
            jsonArray.put(json5)

            val json6 = JSONObject("{\"label\": \"Telephone Switchboard Room\",\"value\": 6}")
            jsonArray.put(json6)
        } else if (type == "Factory") {
            val json = JSONObject("{\"label\": \"Painting Room\",\"value\": 20}")
            jsonArray.put(json)

            val json1 = JSONObject("{\"label\": \"Dynamo Room and Substantion\",\"value\": 20}")
            jsonArray.put(json1)

            val json2 = JSONObject("{\"label\": \"Consider Room\",\"value\": 15}")
            jsonArray.put(json2)

            val json3 = JSONObject("{\"label\": \"Office\",\"value\": 6}")
            jsonArray.put(json3)
        } else if (type == "Restaurant & Snack Bar") {
            val json = JSONObject("{\"label\": \"Restaurant\",\"value\": 6}")
            jsonArray.put(json)

            val json1 = JSONObject("{\"label\": \"Kitchen\",\"value\": 20}")
            jsonArray.put(json1)
        } else if (type == "Office Building") {
            val json = JSONObject("{\"label\": \"Office\",\"value\": 6}")
            jsonArray.put(json)

            val json1 = JSONObject("{\"label\": \"Waiting Room\",\"value\": 10}")
            jsonArray.put(json1)

            val json2 = JSONObject("{\"label\": \"Conference Room\",\"value\": 12}")
            jsonArray.put(json2)

            val json3 = JSONObject("{\"label\": \"Display Room\",\"value\": 10}")
            jsonArray.put(json3)

            val json4 = JSONObject("{\"label\": \"Toilet\",\"value\": 10}")
            jsonArray.put(json4)
        } else if (type == "Room where poisonous or inflammable gas is produced") {
            val json =
                JSONObject("{\"label\": \"Room where poisonous or inflammable gas is produced\",\"value\": 20}")
            jsonArray.put(json)
        }

        // The adapter gets the finished array, so every row has to be added before this point.
        val adapter = OptionsAdapter(jsonArray)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        rvOptions.layoutManager = layoutManager

        rvOptions.adapter = adapter

        addOnClickListener()
    }

    /**
     * One listener object dispatches on the view id. Only ibBack is registered, so only the back
     * button reaches it, and finish returns no result.
     */
    private fun addOnClickListener() {
        val onClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.ibBack -> {
                        finish()
                    }
                }
            }
        }
        ibBack.setOnClickListener(onClickListener)
    }

    /**
     * The method is public, so code that can reach this activity can report a chosen row. The
     * argument is stored whole as JSON text, so a caller gets back both its label and its value.
     */
    fun setSelectedOption(options: JSONObject) {
        // The option is added to the activity's own launching intent, so the returned data also
        // still carries the original SEARCH_TYPE extra.
        intent.putExtra("options", options.toString())

        // The result code is worked out again from the intent extra and not from the local type.
        // For example, SEARCH_TYPE "Hotel" fails this test and returns 101, while the room-index
        // string returns 100.
        if (intent.getStringExtra("SEARCH_TYPE") == getString(R.string.product_selection_room_index)) {
            setResult(Constants.RESULT_CODE_OPTIONS_ROOM_INDEX, intent)
        } else {
            setResult(Constants.RESULT_CODE_OPTIONS_ROOM_TYPE, intent)
        }

        // finish sends the result set above back to the activity that started this one for a
        // result.
        finish()
    }
}
