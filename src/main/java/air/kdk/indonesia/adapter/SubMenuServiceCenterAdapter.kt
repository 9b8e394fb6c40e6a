/*
 * Shows a list of service centers held in a JSONArray, one row per JSON object. The adapter hands
 * the object at each position to Holder.bind, which writes the name and address, joins the phone
 * and fax numbers into single lines, and wires btnCall. Tapping btnCall opens a dialog listing up
 * to three numbers. Picking one closes the dialog and passes that number to launchPhoneCall, which
 * either asks for CALL_PHONE or starts an ACTION_CALL intent.
 */
package air.kdk.indonesia.adapter

import air.kdk.indonesia.R
import air.kdk.indonesia.Utils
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
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each element must be an object with string keys "name" and "address" and arrays "phone" and
 * "fax" of objects that hold a "number" string; org.json's getString and getJSONArray throw
 * JSONException when a key is missing.
 */
class SubMenuServiceCenterAdapter(private val menuList: JSONArray)
    : RecyclerView.Adapter<SubMenuServiceCenterAdapter.Holder>() {

    override fun getItemCount(): Int {
        return this.menuList.length()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val serviceCenter = this.menuList.getJSONObject(position)
        holder.bind(serviceCenter)
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubMenuServiceCenterAdapter.Holder {
        // The row is inflated without a parent, so the root's layout attributes from XML are not
        // applied; the params set next make the row span the list width and wrap its height.
        var view = LayoutInflater.from(parent.context).inflate(R.layout.cell_sub_menu_service_center, null)
        var layoutParams: RecyclerView.LayoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        view.setLayoutParams(layoutParams)
        return Holder(view)
    }

    class Holder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener {

        /**
         * This same one-element array goes both to the permission check and to the permission
         * request.
         */
        private val mPermissions = arrayOf<String>(android.Manifest.permission.CALL_PHONE)
        /**
         * Every lookup in bind, and the context for the dialog and the call, come from this row
         * view.
         */
        var mView: View

        init {
            mView = view
            view.setOnClickListener(this)
        }

        override fun onClick(v: View) {

        }

        /**
         * RecyclerView calls this again for recycled holders, so every field it shows is
         * rewritten. The btnCall listener is replaced as well, so its closure always holds the
         * current center's phoneList.
         */
        fun bind(serviceCenter: JSONObject) {
            val name: String = serviceCenter.getString("name")
            val address: String = serviceCenter.getString("address")
            var phoneList: JSONArray = serviceCenter.getJSONArray("phone")
            val faxList: JSONArray = serviceCenter.getJSONArray("fax")

            mView.findViewById<TextView>(R.id.tvName).text = name
            mView.findViewById<TextView>(R.id.tvAddress).text = address

            // For numbers "111" and "222" the text becomes "Telp: 111 / 222"; an empty phone array
            // leaves it blank.
            var phone: String = ""

            for (i: Int in 0 until phoneList.length()) {
                var objPhone: JSONObject = phoneList.getJSONObject(i)
                phone += if (i == 0) "Telp: " + objPhone.getString("number") else " / " + objPhone.getString("number")
            }

            mView.findViewById<TextView>(R.id.tvPhone).text = phone

            // Both branches set tvFax visibility, so a recycled row that once showed a fax hides it
            // when the new center has none.
            if (faxList.length() > 0) {
                var fax: String = ""

                for (i: Int in 0 until faxList.length()) {
                    var objFax: JSONObject = faxList.getJSONObject(i)
                    // Same joining rule as the phone line, for example "Fax: 333 / 444".
                    fax += if (i == 0) "Fax: " + objFax.getString("number") else " / " + objFax.getString("number")
                }

                mView.findViewById<TextView>(R.id.tvFax).text = fax
                mView.findViewById<TextView>(R.id.tvFax).visibility = View.VISIBLE
            } else {
                mView.findViewById<TextView>(R.id.tvFax).visibility = View.GONE
            }

            // Built on each bind and tested by view id, so it reacts only to btnCall.
            var listener = object : View.OnClickListener {
                override fun onClick(view: View) {
                    when (view.id) {
                        R.id.btnCall -> {
                            // Launch Phone Call
                            if (phoneList.length() > 0) {
                                // Dialog choose number
                                val v: View = View.inflate(mView.context, R.layout.dialog_choose_phone_number, null)
                                var builder: AlertDialog.Builder = AlertDialog.Builder(mView.context)
                                builder.setView(v)

                                // Only indices 0 to 2 have rows, so a fourth or later number is
                                // never offered. Row 1 is left as the layout defines it, while
                                // rows 2 and 3 are made visible only when their numbers exist.
                                for (i: Int in 0 until phoneList.length()) {
                                    var objPhone: JSONObject = phoneList.getJSONObject(i)
                                    var phoneNumber: String = objPhone.getString("number")

                                    when (i) {
                                        0 -> {
                                            var rb: RadioButton = v.findViewById<RadioButton>(R.id.rbPhone1)
                                            rb.text = phoneNumber
                                        }

                                        1 -> {
                                            var rb: RadioButton = v.findViewById<RadioButton>(R.id.rbPhone2)
                                            rb.text = phoneNumber
                                            var ll: LinearLayout = v.findViewById<LinearLayout>(R.id.llPhone2)
                                            ll.visibility = View.VISIBLE
                                        }

                                        2 -> {
                                            var rb: RadioButton = v.findViewById<RadioButton>(R.id.rbPhone3)
                                            rb.text = phoneNumber
                                            var ll: LinearLayout = v.findViewById<LinearLayout>(R.id.llPhone3)
                                            ll.visibility = View.VISIBLE
                                        }
                                    }
                                }


                                // The dialog is created before the listener so the listener can
                                // capture it and close it first.
                                var dialog: AlertDialog = builder.create()

                                var buttonListener: View.OnClickListener = object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        when (view!!.id) {
                                            // The number is read back from the button's text,
                                            // which bind set from phoneList.
                                            R.id.rbPhone1 -> {
                                                dialog.dismiss()
                                                var rb: RadioButton = v.findViewById<RadioButton>(R.id.rbPhone1)
                                                launchPhoneCall(rb.text.toString())
                                            }
                                            R.id.rbPhone2 -> {
                                                dialog.dismiss()
                                                var rb: RadioButton = v.findViewById<RadioButton>(R.id.rbPhone2)
                                                launchPhoneCall(rb.text.toString())
                                            }
                                            R.id.rbPhone3 -> {
                                                dialog.dismiss()
                                                var rb: RadioButton = v.findViewById<RadioButton>(R.id.rbPhone3)
                                                launchPhoneCall(rb.text.toString())
                                            }
                                        }
                                    }
                                }

                                // The call is placed by tapping a radio button itself, so the
                                // listener is set on rbPhone1..3, the ids it switches on; rows 2
                                // and 3 stay hidden unless their numbers exist.
                                v.findViewById<RadioButton>(R.id.rbPhone1).setOnClickListener(buttonListener)
                                v.findViewById<RadioButton>(R.id.rbPhone2).setOnClickListener(buttonListener)
                                v.findViewById<RadioButton>(R.id.rbPhone3).setOnClickListener(buttonListener)

                                dialog.show()
                            }
                        }
                    }
                }
            }

            mView.findViewById<Button>(R.id.btnCall).setOnClickListener(listener)
        }

        /**
         * If the permission check fails, this tap only requests the permission and places no call;
         * the user must pick a number again after granting it.
         */
        fun launchPhoneCall(phoneNumber: String) {
            if (!Utils.checkPermissions(mView.context, this.mPermissions)) {
                Utils.requestPermissions(mView.context, this.mPermissions)
            }
            else {
                val i: Intent = Intent(Intent.ACTION_CALL)
                i.data = Uri.parse("tel:" + phoneNumber) // Set the phone number as a tel: URI.
                ContextCompat.startActivity(mView.context, i, null) // Fire the intent; the permission is already granted here.
            }
        }
    }

}
