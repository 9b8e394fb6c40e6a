/*
 * Backs a ViewPager with two parallel lists: page i shows fragments[i] with titles[i], and the
 * page count comes from fragments alone, so titles needs at least as many entries. Only the
 * three-argument constructor assigns the lists.
 */
package air.kdk.indonesia.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ViewPagerAdapter: FragmentPagerAdapter {

    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var titles: ArrayList<String>

    constructor(fm: FragmentManager, fragments: ArrayList<Fragment>, titles: ArrayList<String>): super(fm) {
        this.fragments = fragments
        this.titles = titles
    }

    constructor(fm: FragmentManager): super(fm) {

    }

    override fun getItem(position: Int): Fragment {
        return this.fragments[position]
    }

    override fun getCount(): Int {
        return this.fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return this.titles[position]
    }

}
