/*
 * Shows a two-tab screen, formula and product selection, by passing parallel lists of fragments
 * and titles to a ViewPagerAdapter, linking the TabLayout to the pager, and closing on the back
 * button.
 */
package air.kdk.indonesia.view.catalog.formula

import air.kdk.indonesia.R
import air.kdk.indonesia.adapter.ViewPagerAdapter
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageButton

class FormulaActivity : AppCompatActivity() {
    private val mTAG = "SetBud ${this::class.java.simpleName}"
    private var viewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Kept in step with titles, so page i shows the tab label titles[i].
     */
    private val fragments: ArrayList<Fragment> = arrayListOf()
    private val titles: ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_formula)
        Log.d(mTAG, "onCreate")

        titles.add(getString(R.string.tab_formula))
        fragments.add(FormulaFragment())

        titles.add(getString(R.string.tab_product_selection))
        fragments.add(ProductSelectionFragment())

        viewPagerAdapter = ViewPagerAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter

        // Called after the adapter is set, so the tabs take their labels from the pager's titles.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))

        addOnClickListener()
    }

    private fun addOnClickListener() {
        // Only ibBack is given this listener, so the when has a single branch.
        val onClick = View.OnClickListener {
            when(it.id) {
                R.id.ibBack -> finish()
            }
        }
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(onClick)
    }
}
