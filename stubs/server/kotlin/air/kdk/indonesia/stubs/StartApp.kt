/*
 * The start command (README: mvn test -Dtest=StartApp): starts ApiServer on loopback, launches
 * SplashScreenActivity under Robolectric with api.base.url pointing at it, runs the main looper
 * until the sync ends, and prints the screen reached and the rows synced per table. It is not part of
 * the test command, whose runner picks only classes named *Test.
 */
package air.kdk.indonesia.stubs

import air.kdk.indonesia.MySharedPreferences
import air.kdk.indonesia.database.RealmExec
import air.kdk.indonesia.view.splash_screen.SplashScreenActivity
import android.os.Looper
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = ApiServer()
        System.setProperty("api.base.url", server.baseUrl)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 60_000
        while (!splash.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        server.stop()
        val screen = shadowOf(splash).nextStartedActivity?.component?.className ?: "SplashScreenActivity (error dialog)"
        val realmExec = RealmExec()
        val specification = MySharedPreferences.getString(splash, "RESULT_SPECIFICATION")
        println("Screen reached: $screen")
        println("Rows synced:")
        println("  banner: ${realmExec.getBannerList()?.size}")
        println("  catalog: ${realmExec.getCatalogList()?.size}")
        println("  product detail: ${realmExec.searchProductDetailList("")?.size}")
        println("  service center: ${realmExec.getServiceCenterList()?.size}")
        println("  service center item: ${realmExec.searchServiceCenterItemList("")?.size}")
        println("  dealer: ${realmExec.getDealerList()?.size}")
        println("  dealer item: ${realmExec.searchDealerItemList("")?.size}")
        println("  specification: ${if (specification == "") 0 else JSONArray(specification).length()}")
        println("  model made: ${realmExec.searchModelMadeList("")?.size}")
    }
}
