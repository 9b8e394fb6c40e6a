/*
 * Shows one image full screen with zoom, opened with TITLE and PATH extras. The title goes into
 * the toolbar. One exact title value selects a bundled drawable, shown in a
 * SubsamplingScaleImageView. Any other title hides that view and has a BigImageView load the PATH
 * URI.
 */
package air.kdk.indonesia.view.scale_image_view

import air.kdk.indonesia.R

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.glide.GlideImageLoader
import com.github.piasy.biv.view.BigImageView

class ScaleImageViewActivity : AppCompatActivity() {

    private val mTAG = "SetBud ${javaClass.simpleName}"

    /**
     * BigImageViewer is given a Glide-backed loader before setContentView, so the BigImageView in
     * the inflated layout has a loader when showImage is called.
     */
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BigImageViewer.initialize(GlideImageLoader.with(this))
        setContentView(R.layout.activity_scale_image_view)
        val title = intent.getStringExtra("TITLE")
        val tvToolbarTitle = findViewById<TextView>(R.id.tvToolbarTitle)
        tvToolbarTitle.text = title
        // Exact, case-sensitive match. In this branch PATH is never read and the BigImageView
        // keeps its layout visibility.
        if (title == "Tabel"){
            val iv = findViewById<SubsamplingScaleImageView>(R.id.ivImage)
            iv.setImage(ImageSource.resource(R.drawable.img_table_formula))
        } else {
            var path = intent.getStringExtra("PATH")
            Log.d(mTAG, "path: $path")
            findViewById<SubsamplingScaleImageView>(R.id.ivImage).visibility = View.GONE
            // ProductDetailActivity sends a complete https URL built from its fixed prefix, which
            // Uri.parse turns into the URI to load.
            findViewById<BigImageView>(R.id.mBigImage).showImage(Uri.parse(path))
        }
        addOnClickListener()
    }

    /**
     * Only the back button is wired; it finishes this activity and returns to the caller.
     */
    private fun addOnClickListener() {
        val listener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.ibBack ->
                        finish()
                }
            }
        }
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(listener)
    }
}
