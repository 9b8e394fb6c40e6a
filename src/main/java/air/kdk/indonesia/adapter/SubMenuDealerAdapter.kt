/*
 * Shows dealer entries from a JSON array in a RecyclerView, one cell per array element. The
 * adapter hands each element by position to Holder.bind, which fills name and address, joins the
 * phone and fax numbers into single lines, and hides the phone or fax row when its array is empty.
 * Tapping the call button opens a dialog listing up to the first three phone numbers. Picking one
 * dismisses the dialog and passes its text to launchPhoneCall, which asks for CALL_PHONE
 * permission through Utils or starts a direct call intent.
 */
package air.kdk.indonesia.adapter

import air.kdk.indonesia.R
import air.kdk.indonesia.Utils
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
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each element of menuList must be a JSON object with string keys "name" and "address" and array
 * keys "phone" and "fax", whose items are objects with a string "number". The org.json getters
 * throw JSONException when a key is missing or has the wrong type.
 */
class SubMenuDealerAdapter(private val menuList: JSONArray) : RecyclerView.Adapter<SubMenuDealerAdapter.Holder>() {

    override fun getItemCount(): Int {
        // The count is read from the array at each call, so it always matches the array's current
        // length.
        return menuList.length()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val jsonObject = menuList.getJSONObject(position)
        holder.bind(jsonObject)
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.cell_sub_menu_dealer, null)
        val params = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        )
        view.layoutParams = params
        return Holder(view)
    }

    /**
     * Holder fills one cell and owns the calling logic; mPermissions holds the single permission
     * that must be granted before a call is placed.
     */
    class Holder(val mView: View) : RecyclerView.ViewHolder(mView), View.OnClickListener {
        private val mPermissions : Array< String > = arrayOf(Manifest.permission.CALL_PHONE)
        init {
            mView.setOnClickListener(this)
        }

        /**
         * Holders are recycled across positions, so every visibility is set in both the empty and
         * non-empty branches; otherwise a cell could keep the rows or call button of an earlier
         * entry.
         */
        fun bind(menu : JSONObject) {
            val name = menu.getString("name")
            val address = menu.getString("address")
            // An empty "phone" or "fax" array is valid and only hides the matching row; a missing
            // key throws before any view is updated.
            val phoneList = menu.getJSONArray("phone")
            val faxList = menu.getJSONArray("fax")

            val tvName = mView.findViewById<TextView>(R.id.tvName)
            tvName.text = name

            val tvAddress = mView.findViewById<TextView>(R.id.tvAddress)
            tvAddress.text = address

            if (phoneList.length() != 0) {
                mView.findViewById<LinearLayout>(R.id.llPhone).visibility = LinearLayout.VISIBLE
                mView.findViewById<Button>(R.id.btnCall).visibility = Button.VISIBLE
                var phoneString = ""
                val size = phoneList.length()
                for (index in 0 until size) {
                    val phoneNumber = phoneList.getJSONObject(index)
                    // The first number goes in bare and later ones get a " / " prefix, so numbers
                    // "111" and "222" become "111 / 222", and a single number has no separator.
                    phoneString += if (index == 0) {
                        phoneNumber.getString("number")
                    } else { " / " + phoneNumber.getString("number") }
                }
                //set text
                val tvPhone = mView.findViewById<TextView>(R.id.tvPhone)
                tvPhone.text = phoneString
            } else {
                mView.findViewById<LinearLayout>(R.id.llPhone).visibility = LinearLayout.GONE
                //hide the call button
                mView.findViewById<Button>(R.id.btnCall).visibility = Button.GONE
            }

            if (faxList.length() != 0) {
                mView.findViewById<LinearLayout>(R.id.llFax).visibility = LinearLayout.VISIBLE
                var faxString = ""
                val size = faxList.length()
                for (index in 0 until size) {
                    val faxNumber = faxList.getJSONObject(index)
                    faxString += if (index == 0) {
                        faxNumber.getString("number")
                    } else { " / " + faxNumber.getString("number") }
                }

                //set text
                val tvFax = mView.findViewById<TextView>(R.id.tvFax)
                tvFax.text = faxString
                // The fax text view is also made visible here, besides its row.
                mView.findViewById<TextView>(R.id.tvFax).visibility = TextView.VISIBLE
            }  else {
                mView.findViewById<LinearLayout>(R.id.llFax).visibility = LinearLayout.GONE
            }

            // Call button opens a dialog to choose one of up to three numbers
            val buttonCallClick = object: View.OnClickListener {
                override fun onClick(v: View?) {
                    when(v?.id) {
                        R.id.btnCall -> {
                            if (phoneList.length() != 0) {
                                val nPhone = phoneList.length()
                                if (nPhone > 0) {
                                    // The dialog content is inflated again on each tap, so radio
                                    // texts and row visibility start from the layout's defaults
                                    // every time.
                                    val contentView = View.inflate(mView.context, R.layout.dialog_choose_phone_number, null)
                                    //Setup
                                    val builder = AlertDialog.Builder(mView.context)
                                    builder.setView(contentView)
                                    //Fill in the numbers
                                    val size = phoneList.length()
                                    for (index in 0 until size) {
                                        val phoneLi = phoneList.getJSONObject(index)
                                        val phoneNumberTmp = phoneLi.getString("number")
                                        // Only indices 0, 1 and 2 are mapped to radio buttons;
                                        // with five numbers the last two are not offered. Rows 2
                                        // and 3 are made visible only when those numbers exist,
                                        // and row 1 is left as the layout defines it.
                                        when(index){
                                            0 -> {
                                                (contentView.findViewById<RadioButton>(R.id.rbPhone1)).text = phoneNumberTmp
                                            }
                                            1 -> {
                                                (contentView.findViewById<RadioButton>(R.id.rbPhone2)).text = phoneNumberTmp
                                                (contentView.findViewById<LinearLayout>(R.id.llPhone2)).visibility = LinearLayout.VISIBLE
                                            }
                                            2 -> {
                                                (contentView.findViewById<RadioButton>(R.id.rbPhone3)).text = phoneNumberTmp
                                                (contentView.findViewById<LinearLayout>(R.id.llPhone3)).visibility = LinearLayout.VISIBLE
                                            }
                                        }
                                    }
                                    // The dialog is created before the radio listeners are
                                    // attached so each listener can capture it and dismiss it.
                                    val dialog = builder.create()

                                    //Set button set phone number
                                    contentView.findViewById<RadioButton>(R.id.rbPhone1).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(radioBtn: View?) {
                                            when(radioBtn?.id) {
                                                R.id.rbPhone1 -> {
                                                    // The dialog is dismissed first, then the selected
                                                    // number is handed to launchPhoneCall.
                                                    dialog.dismiss()
                                                    val firstNumberTxt = (contentView.findViewById<RadioButton>(R.id.rbPhone1)).text.toString()
                                                    launchPhoneCall(firstNumberTxt)
                                                }
                                                R.id.rbPhone2 -> {
                                                    dialog.dismiss()
                                                    val secondNumberTxt = (contentView.findViewById<RadioButton>(R.id.rbPhone2)).text.toString()
                                                    launchPhoneCall(secondNumberTxt)
                                                }
                                                R.id.rbPhone3 -> {
                                                    dialog.dismiss()
                                                    val thirdNumberTxt = (contentView.findViewById<RadioButton>(R.id.rbPhone3)).text.toString()
                                                    launchPhoneCall(thirdNumberTxt)
                                                }
                                            }
                                        }

                                    })
                                    contentView.findViewById<RadioButton>(R.id.rbPhone2).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(radioBtn: View?) {
                                            when(radioBtn?.id) {
                                                R.id.rbPhone1 -> {
                                                    dialog.dismiss()
                                                    val firstNumberTxt = (contentView.findViewById<RadioButton>(R.id.rbPhone1)).text.toString()
                                                    launchPhoneCall(firstNumberTxt)
                                                }
                                                R.id.rbPhone2 -> {
                                                    dialog.dismiss()
                                                    val secondNumberTxt = (contentView.findViewById<RadioButton>(R.id.rbPhone2)).text.toString()
                                                    launchPhoneCall(secondNumberTxt)
                                                }
                                                R.id.rbPhone3 -> {
                                                    dialog.dismiss()
                                                    val thirdNumberTxt = (contentView.findViewById<RadioButton>(R.id.rbPhone3)).text.toString()
                                                    launchPhoneCall(thirdNumberTxt)
                                                }
                                            }
                                        }
                                    })
                                    contentView.findViewById<RadioButton>(R.id.rbPhone3).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(radioBtn: View?) {
                                            when(radioBtn?.id) {
                                                R.id.rbPhone1 -> {
                                                    dialog.dismiss()
                                                    val firstNumberTxt = (contentView.findViewById<RadioButton>(R.id.rbPhone1)).text.toString()
                                                    launchPhoneCall(firstNumberTxt)
                                                }
                                                R.id.rbPhone2 -> {
                                                    dialog.dismiss()
                                                    val secondNumberTxt = (contentView.findViewById<RadioButton>(R.id.rbPhone2)).text.toString()
                                                    launchPhoneCall(secondNumberTxt)
                                                }
                                                R.id.rbPhone3 -> {
                                                    dialog.dismiss()
                                                    val thirdNumberTxt = (contentView.findViewById<RadioButton>(R.id.rbPhone3)).text.toString()
                                                    launchPhoneCall(thirdNumberTxt)
                                                }
                                            }
                                        }

                                    })
                                    // Nothing is called until the user picks a number; closing the
                                    // dialog without a choice places no call.
                                    dialog.show()
                                }
                            }
                        }
                    }
                }
            }
            mView.findViewById<Button>(R.id.btnCall).setOnClickListener(buttonCallClick)
        }

        override fun onClick(v: View) {

        }

        /**
         * Without permission, the number is not stored: the request is made and the method
         * returns, so after granting the user has to pick a number again to call.
         */
        fun launchPhoneCall(phoneNumber: String) {
            val context = mView.context

            if (!Utils.checkPermissions(context, mPermissions)) {
                Utils.requestPermissions(context, mPermissions)
            } else {
                val intent = Intent(Intent.ACTION_CALL)
                // The selected text is appended as-is, so "111" becomes "tel:111".
                intent.data = Uri.parse("tel:" + phoneNumber)
                // ACTION_CALL places the call at once rather than opening the dialer, which is why
                // the CALL_PHONE check above is needed before starting it.
                ContextCompat.startActivity(mView.context, intent, null)
            }
        }

    }
}
