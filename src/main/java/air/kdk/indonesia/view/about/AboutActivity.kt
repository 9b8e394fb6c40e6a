/*
 * Shows the about screen from activity_about and closes it when the back image button is tapped.
 */
package air.kdk.indonesia.view.about

import air.kdk.indonesia.R

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageButton

class AboutActivity : AppCompatActivity() {
    private val mTAG = "SetBud " + AboutActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        Log.d(mTAG, "onCreate")
        addOnClickListener()
    }

    /**
     * Wires ibBack to finish(), which closes this activity and returns to the one beneath it on
     * the back stack.
     */
    private fun addOnClickListener() {
        val listener = object : View.OnClickListener {
            override fun onClick(view: View) {
                // The id check means only a tap on ibBack ends the activity, even if this listener
                // is attached to other views.
                if (view.id == R.id.ibBack) {
                    finish()
                }
            }
        }
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(listener);
    }
}
