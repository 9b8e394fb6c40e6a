/*
 * Lets the user pick a room index and estimate a required air volume. On creation it shows the
 * Hotel / Dance Hall default with factor 8. It then reads the first entry of a JSON array stored
 * under RESULT_SPECIFICATION in shared preferences and loads that entry's src image into the
 * specification view. Tapping the room index opens OptionsActivity for a result, and the label
 * that comes back sets the index's default room type text and the factor mValue; tapping the room
 * type opens that index's list, and the room type picked sets its own factor. The calculate button
 * multiplies length, width, height and mValue, and tapping the image opens it full size with its URL.
 */
package air.kdk.indonesia.view.catalog.formula

import air.kdk.indonesia.Constants
import air.kdk.indonesia.MySharedPreferences
import air.kdk.indonesia.R
import air.kdk.indonesia.view.options.OptionsActivity
import air.kdk.indonesia.view.scale_image_view.ScaleImageViewActivity
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import org.json.JSONArray
import org.json.JSONObject

class ProductSelectionFragment : Fragment() {
    private val mTAG = "SetBud ${this::class.java.simpleName}"

    /**
     * Multiplier for the volume calculation, set to 8 for the default Hotel index and replaced by
     * the factor of each picked label.
     */
    private var mValue: Int = 0
    /**
     * Full image URL. It stays empty unless the stored entry has a src field, and it is sent as
     * PATH when the image is tapped.
     */
    private var mSrcSpecification: String = ""

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_sub_menu_product_selection, container, false)
        Log.d(mTAG, "onCreateView")

        // default
        view.findViewById<TextView>(R.id.tvRoomIndex).text = "Hotel"
        view.findViewById<TextView>(R.id.tvRoomType).text = "Dance Hall"
        // Must agree with the Hotel branch of onActivityResult, which sets the same text and
        // factor.
        mValue = 8

        val result = MySharedPreferences.getString(view.context, "RESULT_SPECIFICATION")
        // JSONArray throws on text that is not a JSON array, and getJSONObject(0) throws on an
        // empty array, so this view needs the stored value to hold at least one object.
        val jsonArray = JSONArray(result)
        val jsonObject = jsonArray.getJSONObject(0)

        // Without src, the image keeps its layout visibility and mSrcSpecification stays empty.
        if (jsonObject.has("src")) {
            mSrcSpecification = "https://catalog-service.example/${jsonObject.getString("src")}"
            view.findViewById<ImageView>(R.id.ivSpecification).visibility = View.VISIBLE
            Glide.with(view.context)
                .load(mSrcSpecification)
                .into(view.findViewById<ImageView>(R.id.ivSpecification))
        }

        addOnClickListener(view)

        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result code 100 carries the picked room index as a JSON string in the options extra, and
        // its label field drives the branches below; 101 carries the picked room type with its
        // label and factor value.
        if(resultCode == Constants.RESULT_CODE_OPTIONS_ROOM_INDEX){
            val picked = data?.getStringExtra("options")
            val options = JSONObject(picked)
            val label = options.getString("label")
            view!!.findViewById<TextView>(R.id.tvRoomIndex).text = label

            // Each listed label sets the room type text and the factor. A label not listed
            // changes only the index text and keeps the previous type and factor.
            when(label) {
                "School" -> {
                    view!!.findViewById<TextView>(R.id.tvRoomType).text = "Laboratory"
                    mValue = 6
                }
                "Vessel" -> {
                    view!!.findViewById<TextView>(R.id.tvRoomType).text = "Passenger Room"
                    mValue = 6
                }
                "Hospital" -> {
                    view!!.findViewById<TextView>(R.id.tvRoomType).text = "Waiting Room"
                    mValue = 10
                }
                "Home" -> {
                    view!!.findViewById<TextView>(R.id.tvRoomType).text = "Kitchen"
                    mValue = 15
                }
                "Hotel" -> {
                    view!!.findViewById<TextView>(R.id.tvRoomType).text = "Dance Hall"
                    mValue = 8
                }
                "Theater" -> {
                    view!!.findViewById<TextView>(R.id.tvRoomType).text = "Audiotorium"
                    mValue = 6
                }
                "Office Building" -> {
                    view!!.findViewById<TextView>(R.id.tvRoomType).text = "Office"
                    mValue = 6
                }
                "Factory" -> {
                    view!!.findViewById<TextView>(R.id.tvRoomType).text = "Painting Room"
                    mValue = 20
                }
                "Operating Room" -> {
                    view!!.findViewById<TextView>(R.id.tvRoomType).text = "Operating Room"
                    mValue = 15
                }
                "Room where poisonous or inflammable gas is produced" -> {
                    view!!.findViewById<TextView>(R.id.tvRoomType).text = "Room where poisonous or inflammable gas is produced"
                    mValue = 20
                }
                "Photo Studio" -> {
                    view!!.findViewById<TextView>(R.id.tvRoomType).text = "Dark Room"
                    mValue = 10
                }
                "Public Toilet" -> {
                    view!!.findViewById<TextView>(R.id.tvRoomType).text = "Public Toilet"
                    mValue = 20
                }
                "Restaurant & Snack Bar" -> {
                    view!!.findViewById<TextView>(R.id.tvRoomType).text = "Restaurant"
                    mValue = 6
                }
                "Library" -> {
                    view!!.findViewById<TextView>(R.id.tvRoomType).text = "Reading Room"
                    mValue = 6
                }
            }
        }else if(resultCode == Constants.RESULT_CODE_OPTIONS_ROOM_TYPE){
            Log.d(mTAG, "resultCode TYPE")
            val options = JSONObject(data?.getStringExtra("options"))
            view!!.findViewById<TextView>(R.id.tvRoomType).text = options.getString("label")
            mValue = options.getInt("value")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addOnClickListener(rootView: View) {
        val onClick = View.OnClickListener {
            when (it.id) {
                R.id.tvRoomIndex -> {
                    val intent = Intent(rootView.context, OptionsActivity::class.java)
                    intent.putExtra("SEARCH_TYPE", getString(R.string.product_selection_room_index))
                    // The reply is matched in onActivityResult by resultCode, not by this request
                    // code.
                    startActivityForResult(intent, 100)
                }
                R.id.tvRoomType -> {
                    val intent = Intent(rootView.context, OptionsActivity::class.java)
                    intent.putExtra("SEARCH_TYPE", view!!.findViewById<TextView>(R.id.tvRoomIndex).text)
                    startActivityForResult(intent, 101)
                }
                R.id.btnCalculate -> {
                    // The result text is made visible on every press, showing either the volume or
                    // the incomplete-data message.
                    view!!.findViewById<TextView>(R.id.tvCalculate).visibility = View.VISIBLE
                    if(view!!.findViewById<EditText>(R.id.etRoomLength).text.isNotEmpty()
                        && view!!.findViewById<EditText>(R.id.etRoomWidth).text.isNotEmpty()
                        && view!!.findViewById<EditText>(R.id.etRoomHeight).text.isNotEmpty()){
                        // The fields are only checked for being non-empty; toInt throws
                        // NumberFormatException on text that is not a whole number.
                        val rl = view!!.findViewById<EditText>(R.id.etRoomLength).text.toString().toInt()
                        val rw = view!!.findViewById<EditText>(R.id.etRoomWidth).text.toString().toInt()
                        val rh = view!!.findViewById<EditText>(R.id.etRoomHeight).text.toString().toInt()

                        // Example: length 5, width 4 and height 3 with the default factor 8 give 5
                        // × 4 × 3 × 8 = 480.
                        val result  = rl * rw * rh * mValue
                        view!!.findViewById<TextView>(R.id.tvCalculate).text = "Kebutuhan Air Volume Anda = $result"

                    }else{
                        // Shown when any one of the three fields is empty; no partial result is
                        // computed.
                        view!!.findViewById<TextView>(R.id.tvCalculate).text = "Data tidak lengkap"
                    }
                }
                R.id.ivSpecification -> {
                    val intent = Intent(rootView.context, ScaleImageViewActivity::class.java)
                    intent.putExtra("TITLE", getString(R.string.product_selection_table_Specification))
                    // Empty when the stored entry had no src.
                    intent.putExtra("PATH", mSrcSpecification)
                    startActivity(intent)
                }
            }
        }
        rootView.findViewById<TextView>(R.id.tvRoomIndex).setOnClickListener(onClick)
        rootView.findViewById<TextView>(R.id.tvRoomType).setOnClickListener(onClick)
        rootView.findViewById<Button>(R.id.btnCalculate).setOnClickListener(onClick)
        rootView.findViewById<ImageView>(R.id.ivSpecification).setOnClickListener(onClick)
    }

    companion object {
        fun newInstance(): ProductSelectionFragment = ProductSelectionFragment()
    }
}
