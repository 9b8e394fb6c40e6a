/*
 * Shows a catalog of models from a JSON array and opens ProductDetailActivity for the tapped
 * model. Binding copies the entry's name into tvName and keeps its nested product_detail object on
 * the holder. The click handler turns that object into a string extra alongside the trimmed name,
 * so the detail screen receives JSON text rather than an object.
 */
package air.kdk.indonesia.adapter

import air.kdk.indonesia.R
import air.kdk.indonesia.view.product_detail.ProductDetailActivity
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
 * Entries need a string "name" and an object "product_detail"; anything else makes bind throw
 * JSONException.
 */
class ModelCatalogAdapter(private val menuList: JSONArray) : RecyclerView.Adapter<ModelCatalogAdapter.Holder>() {

    override fun getItemCount(): Int {
        return menuList.length()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val `object` = menuList.getJSONObject(position)
        holder.bind(`object`)
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cell_model_catalog, null)
        // Needed because the row was inflated without a parent, which discards the root layout's
        // own size settings.
        val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        itemView.layoutParams = lp
        return Holder(itemView)
    }


    class Holder(private var mView: View) : RecyclerView.ViewHolder(mView), View.OnClickListener {
        private var mProductDetail = JSONObject()

        init {
            mView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val intent = Intent(mView.context, ProductDetailActivity::class.java)
            val tvName = mView.findViewById<TextView>(R.id.tvName)
            intent.putExtra("NAME", tvName.text.trim())
            // JSONObject cannot go into an Intent directly, so it travels as its JSON text and the
            // receiver must parse it back.
            intent.putExtra("PRODUCT_DETAIL", mProductDetail.toString())
            mView.context.startActivity(intent)
        }

        fun bind(menu: JSONObject) {
            val tvName = mView.findViewById<TextView>(R.id.tvName)
            tvName.text = menu.getString("name")
            mProductDetail = menu.getJSONObject("product_detail")
        }
    }
}
