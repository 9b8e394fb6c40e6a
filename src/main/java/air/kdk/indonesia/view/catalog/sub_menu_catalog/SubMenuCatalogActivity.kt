/*
 * Opens a catalog sub-menu with two tabs, home and industry. Their data comes from a JSON object
 * passed as a string extra. onCreate reads the NAME extra as the title, splits the
 * SUB_MENU_CATALOG object into its "home" and "industry" arrays, and writes each array into the
 * matching fragment's static field. It then creates the fragments and binds them to a ViewPager
 * and TabLayout. The toolbar has a back button and a search bar that opens SearchActivity in
 * catalog mode.
 */
package air.kdk.indonesia.view.catalog.sub_menu_catalog

import air.kdk.indonesia.R
import air.kdk.indonesia.adapter.ViewPagerAdapter
import air.kdk.indonesia.view.search.SearchActivity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import java.util.ArrayList

import org.json.JSONObject

class SubMenuCatalogActivity:AppCompatActivity() {

    private val mTAG = "SetBud ${this.javaClass.simpleName}"
    /**
     * Index i of fragments is paired with index i of titles, so both lists must be filled in the
     * same order.
     */
    private var viewPagerAdapter: ViewPagerAdapter? = null
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    override fun onCreate(savedInstanceState:Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_menu_catalog)
        Log.d(mTAG, "onCreate")

        //get data
        val name = intent.getStringExtra("NAME")
        findViewById<TextView>(R.id.tvToolbarTitle).text = name
        val catalogString = intent.getStringExtra("SUB_MENU_CATALOG")
        // Throws if the extra is missing or not a JSON object; getJSONArray below also throws if
        // either key is absent.
        val catalogObject = JSONObject(catalogString)
        val catalogHomeArray = catalogObject.getJSONArray("home")
        val catalogIndustryArray = catalogObject.getJSONArray("industry")

        //tab
        titles.add(getString(R.string.tab_home))
        // Must be set before the pager creates the fragment's view, because the fragment reads
        // this static field rather than its own arguments.
        CatalogHomeFragment.mDataString = catalogHomeArray.toString()
        fragments.add(CatalogHomeFragment())
        titles.add(getString(R.string.tab_industry))
        CatalogIndustryFragment.mDataString = catalogIndustryArray.toString()
        fragments.add(CatalogIndustryFragment())
        // Receives the two parallel lists, home first and industry second.
        viewPagerAdapter = ViewPagerAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        // Builds the tabs from the pager's adapter, so the tab labels come from titles.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))

        //adding listener
        addOnClickListener()
    }

    private fun addOnClickListener() {
        val listener = object : View.OnClickListener{
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.ibBack -> {
                        finish()
                    }
                    R.id.searchBar -> {
                        val intent = Intent(v.context, SearchActivity::class.java)
                        // Tells SearchActivity which kind of search to run, using the catalog
                        // title string as the key.
                        intent.putExtra("SEARCH_TYPE", getString(R.string.title_catalog))
                        startActivity(intent)
                    }
                }
            }
        }
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(listener)
        findViewById<View>(R.id.searchBar).setOnClickListener(listener)
    }
}
