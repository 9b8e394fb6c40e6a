/*
 * Shows one product's details from two intent extras, a name and a JSON string. The parsed JSON
 * fills a description text view and up to four Glide-loaded images (product, dimension,
 * specification, graph), each built from a fixed server prefix plus the relative path stored under
 * its key. onCreate stores the parsed object and the name in fields before wiring clicks, because
 * the shared listener rereads both to build the viewer's path and title. Header layouts toggle
 * their section's visibility. Tapping an image whose key is present starts ScaleImageViewActivity
 * with TITLE and PATH extras.
 */
package air.kdk.indonesia.view.product_detail

import air.kdk.indonesia.R
import air.kdk.indonesia.view.scale_image_view.ScaleImageViewActivity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import org.json.JSONObject

class ProductDetailActivity : AppCompatActivity() {

    /**
     * Log tag made of a fixed prefix and the runtime class's simple name.
     */
    private val mTAG = "SetBud ${javaClass.simpleName}"

    /**
     * Starts as an empty object and is replaced in onCreate; the click listener reads it later to
     * decide whether a tapped image can be opened.
     */
    private var mProductDetail = JSONObject()
    /**
     * Taken from the NAME extra; shown in the header and reused as, or appended to, the viewer
     * title.
     */
    private var mName = ""

    /**
     * Order matters: the layout must be set before any findViewById, and mProductDetail must be
     * filled before addOnClickListener so clicks see the parsed data rather than the empty
     * default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        Log.d(mTAG, "onCreate")
        mName = intent.getStringExtra("NAME")
        val tvModel = findViewById<TextView>(R.id.tvModel)
        tvModel.text = mName
        // JSONObject throws JSONException if the PRODUCT_DETAIL extra is not valid JSON.
        mProductDetail = JSONObject(intent.getStringExtra("PRODUCT_DETAIL"))

        // Each image key holds a path relative to the server prefix, e.g. a value of a/b.png loads
        // the prefix followed by a/b.png. Without the key a placeholder drawable is loaded, but
        // only on Lollipop and later, where Context.getDrawable(int) exists; on older devices the
        // view keeps whatever the layout gives it.
        if (mProductDetail.has("image")){
            Glide.with(this)
                .load("https://products.example/" + mProductDetail.getString("image"))
                .into(findViewById<ImageView>(R.id.ivProduct))
        } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            Glide.with(this)
                .load(getDrawable(R.drawable.img_not_available))
                .into(findViewById<ImageView>(R.id.ivProduct))
        }
        // Without a description key, the text view is left untouched.
        if (mProductDetail.has("description")){
            val tvDescription = findViewById<TextView>(R.id.tvDescription)
            tvDescription.text = mProductDetail.getString("description")
        }

        // Same key-or-placeholder pattern as the product image, for the dimension image.
        if (mProductDetail.has("dimension")){
            Glide.with(this)
                .load("https://products.example/" + mProductDetail.getString("dimension"))
                .into(findViewById<ImageView>(R.id.ivDimension))
        } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)  {
            Glide.with(this)
                .load(getDrawable(R.drawable.img_not_available))
                .into(findViewById<ImageView>(R.id.ivDimension))
        }

        // Same pattern for the specification image.
        if (mProductDetail.has("specification")){
            Glide.with(this)
                .load("https://products.example/" + mProductDetail.getString("specification"))
                .into(findViewById<ImageView>(R.id.ivSpecification))
        } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            Glide.with(this)
                .load(getDrawable(R.drawable.img_not_available))
                .into(findViewById<ImageView>(R.id.ivSpecification))
        }

        // The graph key feeds ivChart; the click handler checks the same key, so a placeholder
        // chart is never opened full screen.
        if (mProductDetail.has("graph")){
            Glide.with(this)
                .load("https://products.example/" + mProductDetail.getString("graph"))
                .into(findViewById<ImageView>(R.id.ivChart))
        }
        else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            Glide.with(this)
                .load(getDrawable(R.drawable.img_not_available))
                .into(findViewById<ImageView>(R.id.ivChart))
        }
        Log.d(mTAG, "productDetail: $mProductDetail")
        // Registered last so the listener works on the parsed data and the views filled above.
        addOnClickListener()
    }

    // Section headers toggle their content; images open in the full-screen viewer.
    private fun addOnClickListener() {
        // One listener serves all nine registered views and branches on the clicked view's id.
        val listener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.ibBack ->
                        finish()
                    // Opens the viewer only if the image key exists, rebuilding the same URL used
                    // for loading; when the placeholder is shown, the tap does nothing.
                    R.id.ivProduct ->{
                        if (mProductDetail.has("image")){
                            val path = "https://products.example/" + mProductDetail.getString("image")
                            val intent = Intent(v.context, ScaleImageViewActivity::class.java)
                            intent.putExtra("TITLE", mName)
                            intent.putExtra("PATH", path)
                            startActivity(intent)
                        }
                    }
                    // Toggle: GONE becomes VISIBLE, while VISIBLE or INVISIBLE becomes GONE, so
                    // what the first tap does depends on the visibility the layout starts with.
                    R.id.rlChart ->{
                        if (findViewById<ImageView>(R.id.ivChart).visibility == View.GONE)
                            findViewById<ImageView>(R.id.ivChart).visibility = View.VISIBLE
                            else
                            findViewById<ImageView>(R.id.ivChart).visibility = View.GONE
                    }
                    // Same toggle, applied to the description text.
                    R.id.rlDescription ->{
                        if (findViewById<TextView>(R.id.tvDescription).visibility == View.GONE)
                            findViewById<TextView>(R.id.tvDescription).visibility = View.VISIBLE
                        else
                            findViewById<TextView>(R.id.tvDescription).visibility = View.GONE
                    }
                    R.id.rlDimension ->{
                        if (findViewById<ImageView>(R.id.ivDimension).visibility == View.GONE)
                            findViewById<ImageView>(R.id.ivDimension).visibility = View.VISIBLE
                        else
                            findViewById<ImageView>(R.id.ivDimension).visibility = View.GONE
                    }
                    R.id.rlSpecification ->{
                        if (findViewById<ImageView>(R.id.ivSpecification).visibility == View.GONE)
                            findViewById<ImageView>(R.id.ivSpecification).visibility = View.VISIBLE
                        else
                            findViewById<ImageView>(R.id.ivSpecification).visibility = View.GONE
                    }
                    // The three section images put a fixed word before the product name, e.g. a
                    // name X gives that word, a space and X. The product image uses the bare name.
                    R.id.ivChart ->{
                        if (mProductDetail.has("graph")){
                            val path = "https://products.example/" + mProductDetail.getString("graph")
                            val intent = Intent(v.context, ScaleImageViewActivity::class.java)
                            intent.putExtra("TITLE", "Grafik $mName")
                            intent.putExtra("PATH", path)
                            startActivity(intent)

                        }
                    }

                    R.id.ivDimension ->{
                        if (mProductDetail.has("dimension")){
                            val path = "https://products.example/" + mProductDetail.getString("dimension")
                            val intent = Intent(v.context, ScaleImageViewActivity::class.java)
                            intent.putExtra("TITLE", "Dimensi $mName" )
                            intent.putExtra("PATH", path)
                            startActivity(intent)

                        }
                    }
                    R.id.ivSpecification ->{
                        if (mProductDetail.has("specification")){
                            val path = "https://products.example/" + mProductDetail.getString("specification")
                            val intent = Intent(v.context, ScaleImageViewActivity::class.java)
                            intent.putExtra("TITLE","Spesifikasi $mName")
                            intent.putExtra("PATH", path)
                            startActivity(intent)

                        }
                    }
                }
            }
        }
        // Headers and their images are wired separately: a header tap toggles its section, and an
        // image tap opens the viewer.
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(listener)
        findViewById<ImageView>(R.id.ivProduct).setOnClickListener(listener)
        findViewById<RelativeLayout>(R.id.rlDescription).setOnClickListener(listener)
        findViewById<RelativeLayout>(R.id.rlDimension).setOnClickListener(listener)
        findViewById<ImageView>(R.id.ivDimension).setOnClickListener(listener)
        findViewById<RelativeLayout>(R.id.rlSpecification).setOnClickListener(listener)
        findViewById<ImageView>(R.id.ivSpecification).setOnClickListener(listener)
        findViewById<RelativeLayout>(R.id.rlChart).setOnClickListener(listener)
        findViewById<ImageView>(R.id.ivChart).setOnClickListener(listener)
    }
}
