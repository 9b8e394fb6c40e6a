/*
 * Binds Realm dealer records to list cells that show name, address and the phone and fax numbers,
 * which are stored as JSON array strings. The adapter hands each row's record to Holder.bind. bind
 * fills the cell and attaches a call-button listener that captures that dealer's parsed phone
 * list. Tapping the button opens a dialog with one radio button for each of the first three
 * numbers. Choosing one dismisses the dialog and calls launchPhoneCall, which either requests
 * CALL_PHONE or starts the call.
 */
package air.kdk.indonesia.adapter

import air.kdk.indonesia.R
import air.kdk.indonesia.Utils
import air.kdk.indonesia.database.realm_object.ObjectDealerItem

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

/**
 * Count and rows are read straight from searchList on every query, so they match the Realm results
 * as they stand when the RecyclerView asks.
 */
class DealerSearchAdapter(private val searchList: RealmResults<ObjectDealerItem>)
    : RecyclerView.Adapter<DealerSearchAdapter.Holder>() {

    override fun getItemCount(): Int {
        return searchList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The !! throws NullPointerException if the result at this index is null.
        holder.bind(searchList[position]!!)
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_sub_menu_dealer, null)

        val layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        v.layoutParams = layoutParams

        return Holder(v)
    }

    class Holder(var mView: View) : RecyclerView.ViewHolder(mView), View.OnClickListener {

        /**
         * Passed to Utils both to check whether calling is allowed and to request it.
         */
        private val mPermissions = arrayOf(Manifest.permission.CALL_PHONE)

        init {
            mView.setOnClickListener(this)
        }

        override fun onClick(v: View) {}

        fun bind(dealerItem: ObjectDealerItem) {
            mView.findViewById<TextView>(R.id.tvName).text = dealerItem.name
            mView.findViewById<TextView>(R.id.tvAddress).text = dealerItem.address

            // Each array element must be an object with a "number" key. A malformed string makes
            // the JSONArray constructor throw JSONException, and a missing key makes getString
            // throw.
            val phoneList = JSONArray(dealerItem.phoneList)
            val faxList = JSONArray(dealerItem.faxList)

            var phoneMerge = ""
            // Visibility is set in both branches because holders are recycled, and a previous
            // dealer's setting would otherwise carry over.
            if (phoneList.length() == 0) {
                mView.findViewById<LinearLayout>(R.id.llPhone).visibility = View.GONE
                mView.findViewById<Button>(R.id.btnCall).visibility = View.GONE
            } else {
                mView.findViewById<LinearLayout>(R.id.llPhone).visibility = View.VISIBLE
                mView.findViewById<Button>(R.id.btnCall).visibility = View.VISIBLE

                for (ii in 0 until phoneList.length()) {
                    val phone = phoneList.getJSONObject(ii)
                    // Numbers are joined with a slash separator. For example, "111" and "222"
                    // become "111 / 222".
                    phoneMerge += if (ii == 0) {
                        phone.getString("number")
                    } else {
                        " / ${phone.getString("number")}"
                    }
                }
                mView.findViewById<TextView>(R.id.tvPhone).text = phoneMerge
            }

            // When there are no phones, phoneMerge is still empty here, which clears any number
            // left in a recycled cell.
            mView.findViewById<TextView>(R.id.tvPhone).text = phoneMerge

            // Same pattern as the phones: with no fax numbers the whole fax row is hidden.
            if (faxList.length() == 0) {
                mView.findViewById<LinearLayout>(R.id.llFax).visibility = View.GONE
            } else {
                mView.findViewById<LinearLayout>(R.id.llFax).visibility = View.VISIBLE

                var faxMerge = ""
                for (ii in 0 until faxList.length()) {
                    val fax = faxList.getJSONObject(ii)
                    faxMerge += if (ii == 0) {
                        fax.getString("number")
                    } else {
                        " / ${fax.getString("number")}"
                    }
                }

                mView.findViewById<TextView>(R.id.tvFax).text = faxMerge
                mView.findViewById<TextView>(R.id.tvFax).visibility = View.VISIBLE
            }

            // Shows a dialog with up to three phone numbers to choose one to call
            val listener = View.OnClickListener { v ->
                when (v.id) {
                    // A new listener is built on each bind, so a recycled button always dials the
                    // dealer currently shown. The dialog view is inflated fresh on every tap.
                    R.id.btnCall -> if (phoneList.length() > 0) {
                        val vw = View.inflate(mView.context, R.layout.dialog_choose_phone_number, null)
                        val builder = AlertDialog.Builder(mView.context)
                        builder.setView(vw)

                        for (ii in 0 until phoneList.length()) {
                            val phoneNumber = phoneList.getJSONObject(ii).getString("number")

                            // Only indices 0 to 2 have radio buttons, so a fourth or later number
                            // is not offered. Rows 2 and 3 are made visible only when a second or
                            // third number exists.
                            when (ii) {
                                0 -> {
                                    vw.findViewById<RadioButton>(R.id.rbPhone1).text = phoneNumber
                                }
                                1 -> {
                                    vw.findViewById<RadioButton>(R.id.rbPhone2).text = phoneNumber
                                    vw.findViewById<LinearLayout>(R.id.llPhone2).visibility = View.VISIBLE
                                }
                                2 -> {
                                    vw.findViewById<RadioButton>(R.id.rbPhone3).text = phoneNumber
                                    vw.findViewById<LinearLayout>(R.id.llPhone3).visibility = View.VISIBLE
                                }
                            }
                        }

                        val dialog = builder.create()

                        // The chosen number is read back from the radio button's text, and the
                        // dialog is dismissed before the call starts.
                        val listener2 = View.OnClickListener { vv ->
                            when (vv.id) {
                                R.id.rbPhone1 -> {
                                    dialog.dismiss()
                                    launchPhoneCall(vw.findViewById<RadioButton>(R.id.rbPhone1).text.toString())
                                }
                                R.id.rbPhone2 -> {
                                    dialog.dismiss()
                                    launchPhoneCall(vw.findViewById<RadioButton>(R.id.rbPhone2).text.toString())
                                }
                                R.id.rbPhone3 -> {
                                    dialog.dismiss()
                                    launchPhoneCall(vw.findViewById<RadioButton>(R.id.rbPhone3).text.toString())
                                }
                            }
                        }

                        // All three buttons get the listener, even rows that stay hidden.
                        vw.findViewById<RadioButton>(R.id.rbPhone1).setOnClickListener(listener2)
                        vw.findViewById<RadioButton>(R.id.rbPhone2).setOnClickListener(listener2)
                        vw.findViewById<RadioButton>(R.id.rbPhone3).setOnClickListener(listener2)

                        dialog.show()
                    }
                }
            }

            mView.findViewById<Button>(R.id.btnCall).setOnClickListener(listener)
        }

        /**
         * If the permission is missing, this only requests it and places no call, so the user has
         * to pick the number again after granting. ACTION_CALL with a tel: URI dials directly
         * instead of opening the dialer.
         */
        internal fun launchPhoneCall(phoneNumber: String) {
            if (!Utils.checkPermissions(mView.context, mPermissions)) {
                Utils.requestPermissions(mView.context, mPermissions)
            } else {
                val intent = Intent(Intent.ACTION_CALL)
                intent.data = Uri.parse("tel:$phoneNumber")
                ContextCompat.startActivity(mView.context, intent, null)
            }
        }
    }
}
