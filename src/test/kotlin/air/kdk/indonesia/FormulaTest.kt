/*
 * Robolectric tests of the Formula screen reached from row 2 of the catalog. Its first page opens
 * the bundled table in the zoomable viewer. Its second page computes the air volume a room needs
 * from its sides and a factor set by the picked room index and type. The pick helper runs the
 * OptionsActivity round trip by hand: it builds that activity from the request intent
 * FormulaActivity recorded, taps the matching radio and hands the recorded result back through
 * receiveResult, since the two activities are built separately. The last test builds the viewer
 * from extras alone.
 */
package air.kdk.indonesia

import air.kdk.indonesia.view.catalog.formula.FormulaActivity
import air.kdk.indonesia.view.catalog.formula.ProductSelectionFragment
import air.kdk.indonesia.view.options.OptionsActivity
import air.kdk.indonesia.view.scale_image_view.ScaleImageViewActivity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FormulaTest {

    /**
     * The pager's page 1 holds the product selection fragment, found by its type rather than by
     * index.
     */
    private fun productSelection(): Pair<FormulaActivity, View> {
        val formula = AppDriver.catalogRow(2, FormulaActivity::class.java)
        formula.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        // Idling lets the pager's change settle before its fragment is looked up.
        AppDriver.idle()
        val fragment = formula.supportFragmentManager.fragments.first { it is ProductSelectionFragment }
        return formula to fragment.view!!
    }

    /** Taps `tap`, picks `label` in the OptionsActivity it opens, and hands the result back. */
    private fun pick(formula: FormulaActivity, tap: View, label: String): Intent {
        tap.performClick()
        val request = AppDriver.nextIntent(formula)
        val options = Robolectric.buildActivity(OptionsActivity::class.java, request).setup().get()
        val list = options.findViewById<RecyclerView>(R.id.rvOptions)
        // Every row is laid out and its radio read, and the first one whose text equals the label
        // is tapped; a missing label makes first() throw.
        val row = (0 until list.adapter!!.itemCount).map { AppDriver.row(list, it).findViewById<RadioButton>(R.id.rbOption) }
            .first { it.text == label }
        row.performClick()
        // Picking an option finishes OptionsActivity at once, with its result recorded by the
        // shadow.
        assertTrue(options.isFinishing)
        val result = shadowOf(options)
        // Feeding the result back is what updates the page's room index or type text.
        shadowOf(formula).receiveResult(request, result.resultCode, result.resultIntent)
        return request
    }

    @Test
    fun tableOpensTheViewerTitledTabelWithTheBundledTable() {
        val formula = AppDriver.catalogRow(2, FormulaActivity::class.java)
        // Fragment 0 is the table page; its image opens the viewer titled "Tabel".
        formula.supportFragmentManager.fragments[0].view!!.findViewById<View>(R.id.ivTabel).performClick()
        val viewer = AppDriver.next(formula, ScaleImageViewActivity::class.java)

        assertEquals("Tabel", viewer.findViewById<TextView>(R.id.tvToolbarTitle).text)
        // For this title the viewer shows the bundled image in the subsampling view.
        assertEquals(View.VISIBLE, viewer.findViewById<SubsamplingScaleImageView>(R.id.ivImage).visibility)
        formula.findViewById<ImageButton>(R.id.ibBack).performClick()
        assertTrue(formula.isFinishing)
    }

    @Test
    fun calculatorUsesThePickedRoomIndexAndType() {
        val (formula, page) = productSelection()
        // Before any pick, the page starts at Hotel with Dance Hall.
        assertEquals("Hotel", AppDriver.text(page, R.id.tvRoomIndex))
        assertEquals("Dance Hall", AppDriver.text(page, R.id.tvRoomType))

        val indexRequest = pick(formula, page.findViewById(R.id.tvRoomIndex), "Hospital")
        // Picking a room index resets the room type to the first type listed for that index, here
        // Waiting Room for Hospital.
        assertEquals(formula.getString(R.string.product_selection_room_index), indexRequest.getStringExtra("SEARCH_TYPE"))
        assertEquals("Waiting Room", AppDriver.text(page, R.id.tvRoomType))
        val typeRequest = pick(formula, page.findViewById(R.id.tvRoomType), "Kitchen")
        // The room-type request passes the chosen index as SEARCH_TYPE, so the options list only
        // that index's types.
        assertEquals("Hospital", typeRequest.getStringExtra("SEARCH_TYPE"))
        assertEquals("Kitchen", AppDriver.text(page, R.id.tvRoomType))

        page.findViewById<EditText>(R.id.etRoomLength).setText("5")
        page.findViewById<EditText>(R.id.etRoomWidth).setText("4")
        page.findViewById<View>(R.id.btnCalculate).performClick()
        // With the height still empty, the calculation reports the data as incomplete instead of a
        // number.
        assertEquals("Data tidak lengkap", AppDriver.text(page, R.id.tvCalculate))
        page.findViewById<EditText>(R.id.etRoomHeight).setText("3")
        page.findViewById<View>(R.id.btnCalculate).performClick()
        // The volume is length × width × height × factor: 5 × 4 × 3 with Hospital's Kitchen factor
        // 15 gives 900.
        assertEquals("Kebutuhan Air Volume Anda = ${5 * 4 * 3 * 15}", AppDriver.text(page, R.id.tvCalculate))

        page.findViewById<View>(R.id.ivSpecification).performClick()
        val viewer = AppDriver.nextIntent(formula)
        // The specification image opens the viewer with a full URL as its PATH extra.
        assertEquals("https://catalog-service.example/spec/specification-table.png", viewer.getStringExtra("PATH"))

        pick(formula, page.findViewById(R.id.tvRoomIndex), "School")
        pick(formula, page.findViewById(R.id.tvRoomType), "Class Room")
        page.findViewById<View>(R.id.btnCalculate).performClick()
        // The same room as School's Class Room, with factor 6, gives 5 × 4 × 3 × 6 = 360.
        assertEquals("Kebutuhan Air Volume Anda = ${5 * 4 * 3 * 6}", AppDriver.text(page, R.id.tvCalculate))
    }

    @Test
    fun eachRoomIndexSetsTheFirstRoomTypeOfItsListWithItsFactor() {
        val (formula, page) = productSelection()
        // With every side set to 1 the result equals the factor itself, so each triple checks one
        // index's first type and its factor.
        for ((index, type, factor) in listOf(Triple("Theater", "Audiotorium", 6), Triple("Factory", "Painting Room", 20),
                Triple("Room where poisonous or inflammable gas is produced", "Room where poisonous or inflammable gas is produced", 20))) {
            pick(formula, page.findViewById(R.id.tvRoomIndex), index)
            assertEquals(type, AppDriver.text(page, R.id.tvRoomType))
            listOf(R.id.etRoomLength, R.id.etRoomWidth, R.id.etRoomHeight).forEach { page.findViewById<EditText>(it).setText("1") }
            page.findViewById<View>(R.id.btnCalculate).performClick()
            assertEquals("Kebutuhan Air Volume Anda = $factor", AppDriver.text(page, R.id.tvCalculate))
        }
    }

    @Test
    fun viewerLoadsAnyOtherTitleFromItsPath() {
        val intent = Intent().putExtra("TITLE", "Dimensi M56XG").putExtra("PATH", "https://products.example/products/m56xg-dimension.png")
        val viewer = Robolectric.buildActivity(ScaleImageViewActivity::class.java, intent).setup().get()

        assertEquals("Dimensi M56XG", viewer.findViewById<TextView>(R.id.tvToolbarTitle).text)
        // For this title the subsampling view stays hidden, unlike the "Tabel" case above.
        assertEquals(View.GONE, viewer.findViewById<SubsamplingScaleImageView>(R.id.ivImage).visibility)
        viewer.findViewById<ImageButton>(R.id.ibBack).performClick()
        assertTrue(viewer.isFinishing)
    }
}
