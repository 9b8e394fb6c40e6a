/*
 * Shows service centres from a Realm result set as list rows and lets the user call one of a
 * centre's phone numbers. onBindViewHolder hands each item to Holder.bind, which parses the item's
 * phone and fax JSON arrays into display text and attaches a call-button listener. A tap on that
 * button opens a dialog with up to three numbers, and choosing one passes through launchPhoneCall.
 * That method places the call only once the CALL_PHONE permission check succeeds.
 */
package air.kdk.indonesia.adapter

import air.kdk.indonesia.R
import air.kdk.indonesia.Utils
import air.kdk.indonesia.database.realm_object.ObjectServiceCenterItem

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import io.realm.RealmResults

import org.json.JSONArray

class ServiceCenterSearchAdapter(private val searchList: RealmResults<ObjectServiceCenterItem>): RecyclerView.Adapter<ServiceCenterSearchAdapter.Holder>() {
    override fun getItemCount(): Int {
        return searchList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The non-null assertion throws if the result set returns null for this position.
        holder.bind(searchList[position]!!)
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Inflating with no parent leaves the root view without layout params, so the next line
        // sets full width and wrap-content height explicitly.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.cell_sub_menu_service_center, null)
        v.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(v)
    }

    class Holder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener {
        private var mView = view
        override fun onClick(v: View) {
            // clicks on the cell itself are ignored; calls go through btnCall
        }

        init {
            view.setOnClickListener(this)
        }

        fun bind(serviceCenterItem: ObjectServiceCenterItem) {
            mView.findViewById<TextView>(R.id.tvName).text = serviceCenterItem.name
            mView.findViewById<TextView>(R.id.tvAddress).text = serviceCenterItem.address

            // Each array is expected to hold objects with a "number" key; a malformed string or a
            // missing key throws JSONException during bind.
            val phoneNumbers = JSONArray(serviceCenterItem.phoneList)
            val faxNumbers = JSONArray(serviceCenterItem.faxList)

            // Builds one line with a label before the first number and slashes between the rest,
            // e.g. numbers 111 and 222 give "Telp: 111 / 222"; with no numbers the text becomes
            // empty.
            var phones = ""
            (0 until phoneNumbers.length())
                .map { phoneNumbers.getJSONObject(it) }
                .forEachIndexed { i, number ->
                    phones += if (i == 0) "Telp: ${number.getString("number")}" else " / " + number.getString("number")
                }
            mView.findViewById<TextView>(R.id.tvPhone).text = phones

            // Both branches set tvFax visibility, so a recycled holder bound to an item without
            // faxes hides the fax row.
            if (faxNumbers.length() > 0) {
                var faxes = ""
                (0 until faxNumbers.length())
                    .map { faxNumbers.getJSONObject(it) }
                    .forEachIndexed { i, number ->
                        faxes += if (i == 0) "Fax: ${number.getString("number")}" else " / " + number.getString("number")
                    }
                mView.findViewById<TextView>(R.id.tvFax).text = faxes
                mView.findViewById<TextView>(R.id.tvFax).visibility = View.VISIBLE
            } else {
                mView.findViewById<TextView>(R.id.tvFax).visibility = View.GONE
            }

            // A new listener is built on every bind and captures this item's phoneNumbers, so a
            // recycled holder always offers the numbers of the item it is currently bound to.
            val btnCallOnClickListener = object: View.OnClickListener {
                override fun onClick(view: View) {
                    // With zero phone numbers the button does nothing.
                    if (view.id == R.id.btnCall && phoneNumbers.length() > 0) {
                        // Each tap inflates a fresh dialog view, so the radio texts and row
                        // visibility start again from the layout's state.
                        val dv = View.inflate(mView.context, R.layout.dialog_choose_phone_number, null)
                        val dialog = AlertDialog.Builder(mView.context)
                        dialog.setView(dv)
                        (0 until phoneNumbers.length()).forEach {
                            val number = phoneNumbers.getJSONObject(it).getString("number")
                            // Only the first three numbers get a radio button; any fourth or later
                            // number is skipped. The second and third rows are made visible here
                            // only when those numbers exist.
                            when (it) {
                                0 -> dv.findViewById<RadioButton>(R.id.rbPhone1).text = number
                                1 -> {
                                    dv.findViewById<RadioButton>(R.id.rbPhone2).text = number
                                    dv.findViewById<LinearLayout>(R.id.llPhone2).visibility = View.VISIBLE
                                }
                                2 -> {
                                    dv.findViewById<RadioButton>(R.id.rbPhone3).text = number
                                    dv.findViewById<LinearLayout>(R.id.llPhone3).visibility = View.VISIBLE
                                }
                            }
                        }
                        // The dialog is created before the radio listeners so that each listener
                        // can dismiss it.
                        val alertDialog = dialog.create()
                        // The number dialled is read back from the chosen radio button's text, not
                        // from the JSON.
                        val radioButtonOnclickListener = object: View.OnClickListener {
                            override fun onClick(view: View) {
                                when(view.id) {
                                    R.id.rbPhone1 -> {
                                        alertDialog.dismiss()
                                        launchPhoneCall(dv.findViewById<RadioButton>(R.id.rbPhone1).text.toString())
                                    }
                                    R.id.rbPhone2 -> {
                                        alertDialog.dismiss()
                                        launchPhoneCall(dv.findViewById<RadioButton>(R.id.rbPhone2).text.toString())
                                    }
                                    R.id.rbPhone3 -> {
                                        alertDialog.dismiss()
                                        launchPhoneCall(dv.findViewById<RadioButton>(R.id.rbPhone3).text.toString())
                                    }
                                }
                            }
                        }
                        dv.findViewById<RadioButton>(R.id.rbPhone1).setOnClickListener(radioButtonOnclickListener)
                        dv.findViewById<RadioButton>(R.id.rbPhone2).setOnClickListener(radioButtonOnclickListener)
                        dv.findViewById<RadioButton>(R.id.rbPhone3).setOnClickListener(radioButtonOnclickListener)
                        alertDialog.show()
                    }
                }
            }
            mView.findViewById<Button>(R.id.btnCall).setOnClickListener(btnCallOnClickListener)
        }

        private val mPermissions = arrayOf(Manifest.permission.CALL_PHONE)

        /**
         * If the permission check fails, the permission is requested and no call is placed, so the
         * user must choose a number again after granting it.
         */
        internal fun launchPhoneCall(phoneNumber: String) {
            if (!Utils.checkPermissions(mView.context, mPermissions)) {
                Utils.requestPermissions(mView.context, mPermissions)
            } else {
                val phoneIntent = Intent(Intent.ACTION_CALL)
                // The number is inserted into the tel: URI exactly as stored, without
                // reformatting.
                phoneIntent.data = Uri.parse("tel:$phoneNumber")
                ContextCompat.startActivity(mView.context, phoneIntent, null)
            }
        }
    }
}
