/* Stand-in for the banner slider library's ImageSlideViewHolder (see ../Slider.kt): one slide. */
package ss.com.bannerslider.viewholder

import android.widget.ImageView
import ss.com.bannerslider.Slider

class ImageSlideViewHolder(val imageView: ImageView) {
    fun bindImageSlide(url: String) {
        Slider.imageLoadingService.loadImage(url, imageView)
    }
}
