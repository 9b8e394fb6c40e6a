/*
 * Lists dealer menu groups from a JSON array and opens SubMenuDealerActivity for the tapped row.
 * The adapter gives each position's object to the holder. The holder's bind writes the name into
 * the view and keeps the dealers string in a field. The click handler later reads both back, so a
 * tap always sends whatever the recycled holder was last bound to.
 */
package air.kdk.indonesia.adapter

import air.kdk.indonesia.R
import air.kdk.indonesia.view.dealer.sub_menu_dealer.SubMenuDealerActivity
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
 * Shows one row per entry of menuList; each entry must carry string keys "name" and "dealers", or
 * binding throws JSONException.
 */
class MenuDealerAdapter(private val menuList: JSONArray) : RecyclerView.Adapter<MenuDealerAdapter.Holder>() {

    override fun getItemCount(): Int {
        return menuList.length()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(menuList.getJSONObject(position))
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Inflating with a null parent drops the size attributes on the layout's root, so
        // RecyclerView params are set explicitly next: full width, height from content.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cell_menu_dealer, null)
        val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        itemView.layoutParams = lp
        return Holder(itemView)
    }


    class Holder(private var mView: View) : RecyclerView.ViewHolder(mView), View.OnClickListener {
        /**
         * Dealers string of the row currently bound; each bind overwrites it when the holder is
         * recycled.
         */
        private var mSubMenuDealer = ""

        init {
            mView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Sends extras "NAME" and "SUB_MENU_DEALER". The name comes from the displayed text
            // with leading and trailing whitespace trimmed, not from the JSON object.
            val intent = Intent(mView.context, SubMenuDealerActivity::class.java)
            val tvName = mView.findViewById<TextView>(R.id.tvName)
            intent.putExtra("NAME", tvName.text.trim())
            intent.putExtra("SUB_MENU_DEALER", mSubMenuDealer)
            mView.context.startActivity(intent)
        }

        fun bind(menu: JSONObject) {
            val tvName = mView.findViewById<TextView>(R.id.tvName)
            tvName.text = menu.getString("name")
            mSubMenuDealer = menu.getString("dealers")
        }
    }
}
