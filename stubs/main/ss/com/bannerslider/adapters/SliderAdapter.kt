/* Stand-in for the banner slider library's SliderAdapter (see ../Slider.kt): the slides to show. */
package ss.com.bannerslider.adapters

import ss.com.bannerslider.viewholder.ImageSlideViewHolder

abstract class SliderAdapter {
    abstract fun getItemCount(): Int

    abstract fun onBindImageSlide(position: Int, viewHolder: ImageSlideViewHolder)
}
