package io.zaltalia.rdr2map

import io.zaltalia.rdr2map.ui.MapActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherOpensTheMapScreen() {
        val activity: MapActivity = TestBackend.openMapScreen()
        assertTrue(TestBackend.map(activity).markers.isNotEmpty())
    }
}
