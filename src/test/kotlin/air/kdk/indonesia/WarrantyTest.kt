/*
 * Drives the warranty registration screen end to end under Robolectric. AppDriver opens the tab,
 * the form's fields are typed in, a date is picked in the dialog and a model in the options
 * activity, and the send goes to the loopback server whose kept registrations the tests read back.
 * form and fill are shared by the tests, and sendFilled adds the terms checkbox and a send.
 * Replies arrive off the main thread, so each check of a dialog or toast first waits with
 * idleUntil.
 */
package air.kdk.indonesia

import air.kdk.indonesia.view.main.MainActivity
import air.kdk.indonesia.view.warranty_registration.options_model.OptionsModelActivity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WarrantyTest {

    private fun form(): Pair<MainActivity, View> {
        val main = AppDriver.tab(R.id.navWarrantyRegistration)
        // Both !! throw if the tab shows no fragment view in flContainer.
        return main to main.supportFragmentManager.findFragmentById(R.id.flContainer)!!.view!!
    }

    /**
     * Reads the platform message view of the newest dialog, where the form's refusals appear.
     */
    private fun popupMessage() = AppDriver.latestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** Fills the form as a user does, with the picked date and model, terms unchecked. */
    private fun fill(main: MainActivity, form: View, registrationNumber: String) {
        mapOf(R.id.etKdNo to "KD-7", R.id.etName to "Budi", R.id.etAddress to "Jl. Melati 3", R.id.etCity to "Bogor",
            R.id.etPhoneNumber to "0812345678", R.id.etStoreName to "Toko Sumber Angin", R.id.etStoreAddress to "Jl. Pahlawan 1",
            R.id.etRegistrationRegNo to registrationNumber).forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }

        form.findViewById<View>(R.id.tvDatePurchase).performClick()
        val picker = AppDriver.latestDialog() as DatePickerDialog
        // Months are zero-based, so 2 is March. The field then shows day-month-year "5-3-2019",
        // and the post carries month-day-year "3-5-2019".
        picker.updateDate(2019, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        form.findViewById<View>(R.id.tvModel).performClick()
        // Robolectric only records the started intent, so the options screen is built from it by
        // hand.
        val request = AppDriver.nextIntent(main)
        val options = Robolectric.buildActivity(OptionsModelActivity::class.java, request).setup().get()
        val list = options.findViewById<RecyclerView>(R.id.rvOptionsModel)
        // The model data is expected to hold four models, of which only one matches "wpd".
        assertEquals(4, list.adapter!!.itemCount)
        AppDriver.type(options, "wpd")
        assertEquals(1, list.adapter!!.itemCount)
        AppDriver.row(list, 0).findViewById<RadioButton>(R.id.rbOption).performClick()
        // Hands the options screen's result back to the form, as the system does when that screen
        // finishes.
        shadowOf(main).receiveResult(request, shadowOf(options).resultCode, shadowOf(options).resultIntent)
    }

    /** Fills the form, agrees to the terms and sends it. */
    private fun sendFilled(registrationNumber: String): Pair<MainActivity, View> {
        val (main, form) = form()
        fill(main, form, registrationNumber)
        form.findViewById<CheckBox>(R.id.cbTermAndCondition).isChecked = true
        form.findViewById<View>(R.id.btnSend).performClick()
        return main to form
    }

    @Test
    fun registrationChecksTheFormAndPostsThePickedDateAndModel() {
        val (main, form) = form()
        // An empty form is refused before any post is made.
        form.findViewById<View>(R.id.btnSend).performClick()
        assertEquals("Semua kolom harus di isi.", popupMessage())

        fill(main, form, "REG-100")
        assertEquals("5-3-2019", form.findViewById<TextView>(R.id.tvDatePurchase).text)
        assertEquals("WPD15", form.findViewById<TextView>(R.id.tvModel).text)
        // The serial number field stays hidden for the picked model.
        assertEquals(View.GONE, form.findViewById<View>(R.id.tilSerialNol).visibility)
        form.findViewById<View>(R.id.btnSend).performClick()
        // Filled fields alone are not enough: the send is refused until the terms box is checked.
        assertEquals("Anda belum menyetujui data ini.", popupMessage())

        form.findViewById<CheckBox>(R.id.cbTermAndCondition).isChecked = true
        form.findViewById<View>(R.id.btnSend).performClick()
        AppDriver.idleUntil { AppDriver.latestDialog().findViewById<TextView>(R.id.tvHeader) != null }
        assertEquals(main.getString(R.string.all_success), AppDriver.latestDialog().findViewById<TextView>(R.id.tvHeader).text)
        val registration = AppDriver.server.registrations.last()
        // The date is posted in a different order from how it is shown.
        assertEquals("3-5-2019", registration["buying_date"])
        assertEquals("WPD15", registration["item_model"])
        assertEquals("REG-100", registration["reg_number"])
    }

    @Test
    fun replyAfterTheScreenIsRecreatedIsDropped() {
        val (main, form) = sendFilled("REG-300")
        // Recreates the screen while the post may still be pending. The test passes only if the
        // calls end without failing and the server still kept the registration.
        main.recreate()
        AppDriver.idleUntilCallsEnd()
        assertEquals("REG-300", AppDriver.server.registrations.last()["reg_number"])
    }

    @Test
    fun refusedPostShowsTheServersMessagesAndNoConnectionItsToast() {
        val (main, form) = sendFilled("REG-200")
        AppDriver.idleUntil { AppDriver.latestDialog().findViewById<TextView>(R.id.tvHeader) != null }

        // Sending REG-200 a second time makes the server refuse the duplicate number, and its
        // message is shown as a toast.
        form.findViewById<View>(R.id.btnSend).performClick()
        AppDriver.idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("Nomor registrasi sudah terdaftar: REG-200", ShadowToast.getTextOfLatestToast())

        ShadowToast.reset()
        // With the server stopped, the send cannot connect. The finally block restarts the server
        // even if the wait throws, so tests that run later still have one.
        AppDriver.stopServer()
        try {
            form.findViewById<View>(R.id.btnSend).performClick()
            AppDriver.idleUntil { ShadowToast.getLatestToast() != null }
        } finally {
            AppDriver.restartServer()
        }
        assertEquals(main.getString(R.string.error_http_0), ShadowToast.getTextOfLatestToast())
    }
}
