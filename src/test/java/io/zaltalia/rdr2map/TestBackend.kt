package io.zaltalia.rdr2map

import android.content.Intent
import android.os.Looper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.zaltalia.rdr2map.backend.UserManager
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.SplashScreenActivity
import io.zaltalia.temtemmap.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import com.sun.net.httpserver.HttpServer
import java.net.BindException

/**
 * Runs the backend replacement (stubs/server) where the settings' baseUrl points, makes the app's
 * Rx chains run on the calling thread, and opens the map screen the way the launcher does.
 */
object TestBackend {

    private var server: HttpServer? = null
    private var served: String? = null

    /**
     * Serves the given game data (the shipped file when null) where the settings point.
     */
    fun start(json: String? = null) {
        // URI.port is -1 when baseUrl names no port.
        val port = java.net.URI(AppConfig.settings.baseUrl).port
        // The running server is kept when it already serves the same data and restarted otherwise.
        if (json != served) stop()
        try {
            server = if (json == null) BackendServer.start(port) else BackendServer.start(port, json)
            served = json
        } catch (e: BindException) {
            // Already serving for an earlier test in this JVM.
        }
        // Trampoline runs the app's io and main-thread work on the calling thread. Results are
        // then in place when blockingGet returns and when assertions run. These handlers are set
        // on every start.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    /**
     * Starts the launcher activity with no session left from an earlier test (or with a newly
     * registered user) and follows it to the map screen.
     */
    fun openMapScreen(loggedIn: Boolean = false): MapActivity {
        start()
        UserManager.getInstance().run {
            // logout drops the stored token, and logoutWithoutDeinitializing leaves isInitialized
            // false. The splash then starts from nothing.
            logout()
            logoutWithoutDeinitializing()
            // Named by the clock: the server keeps its users for the whole JVM, across sandboxes.
            val n = System.nanoTime()
            // Registering also logs the new user in.
            if (loggedIn) register("user$n", "user$n@example.org", "secret").blockingGet()
        }
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Passing on the splash's own intent gives the map screen the extras it would get from the
        // launcher.
        val next: Intent = shadowOf(splash).nextStartedActivity
        return Robolectric.buildActivity(MapActivity::class.java, next).setup().get()
    }

    fun stop() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server?.stop(0)
        server = null
    }

    fun map(activity: MapActivity): GoogleMap {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        var map: GoogleMap? = null
        // The callback arrives through the main looper. The map!! below throws if idling did not
        // deliver it.
        fragment.getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        return map!!
    }
}
