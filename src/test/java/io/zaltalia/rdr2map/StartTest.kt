/*
 * Checks that the launcher's splash screen forwards to the map screen and finishes. When the
 * backend has no enabled map or can't be reached, the splash shows an error instead, and tapping
 * the error retries. Some tests stop the server or serve altered data, so @After restarts it with
 * the shipped data for later tests.
 */
package io.zaltalia.rdr2map

import io.zaltalia.rdr2map.backend.UserManager
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.SplashScreenActivity
import io.zaltalia.temtemmap.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun restoreBackend() = TestBackend.start()

    @Test
    fun launcherOpensTheMapScreen() {
        val activity: MapActivity = TestBackend.openMapScreen()
        val map = TestBackend.map(activity)
        assertTrue(map.markers.isNotEmpty())
        assertTrue(map.tileOverlays.isNotEmpty())
        // The splash leaves the back stack, so Back on the map screen leaves the app
        assertTrue(Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get().isFinishing)
    }

    private fun splashError(): Pair<SplashScreenActivity, String> {
        // Drops the in-memory user so the splash has to load again. It then requires that nothing
        // was started and returns the error text.
        UserManager.getInstance().logoutWithoutDeinitializing()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        assertNull(shadowOf(splash).nextStartedActivity)
        return splash to splash.errorView.text.toString()
    }

    @Test
    fun noEnabledMapShowsItsMessage() {
        // Serves the data file with every enabled flag turned false, leaving no map to open.
        TestBackend.start(File(BackendServer.DATA_FILE).readText().replace("\"enabled\": true", "\"enabled\": false"))
        val (splash, error) = splashError()
        assertEquals(splash.getString(R.string.error_splash_no_maps), error)
    }

    @Test
    fun unreachableBackendShowsTheErrorAndTappingItRetries() {
        TestBackend.start()
        // Starting and then stopping leaves nothing listening on the settings' port.
        TestBackend.stop()
        val (splash, error) = splashError()
        assertEquals(splash.getString(R.string.error_splash_unknown), error)

        TestBackend.start()
        // With the server back, tapping the error retries and this time starts the map screen.
        splash.errorView.performClick()
        assertEquals(MapActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
