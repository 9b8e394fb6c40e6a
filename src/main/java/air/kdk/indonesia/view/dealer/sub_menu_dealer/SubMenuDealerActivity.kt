/*
 * Shows a dealer sub-menu: it takes a title and a JSON array from the launching intent, and a
 * vertical RecyclerView shows one row per element through SubMenuDealerAdapter. The back button
 * closes the screen. Nothing is kept or returned to the caller.
 */
package air.kdk.indonesia.view.dealer.sub_menu_dealer

import air.kdk.indonesia.R
import air.kdk.indonesia.adapter.SubMenuDealerAdapter
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import kotlinx.android.synthetic.main.activity_sub_menu_dealer.*
import org.json.JSONArray

class SubMenuDealerActivity : AppCompatActivity() {

    private val mTAG = "SetBud ${this.javaClass.simpleName}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_menu_dealer)

        Log.d(mTAG, "onCreate")

        // The NAME extra becomes the toolbar text.
        val title = intent.getStringExtra("NAME")

        tvToolbarTitle.text = title

        // The SUB_MENU_DEALER extra must hold JSON array text, because malformed text makes the
        // JSONArray constructor throw JSONException during onCreate.
        val dealer = JSONArray(intent.getStringExtra("SUB_MENU_DEALER"))

        // The adapter gets the parsed array as it is, so each element's position is its row
        // position.
        val adapter = SubMenuDealerAdapter(dealer)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        rvDealer.layoutManager = layoutManager
        rvDealer.adapter = adapter

        addOnClickListener()
    }

    /**
     * A single listener dispatches on the view id, and only ibBack is wired, so the back button
     * finishes the activity.
     */
    private fun addOnClickListener() {
        val onClickListener = object : View.OnClickListener{
            override fun onClick(v: View) {
                when(v.id){
                    R.id.ibBack->{
                        finish()
                    }
                }
            }
        }

        ibBack.setOnClickListener(onClickListener)
    }
}
