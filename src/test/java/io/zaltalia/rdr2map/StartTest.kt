package io.zaltalia.rdr2map

import android.content.Intent
import com.google.android.gms.maps.SupportMapFragment
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() = TestBackend.start()

    @Test
    fun launcherOpensTheMapScreen() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(MapActivity::class.java.name, next.component!!.className)

        val map = Robolectric.buildActivity(MapActivity::class.java, next).setup().get()
        val fragment = map.supportFragmentManager.findFragmentById(io.zaltalia.temtemmap.R.id.map) as SupportMapFragment
        var markers = 0
        fragment.getMapAsync { markers = it.markers.size }
        assertTrue(markers > 0)
    }
}
