/*
 * Robolectric tests of the main screen after a sync. The bottom bar swaps the fragment in the
 * container and the toolbar title together. The drawer menu opens Contact Us and About, and back
 * closes an open drawer before it finishes the activity. The home slider has one page per synced
 * banner, with its images asked of the Picasso instance that AppDriver installs and that records
 * every URL.
 */
package air.kdk.indonesia

import air.kdk.indonesia.view.about.AboutActivity
import air.kdk.indonesia.view.catalog.CatalogFragment
import air.kdk.indonesia.view.contact_us.ContactUsActivity
import air.kdk.indonesia.view.dealer.DealerFragment
import air.kdk.indonesia.view.home.HomeFragment
import air.kdk.indonesia.view.main.MainActivity
import air.kdk.indonesia.view.service_center.ServiceCenterFragment
import air.kdk.indonesia.view.warranty_registration.WarrantyRegistrationFragment
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.os.Looper
import android.view.Gravity
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ss.com.bannerslider.Slider
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainNavigationTest {

    /**
     * The bottom bar's pages live in flContainer, so the fragment found there is the page shown.
     */
    private fun shown(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.flContainer)!!

    @Test
    fun bottomBarSwapsFragmentAndTitle() {
        val main = AppDriver.startApp()
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        val title = main.findViewById<TextView>(R.id.tvToolbarTitle)
        assertTrue(shown(main) is HomeFragment)

        // The list ends on Home, so switching back to the first tab is checked as well.
        val tabs = listOf(
            Triple(R.id.navCatalog, CatalogFragment::class.java, R.string.title_catalog),
            Triple(R.id.navDealers, DealerFragment::class.java, R.string.title_dealer),
            Triple(R.id.navServiceCenter, ServiceCenterFragment::class.java, R.string.title_service_center),
            Triple(R.id.navWarrantyRegistration, WarrantyRegistrationFragment::class.java, R.string.title_warranty_registration),
            Triple(R.id.navHome, HomeFragment::class.java, R.string.title_home))
        for ((item, fragment, text) in tabs) {
            navigation.selectedItemId = item
            AppDriver.idle()
            assertEquals(fragment, shown(main).javaClass)
            assertEquals(main.getString(text), title.text)
        }
    }

    @Test
    fun drawerOpensContactUsAndAboutAndBackClosesItFirst() {
        val main = AppDriver.startApp()
        val menu = main.findViewById<NavigationView>(R.id.navigationView).menu
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)

        // performIdentifierAction runs the drawer item's handler as if it were tapped, without
        // opening the drawer.
        menu.performIdentifierAction(R.id.navContactUs, 0)
        val contactUs = AppDriver.next(main, ContactUsActivity::class.java)
        contactUs.findViewById<ImageButton>(R.id.ibBack).performClick()
        assertTrue(contactUs.isFinishing)

        menu.performIdentifierAction(R.id.navAbout, 0)
        val about = AppDriver.next(main, AboutActivity::class.java)
        about.findViewById<ImageButton>(R.id.ibBack).performClick()
        assertTrue(about.isFinishing)

        // The drawer is opened without animation, so it is fully open before back is pressed.
        drawer.openDrawer(Gravity.START, false)
        // With the drawer open, back only starts closing it and leaves the activity running.
        main.onBackPressed()
        repeat(60) { // the frames of the closing slide, which Robolectric doesn't draw
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // computeScroll steps the drawer's scroller; 60 steps of 16 ms give the slide close to
            // a second to end.
            drawer.computeScroll()
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        assertFalse(main.isFinishing)
        // With the drawer closed, back finishes the activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun homeShowsOneSlidePerSyncedBannerThroughPicasso() {
        // AppDriver is one object for the whole run, so URLs recorded by earlier tests are cleared
        // first.
        AppDriver.picassoRequests.clear()
        val main = AppDriver.startApp()
        val slider = main.findViewById<Slider>(R.id.bannerSlider)

        // Three banners are synced, so the slider's pager has three pages.
        assertEquals(3, slider.viewPager.adapter!!.count)
        AppDriver.idleUntil { AppDriver.picassoRequests.size >= 2 }
        // Slides load asynchronously, so the test waits for at least two requests and then checks
        // that the first one is the first banner's image.
        assertEquals("https://catalog-server.example/banner/new-fan.jpg", AppDriver.picassoRequests[0])
    }
}
