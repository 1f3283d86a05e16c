package io.zaltalia.rdr2map

import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Its graphics mode gives this class a sandbox where no store has been loaded yet, as after the
 * process is recreated: the tests run in alphabetical order, so it runs before the other classes
 * in that mode.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FreshProcessTest {

    @Test
    fun mapScreenWithoutAStoreHandsOffToTheSplash() {
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
