/*
 * Helpers shared by the screens: the progress dialog around the warranty post, the soft keyboard,
 * and the runtime permissions that calling a number needs.
 */
package air.kdk.indonesia

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.inputmethod.InputMethodManager

/**
 * Each helper takes the context or activity it works on, so the object keeps no state between
 * calls apart from the one request code.
 */
object Utils {

    /**
     * Sent with every permission request made here, so the activity's permission result arrives
     * with request code 1.
     */
    private const val REQUEST_CODE_PERMISSIONS = 1

    /**
     * The dialog is built but not shown, so the caller must call show() and later dismiss()
     * itself. Making it not cancelable means the back key cannot close it while the caller waits.
     */
    fun showProgressDialog(context: Context): ProgressDialog {
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Mohon tunggu...")
        progressDialog.setCancelable(false)
        return progressDialog
    }

    fun softKeyboard(activity: Activity, show: Boolean) {
        // currentFocus is null when no view has focus; the decor view still gives a window token,
        // so hiding the keyboard works anyway.
        val view = activity.currentFocus ?: activity.window.decorView
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun checkPermissions(context: Context, permissions: Array<String>): Boolean {
        // This is true only when every permission is granted; an empty array gives true, since
        // all() holds for no elements.
        return permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    fun requestPermissions(context: Context, permissions: Array<String>) {
        // The context must be an Activity or the cast throws; the answer comes back to that
        // activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(context as Activity, permissions, REQUEST_CODE_PERMISSIONS)
    }
}
