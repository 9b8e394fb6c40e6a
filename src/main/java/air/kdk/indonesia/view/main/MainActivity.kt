/*
 * Hosts the app's main screens: a drawer and a bottom navigation bar share one selection handler
 * that swaps fragments into one container or opens other activities. onCreate wires the toolbar
 * and drawer toggle first, registers this activity as the listener for both menus, turns off the
 * bottom bar's shifting animation by reflection, and then loads the home fragment. The toolbar's
 * own title is cleared, so a separate TextView holds the visible title, and each navigation choice
 * updates it. Back first closes an open drawer and only then leaves the activity.
 */
package air.kdk.indonesia.view.main

import air.kdk.indonesia.R
import air.kdk.indonesia.view.about.AboutActivity
import air.kdk.indonesia.view.catalog.CatalogFragment
import air.kdk.indonesia.view.contact_us.ContactUsActivity
import air.kdk.indonesia.view.dealer.DealerFragment
import air.kdk.indonesia.view.home.HomeFragment
import air.kdk.indonesia.view.service_center.ServiceCenterFragment
import air.kdk.indonesia.view.warranty_registration.WarrantyRegistrationFragment
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemSelectedListener {

    // The log tag is the shared prefix plus the runtime class name, so logcat filters can match
    // every screen or just this one.
    private val mTAG = "SetBud ${this.javaClass.simpleName}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        Log.d(mTAG, "onCreate")

        setSupportActionBar(toolbar)

        // The action bar's built-in title is blanked so that it doesn't show alongside the custom
        // tvToolbarTitle text.
        supportActionBar?.setTitle(null)

        val toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        drawerLayout.addDrawerListener(toggle)
        // The toggle is added as a drawer listener before syncState, so the toolbar icon matches
        // the drawer's current open or closed state from the start and then follows its later
        // changes.
        toggle.syncState()

        navigationView.setNavigationItemSelectedListener(this)

        // Both menus call the same onNavigationItemSelected, because the two listener interfaces
        // declare the same signature, so item ids must be unique across the two menus.
        navigation.setOnNavigationItemSelectedListener(this)

        BottomNavigationViewHelper.removeShiftMode(navigation)

        // Only the first onCreate commits HomeFragment; after recreation the restored fragment
        // stays, matching the bottom bar's restored selection.
        if (savedInstanceState == null) replaceFragment(R.id.navHome)

    }

    object BottomNavigationViewHelper {

        /**
         * The lint warning is suppressed because setShiftingMode and getItemData belong to the
         * support library's restricted internal API.
         */
        @SuppressLint("RestrictedApi")
        fun removeShiftMode(view: BottomNavigationView) {
            // The first child of the bottom bar is taken as its menu view, and this cast sits
            // outside the try block.
            val menuView = view.getChildAt(0) as BottomNavigationMenuView
            try {
                // The private mShiftingMode field is read by name. If it isn't present,
                // NoSuchFieldException is caught below, and the bar keeps its default shifting
                // behaviour.
                val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
                shiftingMode.isAccessible = true
                shiftingMode.setBoolean(menuView, false)
                // Accessibility is turned off again after the write, leaving the field as it was
                // found apart from its new value.
                shiftingMode.isAccessible = false
                for (i in 0 until menuView.childCount) {
                    val item = menuView.getChildAt(i) as BottomNavigationItemView
                    // set once again checked value, so view will be updated
                    item.setShiftingMode(false)
                    item.setChecked(item.getItemData().isChecked)
                }
            } catch (e: NoSuchFieldException) {
                Log.e("ERROR NO SUCH FIELD", "Unable to get shift mode field")
            } catch (e: IllegalAccessException) {
                Log.e("ERROR ILLEGAL ALG", "Unable to change value of shift mode")
            }
        }
    }

    // The drawer is anchored at START, so back closes an open drawer instead of finishing the
    // activity.
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    // Returning true marks the tapped item as selected in whichever menu sent it. The drawer is
    // closed after every choice, including choices made from the bottom bar.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.navHome -> {
                tvToolbarTitle.text = getString(R.string.title_home)
                replaceFragment(R.id.navHome)
            }
            R.id.navCatalog -> {
                tvToolbarTitle.text = getString(R.string.title_catalog)
                replaceFragment(R.id.navCatalog)
            }
            R.id.navDealers -> {
                tvToolbarTitle.text = getString(R.string.title_dealer)
                replaceFragment(R.id.navDealers)
            }
            R.id.navServiceCenter -> {
                tvToolbarTitle.text = getString(R.string.title_service_center)
                replaceFragment(R.id.navServiceCenter)
            }
            R.id.navWarrantyRegistration -> {
                tvToolbarTitle.text = getString(R.string.title_warranty_registration)
                replaceFragment(R.id.navWarrantyRegistration)
            }
            R.id.navContactUs -> {
                // Contact Us and About open separate activities. The fragment and toolbar title
                // stay as they were, so returning shows the previous screen.
                newIntent(ContactUsActivity::class.java)
            }
            R.id.navAbout -> {
                newIntent(AboutActivity::class.java)
            }
        }

        drawerLayout.closeDrawer(GravityCompat.START)

        return true
    }

    // Each known id replaces the contents of flContainer with a new fragment instance, and any
    // other id does nothing. The transactions aren't added to the back stack, so back leaves the
    // activity instead of returning to the previous tab.
    private fun replaceFragment(id: Int){
        when(id){
            R.id.navHome->{
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flContainer, HomeFragment.newInstance(),"")
                    .commit()
            }
            R.id.navCatalog->{
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flContainer, CatalogFragment.newInstance(),"")
                    .commit()
            }
            R.id.navDealers->{
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flContainer, DealerFragment.newInstance(),"")
                    .commit()
            }
            R.id.navServiceCenter->{
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flContainer, ServiceCenterFragment.newInstance(),"")
                    .commit()
            }
            R.id.navWarrantyRegistration->{
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flContainer, WarrantyRegistrationFragment.newInstance(),"")
                    .commit()
            }
        }
    }

    // isFinish defaults to false, and every shown call leaves it that way, so MainActivity stays
    // underneath the started activity.
    private fun newIntent(mClass: Class<*>, isFinish: Boolean = false) {
        val intent = Intent(this, mClass)
        startActivity(intent)

        if (isFinish) {
            finish()
        }
    }
}
