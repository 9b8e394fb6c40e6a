/*
 * Renders a list of choices from a JSON array as radio-button rows inside OptionsActivity. Each
 * bind sets the button's text from the entry's "label" and attaches a listener that reports that
 * entry to the hosting activity. Selection is reported only through the radio button's own
 * listener.
 */
package air.kdk.indonesia.adapter

import air.kdk.indonesia.R
import air.kdk.indonesia.view.options.OptionsActivity
import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every entry must hold a string "label", or bind throws JSONException.
 */
class OptionsAdapter(private val optionsList: JSONArray) : RecyclerView.Adapter<OptionsAdapter.Holder>() {

    override fun getItemCount(): Int {
        return optionsList.length()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val options = optionsList.getJSONObject(position)
        holder.bind(options)
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cell_options, null)
        val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        itemView.layoutParams = lp
        return Holder(itemView)
    }


    class Holder(private var mView: View) : RecyclerView.ViewHolder(mView), View.OnClickListener {

        init {
            mView.setOnClickListener(this)
        }

        fun bind(options: JSONObject) {
            val rbOption = mView.findViewById<RadioButton>(R.id.rbOption)
            rbOption.text = options.getString("label")

            // A new listener replaces the old one on each bind, capturing this entry so a recycled
            // row reports its current option. The cast requires the host context to be an
            // OptionsActivity; any other host throws ClassCastException on tap.
            mView.findViewById<RadioButton>(R.id.rbOption).setOnClickListener{
                (mView.context as OptionsActivity).setSelectedOption(options)
            }
        }

        override fun onClick(v: View) { }
    }
}
