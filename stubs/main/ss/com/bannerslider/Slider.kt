/*
 * Stand-in for the banner slider library's Slider (see ImageLoadingService.kt): a view that pages
 * through one image slide per adapter item, each loaded through the service given to init.
 */
package ss.com.bannerslider

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import ss.com.bannerslider.adapters.SliderAdapter
import ss.com.bannerslider.viewholder.ImageSlideViewHolder

/**
 * This stub only shows slides. The library's own slider attributes in attrs, such as indicators
 * and timed paging, have no effect here.
 */
class Slider(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val viewPager = ViewPager(context)

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAdapter(sliderAdapter: SliderAdapter) {
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = sliderAdapter.getItemCount()

            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                sliderAdapter.onBindImageSlide(position, ImageSlideViewHolder(imageView))
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
    }

    companion object {
        lateinit var imageLoadingService: ImageLoadingService

        fun init(imageLoadingService: ImageLoadingService) {
            this.imageLoadingService = imageLoadingService
        }
    }
}
