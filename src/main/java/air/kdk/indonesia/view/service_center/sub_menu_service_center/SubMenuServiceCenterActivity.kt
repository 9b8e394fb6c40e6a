/*
 * Shows a screen whose toolbar title comes from the "NAME" intent extra and whose vertical list is
 * built by SubMenuServiceCenterAdapter from a JSON array passed as the "SUB_MENU_SERVICE_CENTER"
 * extra, with a back button that closes the screen.
 */
package air.kdk.indonesia.view.service_center.sub_menu_service_center

import air.kdk.indonesia.R
import air.kdk.indonesia.adapter.SubMenuServiceCenterAdapter
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import org.json.JSONArray

class SubMenuServiceCenterActivity : AppCompatActivity() {
    private val mTAG = "SetBud " + this.javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_menu_service_center)
        Log.d(mTAG, "onCreate")

        val extra = intent.getStringExtra("NAME")

        val tvTitle: TextView = findViewById(R.id.tvToolbarTitle)
        tvTitle.text = extra

        // The extra must hold JSON array text; any other text makes the JSONArray constructor
        // throw JSONException inside onCreate.
        val subMenuServiceCenter = JSONArray(intent.getStringExtra("SUB_MENU_SERVICE_CENTER"))
        val subMenuServiceCenterAdapter = SubMenuServiceCenterAdapter(subMenuServiceCenter)
        // Vertical and not reversed, so items are drawn top to bottom in array order.
        val viewManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val rvSubMenuServiceCenter: RecyclerView = findViewById(R.id.rvSubMenuServiceCenter)
        rvSubMenuServiceCenter.layoutManager = viewManager
        rvSubMenuServiceCenter.adapter = subMenuServiceCenterAdapter

        // Runs after setContentView, because findViewById only finds views once the layout is
        // inflated.
        addOnClickListener()
    }

    private fun addOnClickListener() {
        // A single listener routes clicks by view id; only ibBack is matched, so any other view
        // given this listener does nothing.
        val tempOnClick = View.OnClickListener { view ->
            when (view.id) {
                R.id.ibBack -> finish()
            }
        }

        val ibBack: ImageButton = findViewById(R.id.ibBack)
        ibBack.setOnClickListener(tempOnClick)
    }
}
