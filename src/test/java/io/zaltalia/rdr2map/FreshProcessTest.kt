package io.zaltalia.rdr2map

import android.content.Intent
import android.net.Uri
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
    fun mapScreenWithoutAStoreHandsOffToTheSplashWithItsLink() {
        val link = Uri.parse("https://maps.example.org/frontier?locationIds=1002")
        // Built straight from the link with no store loaded, the map screen must start the splash
        // instead of showing a map.
        val activity = Robolectric.buildActivity(MapActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        val splash = shadowOf(activity).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, splash.component!!.className)
        // The same Uri is handed on, so the splash can reopen the map at that link.
        assertEquals(link, splash.data)
    }
}
