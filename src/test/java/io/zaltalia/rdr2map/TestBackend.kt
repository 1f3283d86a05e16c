package io.zaltalia.rdr2map

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import server.BackendServer
import java.net.BindException

/**
 * Runs the backend replacement (stubs/server) where the settings' baseUrl points, and makes the
 * app's Rx chains run on the calling thread so a test sees their results at once.
 */
object TestBackend {

    fun start() {
        try {
            BackendServer.start(java.net.URI(AppConfig.settings.baseUrl).port)
        } catch (e: BindException) {
            // Already serving for an earlier test in this JVM.
        }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }
}
