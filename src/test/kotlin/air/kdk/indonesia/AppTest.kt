package air.kdk.indonesia

import air.kdk.indonesia.stubs.ApiServer
import air.kdk.indonesia.view.main.MainActivity
import air.kdk.indonesia.view.splash_screen.SplashScreenActivity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun syncOpensMain() {
        val server = ApiServer()
        System.setProperty("api.base.url", server.baseUrl)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 10000
        while (!splash.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
