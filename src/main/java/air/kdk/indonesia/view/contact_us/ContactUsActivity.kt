/*
 * Shows a static contact page whose only behaviour is a back button that closes the activity.
 */
package air.kdk.indonesia.view.contact_us

import air.kdk.indonesia.R

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageButton

class ContactUsActivity : AppCompatActivity() {

    private val mTAG = "SetBud ${this.javaClass.simpleName}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        Log.d(mTAG, "onCreate")

        addOnClickListener()
    }

    /**
     * One shared listener branches on view id; any other view would fall through the when with no
     * effect.
     */
    private fun addOnClickListener(){
        val listener = object : View.OnClickListener{
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.ibBack -> {
                        finish()
                    }
                }
            }
        }
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(listener)
    }

}
