/*
 * Shows the formula page inflated from its layout and makes the table image open
 * ScaleImageViewActivity with the title "Tabel". newInstance only calls the no-argument
 * constructor, giving the same fragment that FormulaActivity builds directly.
 */
package air.kdk.indonesia.view.catalog.formula

import air.kdk.indonesia.R
import air.kdk.indonesia.view.scale_image_view.ScaleImageViewActivity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class FormulaFragment : Fragment() {
    private val mTAG = "SetBud ${this::class.java.simpleName}"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_sub_menu_formula, container, false)
        Log.d(mTAG, "onCreateView")

        // Listeners are attached before the view is returned, so the image is clickable as soon as
        // the page shows.
        addOnClickListener(view)
        return view
    }

    private fun addOnClickListener(rootView: View) {
        val onClick = View.OnClickListener { it ->
            when (it.id) {
                R.id.ivTabel -> {
                    val intent = Intent(rootView.context, ScaleImageViewActivity::class.java)
                    // Only a title is sent, with no PATH extra like the one the specification
                    // image passes.
                    intent.putExtra("TITLE", "Tabel")
                    startActivity(intent)
                }
            }
        }
        rootView.findViewById<ImageView>(R.id.ivTabel).setOnClickListener(onClick)
    }

    companion object {
        fun newInstance(): FormulaFragment = FormulaFragment()
    }
}
