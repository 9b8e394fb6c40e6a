/*
 * Shows catalog menu entries from a JSON array as cells with a label and an image, and opens a
 * screen when one is tapped. bind stores the entry's subCategory string in the holder, and onClick
 * branches on it. A non-empty value opens SubMenuCatalogActivity with the trimmed label and that
 * string as extras. An empty value opens FormulaActivity. Images load from the entry's "image"
 * path on the server, or a built-in formula icon is used when that path is empty.
 */
package air.kdk.indonesia.adapter

import air.kdk.indonesia.R
import air.kdk.indonesia.application.GlideApp
import air.kdk.indonesia.view.catalog.formula.FormulaActivity
import air.kdk.indonesia.view.catalog.sub_menu_catalog.SubMenuCatalogActivity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import org.json.JSONArray
import org.json.JSONObject

class MenuCatalogAdapter(private val menuList: JSONArray)
    : RecyclerView.Adapter<MenuCatalogAdapter.Holder>() {

    override fun getItemCount(): Int {
        return menuList.length()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // getJSONObject throws JSONException if the element at this index is not an object.
        holder.bind(menuList.getJSONObject(position))
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_menu_catalog, null)

        val layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        v.layoutParams = layoutParams

        return Holder(v)
    }

    class Holder(private var mView: View) : RecyclerView.ViewHolder(mView), View.OnClickListener {

        /**
         * Overwritten on every bind, so a recycled holder always navigates for the entry it
         * currently shows.
         */
        private var mSubMenuCatalog: String = ""

        init {
            mView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (mSubMenuCatalog != "") {
                val intent = Intent(mView.context, SubMenuCatalogActivity::class.java)
                // The label is read back from the TextView, not from the JSON, and trimmed before
                // it is passed on.
                intent.putExtra("NAME", mView.findViewById<TextView>(R.id.tvLabel).text.trim())
                intent.putExtra("SUB_MENU_CATALOG", mSubMenuCatalog)
                mView.context.startActivity(intent)
            } else {
                val intent = Intent(mView.context, FormulaActivity::class.java)
                mView.context.startActivity(intent)
            }
        }

        fun bind(menu: JSONObject) {
            mView.findViewById<TextView>(R.id.tvLabel).text = menu.getString("name")

            // getString throws JSONException when a key is absent, so every entry must carry
            // "name", "subCategory" and "image".
            mSubMenuCatalog = menu.getString("subCategory")

            if (menu.getString("image") != "") {
                // If loading fails, the not-available drawable is shown in its place.
                GlideApp.with(mView.context)
                        .load("https://catalog-server.example/${menu.getString("image")}")
                        .error(R.drawable.img_not_available)
                        .into(mView.findViewById<ImageView>(R.id.ivProduct))
            } else {
                GlideApp.with(mView.context)
                        .load(R.drawable.img_icon_formula)
                        .error(R.drawable.img_not_available)
                        .into(mView.findViewById<ImageView>(R.id.ivProduct))
            }
        }
    }
}
