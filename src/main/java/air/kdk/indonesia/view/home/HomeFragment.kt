/*
 * The Home tab: the banner slider shows one slide per banner stored in Realm, each loaded through
 * Picasso from MainSliderAdapter's URL.
 */
package air.kdk.indonesia.view.home

import air.kdk.indonesia.R
import air.kdk.indonesia.adapter.MainSliderAdapter
import air.kdk.indonesia.database.RealmExec
import air.kdk.indonesia.service.PicassoImageLoadingService

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ss.com.bannerslider.Slider

class HomeFragment : Fragment() {

    /**
     * Prefixed so that log lines from every screen can be filtered together.
     */
    private val mTAG = "SetBud ${this.javaClass.simpleName}"

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(mTAG, "onCreateView")
        val rootView = inflater.inflate(R.layout.fragment_home, container, false)

        // Set on MainSliderAdapter's companion before the adapter is created and attached below,
        // so the slider is built from the banners stored at this moment.
        MainSliderAdapter.bannerList = RealmExec().getBannerList()
        // Registers the Picasso-backed loader with Slider before any slider in this view gets its
        // adapter.
        Slider.init(PicassoImageLoadingService(rootView.context))
        rootView.findViewById<Slider>(R.id.bannerSlider).setAdapter(MainSliderAdapter())

        return rootView
    }
}
