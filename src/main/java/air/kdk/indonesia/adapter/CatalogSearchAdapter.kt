/*
 * Lists catalog search results held in a Realm result set. Each row shows the catalog path, the
 * name and an optional image, and tapping a row opens ProductDetailActivity. The adapter indexes
 * the RealmResults directly, so the row count and row contents come from that result set. Each
 * Holder keeps the detail string from its last bind and sends it with the shown name when the row
 * is clicked.
 */
package air.kdk.indonesia.adapter

import air.kdk.indonesia.Constants
import air.kdk.indonesia.R
import air.kdk.indonesia.application.GlideApp
import air.kdk.indonesia.database.realm_object.ObjectSearchCatalog
import air.kdk.indonesia.view.product_detail.ProductDetailActivity
import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import io.realm.RealmResults

class CatalogSearchAdapter(
    private val searchList: RealmResults<ObjectSearchCatalog>
) : RecyclerView.Adapter<CatalogSearchAdapter.Holder>() {

    override fun getItemCount(): Int {
        return searchList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(searchList[position]!!)
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Inflating with a null parent drops the root layout params, so the next line sets full
        // width and content height explicitly.
        val productView: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_catalog_search, null)
        productView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
        )
        return Holder(productView)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private var mView: View = view
        /**
         * Stays empty until bind runs; onClick sends whatever the most recent bind stored, so a
         * reused holder sends its current row's detail.
         */
        private var mProductDetail: String = ""

        init {
            // The listener is attached once per holder rather than on every bind, because holders
            // are reused across rows.
            view.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val productIntent = Intent(mView.context, ProductDetailActivity::class.java)
            // The name is read back from the TextView and trimmed, so surrounding whitespace is
            // dropped and the extra is a CharSequence.
            productIntent.putExtra(Constants.NAME, mView.findViewById<TextView>(R.id.tvName).text.trim())
            productIntent.putExtra(Constants.PRODUCT_DETAIL, mProductDetail)
            mView.context.startActivity(productIntent)
        }

        @SuppressLint("SetTextI18n")
        fun bind(productDetail: ObjectSearchCatalog) {
            // For example, menuCatalog "A" and subMenuCatalog "B" display as "A: B".
            mView.findViewById<TextView>(R.id.tvCatalog).text = "${productDetail.menuCatalog}: ${productDetail.subMenuCatalog}"
            mView.findViewById<TextView>(R.id.tvName).text = productDetail.name

            mProductDetail = productDetail.productDetail
            // With an empty image name no load is started.
            if (productDetail.image != "") {
                // The URL is a fixed base followed by the stored image name, and a failed load
                // shows the broken-image drawable.
                GlideApp.with(mView.context)
                    .load("https://images.example/" + productDetail.image)
                    .error(R.drawable.ic_broken_image_black_24dp)
                    .into(mView.findViewById<ImageView>(R.id.ivProduct))
            }
        }
    }
}
