/*
 * Lists service-center menu groups from a JSON array and launches SubMenuServiceCenterActivity
 * when a row is tapped. Each bind puts the entry's name into tvLabel and stores its serviceCenter
 * string in the holder. The holder's click listener, registered once at construction, sends both
 * values. Because holders are reused across positions, what gets sent is always taken from the
 * latest bind, never from the position at creation time.
 */
package air.kdk.indonesia.adapter

import air.kdk.indonesia.R
import air.kdk.indonesia.view.service_center.sub_menu_service_center.SubMenuServiceCenterActivity
import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject

/**
 * One row per menuList entry; each needs string keys "name" and "serviceCenter", otherwise
 * getString throws JSONException during binding.
 */
class MenuServiceCenterAdapter(private val menuList: JSONArray) : RecyclerView.Adapter<MenuServiceCenterAdapter.Holder>() {

    override fun getItemCount(): Int {
        return menuList.length()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(menuList.getJSONObject(position))
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // A null root means the XML root's width and height are ignored; the params set below make
        // each row span the list's width and wrap its content.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cell_menu_service_center, null)
        val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        itemView.layoutParams = lp
        return Holder(itemView)
    }


    class Holder(private var mView: View) : RecyclerView.ViewHolder(mView), View.OnClickListener {
        /**
         * serviceCenter value of the bound entry, replaced on every bind.
         */
        private var mSubMenuServiceCenter = ""

        init {
            mView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Extras are "NAME", read from the label's trimmed on-screen text, and
            // "SUB_MENU_SERVICE_CENTER", the string stored by the last bind.
            val intent = Intent(mView.context, SubMenuServiceCenterActivity::class.java)
            val tvLabel = mView.findViewById<TextView>(R.id.tvLabel)
            intent.putExtra("NAME", tvLabel.text.trim())
            intent.putExtra("SUB_MENU_SERVICE_CENTER", mSubMenuServiceCenter)
            mView.context.startActivity(intent)
        }

        fun bind(menu: JSONObject) {
            val tvLabel = mView.findViewById<TextView>(R.id.tvLabel)
            tvLabel.text = menu.getString("name")
            mSubMenuServiceCenter = menu.getString("serviceCenter")
        }
    }
}
