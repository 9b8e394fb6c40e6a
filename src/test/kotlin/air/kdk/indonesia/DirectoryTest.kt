/*
 * Robolectric tests of the two directory tabs, dealers and service centers: region lists, each
 * region's entries, the search screens and calling a number from an entry. Calling goes through a
 * dialog of up to three radio buttons and is gated on CALL_PHONE. The call helper therefore runs
 * each call twice. The first run is without the permission and checks that it is requested and
 * nothing is dialed. The second run follows a grant through the shadow application and checks the
 * ACTION_CALL intent. The rebind helper binds an already filled row view to another position, as
 * recycling would, to check that a hidden fax stays hidden.
 */
package air.kdk.indonesia

import air.kdk.indonesia.view.dealer.SearchDealerActivity
import air.kdk.indonesia.view.dealer.sub_menu_dealer.SubMenuDealerActivity
import air.kdk.indonesia.view.service_center.SearchServiceCenterActivity
import air.kdk.indonesia.view.service_center.sub_menu_service_center.SubMenuServiceCenterActivity
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DirectoryTest {

    /**
     * Taps Call on `row`, checks the numbers offered, picks the `pick`-th: without CALL_PHONE the
     * permission is asked for and nothing is called; once granted the number is called.
     */
    private fun call(activity: Activity, row: View, offered: List<String>, pick: Int) {
        row.findViewById<View>(R.id.btnCall).performClick()
        val dialog = AppDriver.latestDialog()
        // The dialog always inflates three buttons; which of them count as offered depends on
        // visibility, checked next.
        val buttons = listOf(R.id.rbPhone1, R.id.rbPhone2, R.id.rbPhone3).map { dialog.findViewById<RadioButton>(it) }
        // A button counts only if both it and its parent are visible. For the first Medan dealer,
        // with four numbers shown in its row, only the first three are offered.
        assertEquals(offered, buttons.filter { (it.parent as View).visibility == View.VISIBLE && it.visibility == View.VISIBLE }.map { it.text.toString() })
        buttons[pick].performClick()
        // Picking a number closes the dialog before the permission check happens.
        assertFalse(dialog.isShowing)
        assertEquals(listOf(Manifest.permission.CALL_PHONE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // Robolectric records the request, and the platform's permission prompt shows up as a
        // started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).nextStartedActivity.action)

        // After the grant the same row and the same pick lead straight to the call. For example,
        // pick 2 of the first Medan dealer dials tel:0614151236.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CALL_PHONE)
        row.findViewById<View>(R.id.btnCall).performClick()
        AppDriver.latestDialog().findViewById<RadioButton>(listOf(R.id.rbPhone1, R.id.rbPhone2, R.id.rbPhone3)[pick]).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, intent.action)
        assertEquals("tel:${offered[pick]}", intent.data.toString())
    }

    @Test
    fun dealersListRegionsByNameAndCallADealer() {
        val main = AppDriver.tab(R.id.navDealers)
        val regions = main.findViewById<RecyclerView>(R.id.rvDealer)
        // The regions come out in alphabetical order.
        assertEquals(listOf("Denpasar", "Medan", "Surabaya"), (0..2).map { AppDriver.text(AppDriver.row(regions, it), R.id.tvName) })

        AppDriver.row(regions, 1).performClick()
        val dealers = AppDriver.next(main, SubMenuDealerActivity::class.java)
        assertEquals("Medan", dealers.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        val list = dealers.findViewById<RecyclerView>(R.id.rvDealer)
        val first = AppDriver.row(list, 0)
        // All of a dealer's numbers are joined with " / " in the row, even though the dialog
        // offers at most three.
        assertEquals("0614151234 / 0614151235 / 0614151236 / 0614151237", AppDriver.text(first, R.id.tvPhone))
        // The first dealer has no fax, so its whole fax line is hidden.
        assertEquals(View.GONE, first.findViewById<View>(R.id.llFax).visibility)
        val second = AppDriver.row(list, 1)
        // The second dealer's call button is hidden, while its fax is shown.
        assertEquals(View.GONE, second.findViewById<View>(R.id.btnCall).visibility)
        assertEquals("0617361240", AppDriver.text(second, R.id.tvFax))
        call(dealers, first, listOf("0614151234", "0614151235", "0614151236"), 2)
    }

    @Test
    fun dealerSearchListsMatchingDealersAndCalls() {
        val search = AppDriver.search(R.id.navDealers, SearchDealerActivity::class.java)
        val results = search.findViewById<RecyclerView>(R.id.rvSearch)

        AppDriver.type(search, "angin")
        // The lowercase query matches both names that contain "Angin", so dealer search ignores
        // case too.
        assertEquals(listOf("Toko Angin Segar", "Toko Sumber Angin"), (0..1).map { AppDriver.text(AppDriver.row(results, it), R.id.tvName) })
        assertEquals(2, results.adapter!!.itemCount)
        // Row 1 offers two numbers, and pick 1 dials the second, 0313531235.
        call(search, AppDriver.row(results, 1), listOf("0313531234", "0313531235"), 1)
    }

    @Test
    fun serviceCentersListRegionsOpenSearchAndCall() {
        val main = AppDriver.tab(R.id.navServiceCenter)
        // The search bar is checked on the tab itself; the list is checked after it.
        main.findViewById<View>(R.id.searchBar).performClick()
        assertEquals(SearchServiceCenterActivity::class.java.name, AppDriver.nextIntent(main).component!!.className)
        val regions = main.findViewById<RecyclerView>(R.id.rvServiceCenter)
        assertEquals("Bandung", AppDriver.text(AppDriver.row(regions, 0), R.id.tvLabel))

        AppDriver.row(regions, 1).performClick()
        val centers = AppDriver.next(main, SubMenuServiceCenterActivity::class.java)
        assertEquals("Jakarta", centers.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        val list = centers.findViewById<RecyclerView>(R.id.rvSubMenuServiceCenter)
        val first = AppDriver.row(list, 0)
        // Service center rows carry "Telp: " and "Fax: " prefixes, unlike the dealer rows.
        assertEquals("Telp: 0216345678 / 0216345679 / 0216345680", AppDriver.text(first, R.id.tvPhone))
        assertEquals("Fax: 0216345690", AppDriver.text(first, R.id.tvFax))
        // The second Jakarta center has no fax, so its fax text is gone.
        assertEquals(View.GONE, AppDriver.row(list, 1).findViewById<View>(R.id.tvFax).visibility)
        call(centers, first, listOf("0216345678", "0216345679", "0216345680"), 1)
        // Row 0's view, which now shows a fax, is rebound to position 1 to check that binding
        // hides the fax again.
        rebindToCenterWithoutFax(list, first, 1)
    }

    /** Binds `row`, which shows a fax, again as it is recycled, now to the center at `position`, which has none. */
    @Suppress("UNCHECKED_CAST")
    private fun rebindToCenterWithoutFax(list: RecyclerView, row: View, position: Int) {
        (list.adapter as RecyclerView.Adapter<ViewHolder>).bindViewHolder(list.getChildViewHolder(row), position)
        // A view that held a fax must come back gone; a bind that only set the fax to visible when
        // one exists would leave the old visible state.
        assertEquals(View.GONE, row.findViewById<View>(R.id.tvFax).visibility)
    }

    @Test
    fun serviceCenterSearchListsMatchesAndCalls() {
        val search = AppDriver.search(R.id.navServiceCenter, SearchServiceCenterActivity::class.java)
        val results = search.findViewById<RecyclerView>(R.id.rvSearch)

        // Matching ignores case, and only one center matches this query.
        AppDriver.type(search, "bandung")
        assertEquals(1, results.adapter!!.itemCount)
        val row = AppDriver.row(results, 0)
        assertEquals("Service Center Bandung", AppDriver.text(row, R.id.tvName))
        call(search, row, listOf("0224201234", "0224201235"), 0)
        // The wider query puts a center with a fax at row 0, whose view is then rebound to row 1,
        // a center without one.
        AppDriver.type(search, "service center")
        assertEquals(View.VISIBLE, AppDriver.row(results, 0).findViewById<View>(R.id.tvFax).visibility)
        rebindToCenterWithoutFax(results, AppDriver.row(results, 0), 1)
        AppDriver.type(search, "")
        // Empty search text hides the results list.
        assertEquals(View.GONE, results.visibility)
    }
}
