/*
 * Robolectric tests of the sync that the splash screen runs at start. A full sync stores every
 * table in Realm and a version number per table in MySharedPreferences, then opens the main
 * screen. When the server is down and no version is cached, the splash stops at a dialog whose OK
 * runs the sync again. When every version is cached, failed steps are passed over and the main
 * screen still opens. When the splash is left before the replies arrive, neither a dialog nor a
 * screen follows. Each test that stops the stub server restarts it in a finally block on the same
 * port, so later tests find it.
 */
package air.kdk.indonesia

import air.kdk.indonesia.database.RealmExec
import air.kdk.indonesia.view.main.MainActivity
import air.kdk.indonesia.view.splash_screen.SplashScreenActivity
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * One preference key per synced table; after a full sync their values are compared in this
     * order.
     */
    private val versionKeys = listOf("VERSION_BANNER", "VERSION_CATALOG", "VERSION_SERVICE_CENTER", "VERSION_DEALER",
        "VERSION_SPECIFICATION", "VERSION_MODEL_MADE")

    @Test
    fun syncStoresEveryTableAndOpensMain() {
        val splash = AppDriver.launch()

        assertTrue(splash.isFinishing)
        AppDriver.next(splash, MainActivity::class.java)
        val realmExec = RealmExec()
        assertEquals(3, realmExec.getBannerList()!!.size)
        assertEquals(listOf("Ceiling Fan", "Ventilating Fan"), realmExec.getCatalogList()!!.map { it.name })
        // 16 models in the replies, 4 of them in two sub-menus: one product-detail row each
        assertEquals(12, realmExec.searchProductDetailList("")!!.size)
        // An empty query matches every row, so each of these counts is the whole table.
        assertEquals(4, realmExec.searchServiceCenterItemList("")!!.size)
        assertEquals(5, realmExec.searchDealerItemList("")!!.size)
        assertEquals(4, realmExec.searchModelMadeList("")!!.size)
        // The stored versions are banner 3, catalog 2, service center 2, dealer 4, specification 1
        // and model made 5.
        assertEquals(listOf(3, 2, 2, 4, 1, 5), versionKeys.map { MySharedPreferences.getInt(context, it) })
        assertTrue(MySharedPreferences.getString(context, "RESULT_SPECIFICATION").contains("specification-table.png"))
    }

    @Test
    fun failedStepWithoutCacheStopsAtDialogWhoseOkStartsAgain() {
        AppDriver.stopServer()
        // The finally block restarts the server even when launch fails or times out, so the dialog
        // can still be checked afterwards.
        val splash = try {
            AppDriver.launch()
        } finally {
            AppDriver.restartServer()
        }
        // With no version cached, the failed step leaves the splash open behind this dialog.
        val dialog = AppDriver.latestDialog() as AlertDialog
        assertFalse(splash.isFinishing)

        // OK runs the sync again, this time against the restarted server, which ends with the
        // three banners stored and the main screen started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idleUntil { splash.isFinishing }
        assertEquals(3, RealmExec().getBannerList()!!.size)
        AppDriver.next(splash, MainActivity::class.java)
    }

    @Test
    fun failedStepsWithCachedVersionsGoOn() {
        // Version 1 for every key counts as cached data, which lets each failed step go on.
        versionKeys.forEach { MySharedPreferences.putInt(context, it, 1) }
        AppDriver.stopServer()
        val splash = try {
            AppDriver.launch()
        } finally {
            AppDriver.restartServer()
        }
        assertTrue(splash.isFinishing)
        assertEquals(MainActivity::class.java.name, AppDriver.nextIntent(splash).component!!.className)
    }

    @Test
    fun stepsEndingAfterTheSplashIsLeftShowNoDialogAndOpenNoScreen() {
        AppDriver.stopServer()
        try {
            // left before it is drawn, as drawing runs the replies that came
            Robolectric.buildActivity(SplashScreenActivity::class.java).create().start().resume().pause().stop().destroy()
            // This waits until OkHttp runs no call and the main looper is idle, so every failure
            // reply has been handled before the dialog check.
            AppDriver.idleUntilCallsEnd()
            assertNull(ShadowDialog.getLatestDialog())

            versionKeys.forEach { MySharedPreferences.putInt(context, it, 1) }
            // With cached versions as well, a splash already destroyed starts no screen when its
            // steps end.
            val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).create().start().resume().pause().stop().destroy().get()
            AppDriver.idleUntilCallsEnd()
            assertNull(shadowOf(splash).nextStartedActivity)
        } finally {
            AppDriver.restartServer()
        }
    }
}
