/*
 * Wraps the app's default SharedPreferences in static get and put helpers for strings and ints.
 * Every call first rebinds the preferences and editor fields from the given context, so any helper
 * may be called first.
 */
package air.kdk.indonesia

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object MySharedPreferences {

    lateinit var mSharedPreferences: SharedPreferences
    lateinit var mEditor: SharedPreferences.Editor

    @SuppressLint("CommitPrefEdits")
    private fun init(context: Context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        mEditor = mSharedPreferences.edit()
    }

    fun putString(context: Context, key: String, value: String) {
        init(context)
        mEditor.putString(key, value)
        // commit writes synchronously, so a get right after this put sees the new value.
        mEditor.commit()
    }

    fun getString(context: Context, key: String): String {
        init(context)
        // A missing key yields "", the same as a stored empty string.
        return mSharedPreferences.getString(key, "")
    }

    fun putInt(context: Context, key: String, value: Int) {
        init(context)
        mEditor.putInt(key, value)
        mEditor.commit()
    }

    fun getInt(context: Context, key: String): Int {
        init(context)
        // A missing key yields 0, the same as a stored 0.
        return mSharedPreferences.getInt(key, 0)
    }
}
