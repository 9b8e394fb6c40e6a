/*
 * Shows a warranty-registration form and submits it as a signed JWT. The purchase date comes from
 * a date picker and the model from OptionsModelActivity. onCreateView sets placeholder labels and
 * wires one click listener to the date label, the model label and the send button. Send runs
 * checkFormValidations, then the terms-checkbox check, then sendWarranty. onActivityResult writes
 * the chosen model back and shows or hides the serial-number field, which the validation then
 * respects. mDatePurchase carries the picked date from the picker to sendWarranty, whose
 * asynchronous Retrofit callback closes the progress dialog and shows a success dialog or a toast.
 */
package air.kdk.indonesia.view.warranty_registration

import air.kdk.indonesia.Constants
import air.kdk.indonesia.R
import air.kdk.indonesia.Utils
import air.kdk.indonesia.network.service.ApiConnection
import air.kdk.indonesia.view.warranty_registration.options_model.OptionsModelActivity

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson

import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

import kotlinx.android.synthetic.main.fragment_warranty_registration.view.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.Calendar

class WarrantyRegistrationFragment : Fragment() {

    /**
     * Log tag built from the runtime class name and shared by every Log.d call in this fragment.
     */
    private val mTAG = "SetBud ${this.javaClass.simpleName}"
    /**
     * Purchase date in month-day-year form; it stays empty until the user picks a date, and
     * sendWarranty sends it unchanged.
     */
    private var mDatePurchase = ""

    companion object {

        /**
         * Returns a plain instance with no arguments bundle; nothing in this fragment reads
         * arguments.
         */
        fun newInstance() : WarrantyRegistrationFragment {
            return WarrantyRegistrationFragment()
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(mTAG, "onCreateView")

        val view = inflater.inflate(R.layout.fragment_warranty_registration, container, false)

        val tvDatePurchase: TextView = view.findViewById(R.id.tvDatePurchase)
        // These placeholder texts also mean "nothing chosen yet": checkFormValidations compares
        // the labels against exactly these strings, so a change here must be made there too.
        tvDatePurchase.text = "-Pilih Tanggal Pembelian"
        val tvModel: TextView = view.findViewById(R.id.tvModel)
        tvModel.text = "-Pilih Model"

        // Listeners go on the freshly inflated view passed in, because the fragment's view
        // property is only set after onCreateView returns.
        addOnClickListener(view)

        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code alone selects this branch. The MODEL and MADE_IN extras are read from
        // the returned intent, and a null intent gives a null model, which the label shows as
        // empty text.
        if (resultCode == Constants.RESULT_CODE_OPTIONS_MODEL_MADE) {
            val model = data?.getStringExtra("MODEL")
            val tvModel: TextView = view!!.findViewById(R.id.tvModel)
            tvModel.text = model
            // A MADE_IN of "import" hides the serial-number field; any other value, including a
            // missing one, shows it. checkFormValidations demands a serial number only while this
            // field is visible.
            if (data?.getStringExtra("MADE_IN") == "import") {
                view!!.tilSerialNol.visibility = View.GONE
            } else {
                view!!.tilSerialNol.visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addOnClickListener(view: View) {

        // One listener serves all three clickable views and dispatches on the clicked view's id.
        val onClickListener = View.OnClickListener {
            when (it?.id) {

                R.id.btnSend -> {
                    // Field checks run before the checkbox check, so an incomplete form shows the
                    // missing-fields message even when the box is unchecked.
                    if (checkFormValidations()) {
                        val cb = view.findViewById<CheckBox>(R.id.cbTermAndCondition)
                        if (!cb.isChecked) {
                            showPopupMessage("Oops..","Anda belum menyetujui data ini.")
                        } else {
                            sendWarranty()
                        }
                    } else {
                        showPopupMessage("Oops..","Semua kolom harus di isi.")
                    }
                }

                R.id.tvDatePurchase -> {
                    // The picker opens on today's date; Calendar.MONTH is 0-based like the
                    // picker's month argument, so it is passed through unchanged.
                    val mCalendar: Calendar = Calendar.getInstance()
                    val mDay = mCalendar.get(Calendar.DATE)
                    val mMonth = mCalendar.get(Calendar.MONTH)
                    val mYear = mCalendar.get(Calendar.YEAR)
                    val datePickerDialog = DatePickerDialog(
                            context,
                            DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                                val mMonthTemp = month + 1
                                // Stored as month-day-year while the label shows day-month-year;
                                // DatePickerDialog months are 0-based, so picking 5 March 2019
                                // gives month = 2, mMonthTemp = 3, "3-5-2019" here and "5-3-2019" on
                                // screen.
                                mDatePurchase = "$mMonthTemp-$dayOfMonth-$year"
                                val tvDatePurchase: TextView = view.findViewById(R.id.tvDatePurchase)
                                tvDatePurchase.text = "$dayOfMonth-$mMonthTemp-$year"
                            },
                            mYear,
                            mMonth,
                            mDay)
                    datePickerDialog.show()
                }
                R.id.tvModel -> {
                    val optionIntent = Intent(view.context, OptionsModelActivity::class.java)
                    // Request code 102 opens the model list, and the choice comes back through
                    // onActivityResult.
                    this.startActivityForResult(optionIntent, 102)
                }
            }
        }

        val tvDatePurchase: TextView = view.findViewById(R.id.tvDatePurchase)
        tvDatePurchase.setOnClickListener(onClickListener)
        val tvModel: TextView = view.findViewById(R.id.tvModel)
        tvModel.setOnClickListener(onClickListener)
        val btnSend: Button = view.findViewById(R.id.btnSend)
        btnSend.setOnClickListener(onClickListener)
    }


    @SuppressLint("InflateParams", "SetTextI18n")
    private fun showImagePopup() {

        // Inflated with a null parent because the AlertDialog supplies the container; the header,
        // message and OK button are filled in below.
        val layout = layoutInflater.inflate(R.layout.dialog_warranty_register_result, null)
        val dialogHeader = layout.findViewById<TextView>(R.id.tvHeader)
        val dialogMessage = layout.findViewById<TextView>(R.id.tvMessage)
        val button = layout.findViewById<Button>(R.id.btnOk)

        val alertDialogBuilder = AlertDialog.Builder(context!!)
        alertDialogBuilder.setView(layout)

        dialogHeader.text = getString(R.string.all_success)
        dialogMessage.text = "Data sudah berhasil terkirim.."

        val alertDialog = alertDialogBuilder.create()
        // The OK button belongs to the custom layout, not to the dialog, so it has to dismiss the
        // dialog itself.
        button.setOnClickListener {
            if (it.id == R.id.btnOk) {
                alertDialog.dismiss()
            }
        }
        alertDialog.show()
    }

    /**
     * Builds a non-cancelable alert whose OK handler does nothing; the positive button still
     * closes the dialog. Needs the fragment view to exist.
     */
    fun showPopupMessage(header: String, value: String) {
        val dialog = AlertDialog.Builder(this.view!!.context).setTitle(header).setMessage(value)
                .setPositiveButton(R.string.all_btn_ok) { _, _ -> }
                .create()

        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Returns false at the first unmet rule. The date and model labels count as unset while they
     * still show the placeholder text from onCreateView. Example: after choosing an "import" model
     * the serial field is hidden, so an empty serial number still passes.
     */
    fun checkFormValidations(): Boolean {
        if (view!!.etKdNo.text.isEmpty()) return false
        if (view!!.etName.text.isEmpty()) return false
        if (view!!.etAddress.text.isEmpty()) return false
        if (view!!.etCity.text.isEmpty()) return false
        if (view!!.etPhoneNumber.text.isEmpty()) return false
        if (view!!.etStoreName.text.isEmpty()) return false
        if (view!!.tvDatePurchase.text == "-Pilih Tanggal Pembelian") return false
        if (view!!.tvDatePurchase.text.isEmpty()) return false
        if (view!!.etStoreAddress.text.isEmpty()) return false
        if (view!!.tvModel.text == "-Pilih Model") return false
        if (view!!.etRegistrationSerialNo.text.isEmpty() && view!!.tilSerialNol.visibility == View.VISIBLE) return false
        if (view!!.etRegistrationRegNo.text.isEmpty()) return false

        return true
    }

    @Suppress("JAVA_TYPE_MISMATCH")
    fun sendWarranty() {
        // Each field is read as text at send time; the model comes from the label that
        // onActivityResult filled.
        val KdNumber = view!!.etKdNo.text.toString()
        val Name = view!!.etName.text.toString()
        val Address = view!!.etAddress.text.toString()
        val City = view!!.etCity.text.toString()
        val PhoneNumber = view!!.etPhoneNumber.text.toString()
        val StoreName = view!!.etStoreName.text.toString()
        val StoreAddress = view!!.etStoreAddress.text.toString()
        val ItemModel = view!!.tvModel.text.toString()
        val SerialNumber = view!!.etRegistrationSerialNo.text.toString()
        val RegNumber = view!!.etRegistrationRegNo.text.toString()
        // The date chosen in the picker, kept as month-day-year in mDatePurchase.
        val BuyingDate = mDatePurchase

        // Each field becomes its own claim in one token signed with HS256 using the string passed
        // to signWith; item_type is always empty. The compact token string is the only data sent.
        val payload = Jwts.builder()
                .addClaims(mutableMapOf<String, String>("kd_number" to KdNumber))
                .addClaims(mutableMapOf<String, String>("name" to Name))
                .addClaims(mutableMapOf<String, String>("address" to Address))
                .addClaims(mutableMapOf<String, String>("phone" to PhoneNumber))
                .addClaims(mutableMapOf<String, String>("store_name" to StoreName))
                .addClaims(mutableMapOf<String, String>("store_address" to StoreAddress))
                .addClaims(mutableMapOf<String, String>("item_type" to ""))
                .addClaims(mutableMapOf<String, String>("item_model" to ItemModel))
                .addClaims(mutableMapOf<String, String>("serial_number" to SerialNumber))
                .addClaims(mutableMapOf<String, String>("reg_number" to RegNumber))
                .addClaims(mutableMapOf<String, String>("buying_date" to BuyingDate))
                .addClaims(mutableMapOf<String, String>("city" to City))
                .signWith(SignatureAlgorithm.HS256, "JWT_SIGNING_KEY_PLACEHOLDER")
                .compact()

        // The request body is {"payload": token}, posted as application/json.
        val params = JSONObject()
        params.put("payload", payload)

        Log.d(mTAG, "params: $params")

        val request = RequestBody.create(MediaType.parse("application/json"), params.toString())

        // Shown before the call is enqueued; onResponse or onFailure dismisses it.
        val loading = Utils.showProgressDialog(view!!.context)
        loading.show()

        val getData: Call<Any> = ApiConnection.postWarranty(request)
        getData.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                Log.d(mTAG, "onResponse: ${response.body()}")
                // A reply after the screen was destroyed (a rotation) finds no view; its progress
                // dialog went with the old screen, so the reply is dropped.
                if (view == null) return
                // The progress dialog is dismissed before parsing so it closes even when parsing
                // throws.
                loading.dismiss()

                try {
                    val urlRequest = call.request().url().toString()
                    val codeRequest = response.code()
                    val strResponse = response.body()
                    // The body is an untyped Any, so it is turned back into JSON text to read it
                    // with JSONObject. A null body becomes "null", which JSONObject rejects, so
                    // that case ends in the catch.
                    val res = JSONObject(Gson().toJson(strResponse))

                    Log.d(mTAG, "onResponse \nURL: $urlRequest\nCode: $codeRequest\nBody: $res")

                    val status = res.getString("status")

                    // Success needs both HTTP 200 and status "success". Otherwise the server's
                    // "messages" string is shown as a toast, and a missing key falls to the catch.
                    if (codeRequest == 200 && status == "success") {
                        showImagePopup()
                    } else {
                        val messages = res.getString("messages")
                        Toast.makeText(view!!.context, messages, Toast.LENGTH_LONG).show()
                    }

                } catch (ex: Exception) {
                    // Any parse or key error ends here and shows the generic error_http_500 text.
                    Log.d(mTAG, "Error Exception getDataCatalog: ${ex.localizedMessage}")
                    Toast.makeText(view!!.context, getString(R.string.error_http_500), Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                // Reached when no HTTP response arrives, such as a network error; the user sees
                // error_http_0.
                Log.d(mTAG, "URLRequest: ${call.request().url()}")
                Log.d(mTAG, "onFailure: ${t.localizedMessage}")
                // Same view check as in onResponse, so a reply for a destroyed screen is ignored.
                if (view == null) return
                loading.dismiss()
                Toast.makeText(view!!.context, getString(R.string.error_http_0), Toast.LENGTH_LONG).show()
            }

        })
    }
}
