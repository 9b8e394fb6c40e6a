/*
 * Robolectric tests of the Catalog tab and the screens it leads to: the category list, a
 * category's sub-menu with its expandable model lists, product detail and model search. Most tests
 * start the app through AppDriver, which syncs against the stub server, so every name and count
 * expected here comes from that server's replies. To check that a tap led to the right screen,
 * most steps read the intent the activity recorded with nextIntent rather than building the
 * screen, and AppDriver.next builds one only when the test goes on inside it. The product detail
 * test builds its activity straight from intent extras, with no sync.
 */
package air.kdk.indonesia

import air.kdk.indonesia.view.catalog.formula.FormulaActivity
import air.kdk.indonesia.view.catalog.sub_menu_catalog.SubMenuCatalogActivity
import air.kdk.indonesia.view.product_detail.ProductDetailActivity
import air.kdk.indonesia.view.scale_image_view.ScaleImageViewActivity
import air.kdk.indonesia.view.search.SearchActivity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CatalogTest {

    @Test
    fun catalogMenuListsSyncedCategoriesThenFormula() {
        val main = AppDriver.tab(R.id.navCatalog)
        val list = main.findViewById<RecyclerView>(R.id.rvCatalog)

        // The two synced categories fill rows 0 and 1, and Formula is added after them as row 2.
        // AppDriver.row lays the list out again before each lookup.
        assertEquals(listOf("Ceiling Fan", "Ventilating Fan", "Formula"), (0..2).map { AppDriver.text(AppDriver.row(list, it), R.id.tvLabel) })
        AppDriver.row(list, 2).performClick()
        // Only the recorded intent is checked; FormulaActivity itself is never built here.
        assertEquals(FormulaActivity::class.java.name, AppDriver.nextIntent(main).component!!.className)
        main.findViewById<View>(R.id.searchBar).performClick()
        // The search screen learns which tab opened it from the SEARCH_TYPE extra, which holds the
        // tab's title.
        assertEquals(main.getString(R.string.title_catalog), AppDriver.nextIntent(main).getStringExtra("SEARCH_TYPE"))
        AppDriver.row(list, 0).performClick()
        val intent = AppDriver.nextIntent(main)
        assertEquals("Ceiling Fan", intent.getCharSequenceExtra("NAME").toString())
        // The tapped category's sub-menu is passed as a JSON string, and in the stub data its
        // industry array has two entries.
        assertEquals(2, JSONObject(intent.getStringExtra("SUB_MENU_CATALOG")).getJSONArray("industry").length())
    }

    @Test
    fun subMenuTabsToggleModelsAndOpenProductDetail() {
        val subMenu = AppDriver.catalogRow(0, SubMenuCatalogActivity::class.java)
        val tabs = subMenu.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals("Ceiling Fan", subMenu.findViewById<TextView>(R.id.tvToolbarTitle).text)
        assertEquals(listOf(subMenu.getString(R.string.tab_home), subMenu.getString(R.string.tab_industry)),
            (0..1).map { tabs.getTabAt(it)!!.text.toString() })

        // Fragment 0 is the page of the first tab; its list mixes the sub-menu cells.
        val home = subMenu.supportFragmentManager.fragments[0].view!!.findViewById<RecyclerView>(R.id.rvMenu)
        // Row 1 is a sub-menu cell with its own nested RecyclerView of models, hidden until the
        // cell is tapped.
        val cell = AppDriver.row(home, 1)
        assertEquals("Ceiling Fan Modern", AppDriver.text(cell, R.id.tvLabel))
        val models = cell.findViewById<RecyclerView>(R.id.rvModel)
        // The first tap shows the nested model list, and the second tap at the end hides it again.
        cell.performClick()
        assertEquals(View.VISIBLE, models.visibility)
        AppDriver.row(models, 0).performClick()
        val detail = AppDriver.nextIntent(subMenu)
        assertEquals("K15VX", detail.getCharSequenceExtra("NAME").toString())
        // The product detail JSON holds the image as a relative path; the detail screen joins it
        // to a host, as the last test shows.
        assertEquals("products/k15vx.png", JSONObject(detail.getStringExtra("PRODUCT_DETAIL")).getString("image"))
        cell.performClick()
        assertEquals(View.GONE, models.visibility)

        subMenu.findViewById<View>(R.id.searchBar).performClick()
        assertEquals(SearchActivity::class.java.name, AppDriver.nextIntent(subMenu).component!!.className)
        subMenu.findViewById<ImageButton>(R.id.ibBack).performClick()
        // The back button finishes the sub-menu screen rather than starting another one.
        assertTrue(subMenu.isFinishing)
    }

    @Test
    fun productDetailTogglesSectionsAndOpensKeyedImages() {
        // The product detail screen is built straight from the NAME and PRODUCT_DETAIL extras, so
        // this test needs no sync.
        val detail = JSONObject().put("image", "products/m56xg.png").put("description", "Kipas langit-langit")
        val intent = Intent().putExtra("NAME", "M56XG").putExtra("PRODUCT_DETAIL", detail.toString())
        val activity = Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup().get()
        // The chart image loads asynchronously, so the main looper is idled until its drawable
        // arrives instead of asserting at once.
        AppDriver.idleUntil { activity.findViewById<ImageView>(R.id.ivChart).drawable != null }

        assertEquals("M56XG", activity.findViewById<TextView>(R.id.tvModel).text)
        val description = activity.findViewById<TextView>(R.id.tvDescription)
        assertEquals("Kipas langit-langit", description.text)
        // Tapping the description header toggles the text: the first tap hides it and the second
        // shows it again.
        activity.findViewById<View>(R.id.rlDescription).performClick()
        assertEquals(View.GONE, description.visibility)
        activity.findViewById<View>(R.id.rlDescription).performClick()
        assertEquals(View.VISIBLE, description.visibility)

        activity.findViewById<View>(R.id.ivChart).performClick()
        // The chart image opens nothing, while the product image below opens the zoomable viewer.
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.findViewById<View>(R.id.ivProduct).performClick()
        val viewer = AppDriver.nextIntent(activity)
        assertEquals(ScaleImageViewActivity::class.java.name, viewer.component!!.className)
        assertEquals("M56XG", viewer.getStringExtra("TITLE"))
        // The relative image path from the extras is prefixed with the host, and the model name
        // becomes the viewer's title.
        assertEquals("https://products.example/products/m56xg.png", viewer.getStringExtra("PATH"))
    }

    @Test
    fun searchListsModelsWhoseNameHoldsTheTextInAnyCase() {
        val search = AppDriver.search(R.id.navCatalog, SearchActivity::class.java)
        val results = search.findViewById<RecyclerView>(R.id.rvSearch)

        // The lowercase query still finds two models whose names hold "M56", so matching ignores
        // case and looks anywhere in the name.
        AppDriver.type(search, "m56")
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(2, results.adapter!!.itemCount)
        val row = AppDriver.row(results, 0)
        // Each result names its category and sub-menu joined by a colon and a space.
        assertEquals("Ceiling Fan: Ceiling Fan Heavy Duty", AppDriver.text(row, R.id.tvCatalog))
        assertEquals("M56SG", AppDriver.text(row, R.id.tvName))
        row.performClick()
        assertNotNull(JSONObject(AppDriver.next(search, ProductDetailActivity::class.java).intent.getStringExtra("PRODUCT_DETAIL")))

        // Clearing the search text hides the results list.
        search.findViewById<View>(R.id.searchBar).findViewById<View>(R.id.ivClear).performClick()
        assertEquals(View.GONE, results.visibility)
    }
}
