/*
 * Lists catalog menus from a JSON array, one row per menu object, showing its image, its name and
 * a nested vertical list of its models. Tapping a row toggles that nested list between shown and
 * hidden.
 */
package air.kdk.indonesia.adapter

import air.kdk.indonesia.R
import air.kdk.indonesia.application.GlideApp

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SubMenuCatalogAdapter(private val menuList: JSONArray) : RecyclerView.Adapter<SubMenuCatalogAdapter.Holder>() {
    override fun getItemCount(): Int {
        return menuList.length()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(menuList.getJSONObject(position))
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.cell_sub_menu_catalog, null)
        v.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(v)
    }

    class Holder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener {
        private var mView = view
        override fun onClick(v: View) {
            // bind never sets this visibility, so a recycled holder keeps whatever expanded or
            // collapsed state it last had.
            if (mView.findViewById<RecyclerView>(R.id.rvModel).visibility == View.GONE) {
                mView.findViewById<RecyclerView>(R.id.rvModel).visibility = View.VISIBLE
            } else {
                mView.findViewById<RecyclerView>(R.id.rvModel).visibility = View.GONE
            }
        }

        init {
            view.setOnClickListener(this)
        }

        /**
         * Requires the "image", "name" and "models" keys, and a missing one throws out of
         * onBindViewHolder uncaught.
         */
        @Throws(JSONException::class)
        fun bind(menu: JSONObject) {
            // Stores the image value as a path under a fixed base URL; if loading fails, a
            // placeholder drawable is shown instead.
            GlideApp.with(mView.context)
                    .load("https://images.example/${menu.getString("image")}")
                    .error(R.drawable.img_not_available)
                    .into(mView.findViewById<ImageView>(R.id.ivProduct))
            mView.findViewById<TextView>(R.id.tvLabel).text = menu.getString("name")

            val modelList = menu.getJSONArray("models")
            // Models are copied into a new array, so the nested adapter does not hold the menu
            // object's own array.
            val models = JSONArray()
            (0 until modelList.length()).forEach {
                models.put(modelList.get(it)!!)
            }

            // Every bind attaches a new adapter and layout manager, which replace the ones left by
            // the item this holder showed before.
            val adapter = ModelCatalogAdapter(models)
            val layoutManager = LinearLayoutManager(mView.context, RecyclerView.VERTICAL, false)
            mView.findViewById<RecyclerView>(R.id.rvModel).layoutManager = layoutManager
            mView.findViewById<RecyclerView>(R.id.rvModel).adapter = adapter
        }
    }
}
