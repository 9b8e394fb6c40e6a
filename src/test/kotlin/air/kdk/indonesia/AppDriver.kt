/*
 * Drives the app as its user does under Robolectric: the API server replacement on loopback, the
 * start from SplashScreenActivity, the activities each screen starts, rows to tap and dialogs to
 * answer.
 */
package air.kdk.indonesia

import air.kdk.indonesia.network.service.ApiConnection
import air.kdk.indonesia.stubs.ApiServer
import air.kdk.indonesia.view.main.MainActivity
import air.kdk.indonesia.view.splash_screen.SplashScreenActivity
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.CopyOnWriteArrayList

object AppDriver {
    var server = ApiServer()
        private set

    /** The image URLs that Picasso was asked to load. */
    val picassoRequests = CopyOnWriteArrayList<String>()

    init {
        System.setProperty("api.base.url", server.baseUrl)
        // Picasso as its provider would make it on the phone, noting each URL and failing it at once
        // (a fetch from the network would keep it pending, and later requests for it would join it)
        Picasso.setSingletonInstance(Picasso.Builder(RuntimeEnvironment.getApplication())
            .addRequestHandler(object : RequestHandler() {
                override fun canHandleRequest(data: Request) = picassoRequests.add(data.uri.toString())
                override fun load(request: Request, networkPolicy: Int): Result? = null
            }).build())
    }

    fun stopServer() = server.stop()

    fun restartServer() {
        server = ApiServer(server.baseUrl.substringAfterLast(":").trimEnd('/').toInt())
    }

    fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Idles until no API call runs and the replies of those that ran have been handled. */
    fun idleUntilCallsEnd() {
        val retrofit = ApiConnection::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.get(null) as Retrofit
        val dispatcher = (retrofit.callFactory() as OkHttpClient).dispatcher()
        idleUntil { dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle }
    }

    /** Starts the app from its launcher and returns the screen that the sync ends on. */
    fun launch(): SplashScreenActivity {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        idleUntil { splash.isFinishing || ShadowDialog.getLatestDialog()?.isShowing == true }
        return splash
    }

    fun startApp(): MainActivity = next(launch(), MainActivity::class.java)

    /** Starts the app and picks `item` in its bottom bar. */
    fun tab(item: Int): MainActivity {
        val main = startApp()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
        idle()
        return main
    }

    /** Starts the app and taps row `position` of the Catalog tab, which opens `clazz`. */
    fun <T : Activity> catalogRow(position: Int, clazz: Class<T>): T {
        val main = tab(R.id.navCatalog)
        row(main.findViewById(R.id.rvCatalog), position).performClick()
        return next(main, clazz)
    }

    /** Starts the app, picks `item` in its bottom bar and opens the screen of its search bar. */
    fun <T : Activity> search(item: Int, clazz: Class<T>): T {
        val main = tab(item)
        main.findViewById<View>(R.id.searchBar).performClick()
        return next(main, clazz)
    }

    /** Opens the activity that `from` started last, checking that it is of the expected class. */
    fun <T : Activity> next(from: Activity, clazz: Class<T>): T {
        val intent = nextIntent(from)
        assertEquals(clazz.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(clazz, intent).setup().get()
        idle()
        return activity
    }

    fun nextIntent(from: Activity): Intent = shadowOf(from).nextStartedActivity!!

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lays the list out in full and returns the view of row `position`. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(10_000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    fun type(activity: Activity, text: String) {
        activity.findViewById<View>(R.id.searchBar).findViewById<EditText>(R.id.etSearch).setText(text)
        idle()
    }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()
}
