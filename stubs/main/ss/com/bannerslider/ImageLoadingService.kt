/*
 * Stand-in for the banner slider library (package ss.com.bannerslider, not served): how the slider
 * loads an image into a slide. The app hands in PicassoImageLoadingService.
 */
package ss.com.bannerslider

import android.widget.ImageView

interface ImageLoadingService {
    fun loadImage(url: String, imageView: ImageView)

    fun loadImage(resource: Int, imageView: ImageView)

    fun loadImage(url: String, placeHolder: Int, errorDrawable: Int, imageView: ImageView)
}
