/*
 * Adapts Picasso's shared instance to the banner slider's ImageLoadingService, so the slider can
 * load an image from a URL or a resource id, with or without placeholder and error drawables.
 */
package air.kdk.indonesia.service

import android.content.Context
import android.widget.ImageView

import com.squareup.picasso.Picasso

import ss.com.bannerslider.ImageLoadingService

class PicassoImageLoadingService(var context: Context) : ImageLoadingService {

    /**
     * Despite its name this is an ordinary method, not a constructor; the primary constructor
     * already sets context.
     */
    fun PicassoImageLoadingService(context: Context) {
        this.context = context
    }

    override fun loadImage(url: String, imageView: ImageView) {
        Picasso.get().load(url).into(imageView)
    }

    override fun loadImage(resource: Int, imageView: ImageView) {
        Picasso.get().load(resource).into(imageView)
    }

    override fun loadImage(url: String, placeHolder: Int, errorDrawable: Int, imageView: ImageView) {
        Picasso.get().load(url).placeholder(placeHolder).error(errorDrawable).into(imageView)
    }
}
