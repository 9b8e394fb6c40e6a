/*
 * Shows model entries from a Realm query result as radio-button rows in OptionsModelActivity.
 * Binding writes the model's "model" property into the button and attaches a listener that passes
 * that same object to the activity's setSelectedOption. The item count is read from the result set
 * each time RecyclerView asks for it.
 */
package air.kdk.indonesia.adapter

import air.kdk.indonesia.R
import air.kdk.indonesia.database.realm_object.ObjectModelMade
import air.kdk.indonesia.view.warranty_registration.options_model.OptionsModelActivity
import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import io.realm.RealmResults

/**
 * Reuses the generic cell_options layout, so rows look like those of OptionsAdapter.
 */
class OptionsModelMadeAdapter(private val modelMadeList: RealmResults<ObjectModelMade>) : RecyclerView.Adapter<OptionsModelMadeAdapter.Holder>() {

    override fun getItemCount(): Int {
        return modelMadeList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The !! asserts that the result set has an object at this position; a null would throw
        // NullPointerException here.
        holder.bind(modelMadeList[position]!!)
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

        fun bind(modelMade: ObjectModelMade) {
            val rbOption = mView.findViewById<RadioButton>(R.id.rbOption)
            rbOption.text = modelMade.model

            // Rebinding swaps in a listener for the new object. Tapping requires the context to be
            // an OptionsModelActivity, otherwise the cast throws ClassCastException.
            mView.findViewById<RadioButton>(R.id.rbOption).setOnClickListener{
                (mView.context as OptionsModelActivity).setSelectedOption(modelMade)
            }
        }

        override fun onClick(v: View) { }
    }
}
