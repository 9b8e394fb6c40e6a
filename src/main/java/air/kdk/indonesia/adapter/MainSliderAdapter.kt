/*
 * Feeds banner images to a slider from the shared companion bannerList, which must be set before
 * the slider asks for its count.
 */
package air.kdk.indonesia.adapter

import air.kdk.indonesia.database.realm_object.ObjectBanner

import io.realm.RealmResults

import ss.com.bannerslider.adapters.SliderAdapter
import ss.com.bannerslider.viewholder.ImageSlideViewHolder

class MainSliderAdapter : SliderAdapter() {

    companion object {
        var bannerList: RealmResults<ObjectBanner>? = null
    }

    override fun getItemCount(): Int {
        return bannerList!!.size
    }

    override fun onBindImageSlide(position: Int, viewHolder: ImageSlideViewHolder) {
        // Each slide loads the banner's src appended to a fixed server base.
        viewHolder.bindImageSlide("https://catalog-server.example/${bannerList!![position]!!.src}")
    }
}
