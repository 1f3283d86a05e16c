/*
 * Checks how links to the app's host are sorted into link kinds and how opening one drives the map
 * screen. The parser cases call DeepLinkParser on a Uri after TestBackend.openMapScreen has set
 * the current map, because the kind returned depends on whether the link names that map. The
 * screen cases go through open. It starts the splash with a VIEW intent, then starts the map
 * screen from the intent the splash launched. Last it drains the main looper, so the focus and
 * panel updates have run before the assertions read the info panel, the camera and the store.
 */
package io.zaltalia.rdr2map

import android.content.Intent
import android.net.Uri
import android.os.Looper
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.SplashScreenActivity
import io.zaltalia.rdr2map.utils.DeepLinkParser
import io.zaltalia.rdr2map.utils.LocationDeepLink
import io.zaltalia.rdr2map.utils.MapDeepLink
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.rdr2map.utils.OtherMapLocationDeepLink
import io.zaltalia.rdr2map.utils.UnknownDeepLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    /**
     * Builds a fresh parser for each call. Its answer depends on which map is current, so call it
     * only after the map screen has been opened.
     */
    private fun parse(link: String) = DeepLinkParser().parseLink(Uri.parse(link))

    /**
     * The link goes through the splash, as when the map screen handed it off (FreshProcessTest).
     */
    private fun open(link: String): MapActivity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
        // The map screen is built from whatever intent the splash started, so the link must
        // survive that hand-off for the later assertions to pass.
        val activity = Robolectric.buildActivity(MapActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Work the screen posts, such as focusing the linked location, runs only once the main
        // looper is drained.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun parserTellsTheLinkKinds() {
        TestBackend.openMapScreen() // the current map is the first one, the frontier
        // frontier is the current map, so a link with one id on it comes back as a plain location
        // link.
        assertEquals(LocationDeepLink(1002), parse("https://maps.example.org/frontier?locationIds=1002"))
        // A link to another map keeps only the first id, 2001 of "2001,2002", together with that
        // map's number, 2.
        assertEquals(OtherMapLocationDeepLink(2001, 2), parse("https://maps.example.org/islands?locationIds=2001,2002"))
        // Without locationIds, the link names only the map.
        assertEquals(MapDeepLink(2), parse("https://maps.example.org/islands"))
        val other = Uri.parse("https://elsewhere.example.com/frontier?locationIds=1002")
        // A link to a different host gives UnknownDeepLink wrapping the same Uri, not null.
        assertEquals(UnknownDeepLink(other), DeepLinkParser().parseLink(other))
    }

    @Test
    fun badLinksGiveNull() {
        TestBackend.openMapScreen()
        // An unknown map path, or an id that is not a number, gives null rather than
        // UnknownDeepLink.
        assertNull(parse("https://maps.example.org/nowhere?locationIds=1002"))
        assertNull(parse("https://maps.example.org/frontier?locationIds=chest"))
    }

    @Test
    fun linkToTheCurrentMapFocusesItsLocation() {
        val first = TestBackend.openMapScreen()
        val link = "https://maps.example.org/frontier?locationIds=1002"
        // First checks that the manifest routes this VIEW link to MapActivity, then opens it
        // through the splash.
        val resolved = first.packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0)
        assertEquals(MapActivity::class.java.name, resolved!!.activityInfo.name)

        val activity = open(link)
        assertEquals("Gunsmith", activity.infoPanel.titleView.text.toString())
        val marker = MapManager.instance.markerManager.getLocationMarker(1002)!!
        // The camera must end exactly on the position of location 1002's marker.
        assertEquals(marker.position, TestBackend.map(activity).cameraPosition.target)
    }

    @Test
    fun linkToAnotherMapSwitchesToItAndFocusesItsLocation() {
        TestBackend.openMapScreen()
        // As on a device, the map picker reports its new selection only once it is laid out
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val activity = try {
            open("https://maps.example.org/islands?locationIds=2002")
        } finally {
            // Cleared in finally, so later tests in the sandbox get the default spinner behaviour
            // even if open throws.
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
        // The switch shows in the store as selectedMap 2, the islands map.
        assertEquals(2, StoreProvider.store.state.mapState.selectedMap)
        assertEquals("Lighthouse", activity.infoPanel.titleView.text.toString())
    }
}
