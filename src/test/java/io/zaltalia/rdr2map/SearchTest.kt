/*
 * Exercises the map's search box. search types a query, taps the search icon and idles.
 * visibleMarkerIds lists the current map's locations whose marker exists and is visible. A search
 * replaces what the map shows with its hits and moves the camera onto them, and a single hit also
 * opens its info panel. Failed or PRO-locked searches leave the map and camera as they were and
 * say why by toast. Clearing puts back the category visibility from before the first search, once.
 */
package io.zaltalia.rdr2map

import android.os.Looper
import android.view.Gravity
import com.google.android.gms.maps.model.LatLng
import io.zaltalia.rdr2map.data.store.MapSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.temtemmap.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private fun search(activity: MapActivity, query: String) {
        activity.searchBox.queryInput.setText(query)
        activity.searchBox.searchIcon.performClick()
        // The idle lets the search's posted work run, so results are on the map before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun visibleMarkerIds(): Set<Int> {
        val markers = MapManager.instance.markerManager
        // A location without a marker counts as hidden, since a null isVisible fails the
        // comparison with true.
        return StoreProvider.store.state.mapState.currentMapLocations.map { it.id }
            .filter { markers.getLocationMarker(it)?.isVisible == true }.toSet()
    }

    @Test
    fun searchShowsOnlyTheResultsAndZoomsToThem() {
        val activity = TestBackend.openMapScreen()
        search(activity, "arrowhead")

        assertEquals(setOf(1008, 1009), visibleMarkerIds())
        // While results show, every current category is hidden, leaving only the hit markers.
        assertTrue(MapSelectors.getCurrentCategories(StoreProvider.store.state).none { it.isVisible })
        // The camera centres the results' bounds: (62.4, 23.5) and (62.8, 22.2)
        val target = TestBackend.map(activity).cameraPosition.target
        // The target is the midpoint of the bounds: (62.4 + 62.8) / 2 = 62.6 and (23.5 + 22.2) / 2
        // = 22.85.
        assertEquals(62.6, target.latitude, 1e-9)
        assertEquals(22.85, target.longitude, 1e-9)
    }

    @Test
    fun singleHitOpensItsInfoPanel() {
        val activity = TestBackend.openMapScreen()
        search(activity, "gunsmith")

        assertEquals(setOf(1002), visibleMarkerIds())
        assertEquals("Gunsmith", activity.infoPanel.titleView.text.toString())
    }

    @Test
    fun circleHitIsShownAndALockedProHitFindsNothing() {
        val activity = TestBackend.openMapScreen()
        val camera = TestBackend.map(activity).cameraPosition.target
        val before = visibleMarkerIds()
        search(activity, "chest") // 1004, in Treasures, which a free user can't see
        // A hit the free user can't see counts as no result: the toast says so, and the visible
        // markers and camera target stay as they were.
        assertEquals(activity.getString(R.string.progress_toast_no_results), ShadowToast.getTextOfLatestToast())
        assertEquals(before, visibleMarkerIds())
        assertEquals(camera, TestBackend.map(activity).cameraPosition.target)

        search(activity, "legendary bear")
        // This hit is checked through its circle, and the camera moves onto it.
        assertTrue(MapManager.instance.markerManager.getLocationCircle(1010)!!.isVisible)
        assertEquals(LatLng(63.3, 21.5), TestBackend.map(activity).cameraPosition.target)
    }

    @Test
    fun failedSearchesLeaveTheMapAndTellWhy() {
        val activity = TestBackend.openMapScreen()
        val before = visibleMarkerIds()
        search(activity, "no such place") // the server answers 404
        // A 404 from the server gives the no-results message, while an unreachable server gives
        // the loading error below, a different toast.
        assertEquals(activity.getString(R.string.error_no_results), ShadowToast.getTextOfLatestToast())

        TestBackend.stop()
        search(activity, "arrowhead")
        // Restarted before the assertions, so a failing one still leaves the server up for later
        // tests.
        TestBackend.start()
        assertEquals(activity.getString(R.string.error_loading_data), ShadowToast.getTextOfLatestToast())
        assertEquals(before, visibleMarkerIds())
    }

    @Test
    fun clearingRestoresTheCategoriesVisibleBeforeOnce() {
        val activity = TestBackend.openMapScreen()
        val categories = MapSelectors.getCurrentCategories(StoreProvider.store.state)
        val shops = categories.first { it.id == 101 }
        // Hiding category 101 before searching means the restore has to bring back a hidden
        // category, not just show everything.
        MapManager.instance.setCategoryVisible(shops, false)
        val visibleBefore = categories.filter { it.isVisible }.map { it.id }.toSet()
        search(activity, "arrowhead")
        // A second search while the first one's results show
        search(activity, "gunsmith")

        // The clear restores the visibility from before the first search, not from before the
        // second, which ran while results were showing.
        activity.searchBox.clearIcon.performClick()
        assertEquals(visibleBefore, categories.filter { it.isVisible }.map { it.id }.toSet())
        assertFalse(MapManager.instance.markerManager.getLocationMarker(1001)!!.isVisible)
        assertTrue(MapManager.instance.markerManager.getLocationMarker(1005)!!.isVisible)

        // A second clear has nothing left to restore
        val bear = categories.first { it.id == 2141 }
        MapManager.instance.setCategoryVisible(bear, false)
        activity.searchBox.clearIcon.performClick()
        // The restore happened once, so a category hidden after it stays hidden on a second clear.
        assertFalse(bear.isVisible)
    }

    @Test
    fun menuButtonsOpenTheDrawers() {
        val activity = TestBackend.openMapScreen()
        val drawers = activity.drawerLayout
        // Each round advances the clock 200 ms and lets the drawer compute its next scroll
        // position.
        fun settle() = repeat(3) { // the drawer slides in over the next frames
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            drawers.computeScroll()
        }
        activity.searchBox.menuButton.performClick()
        settle()
        assertTrue(drawers.isDrawerOpen(Gravity.LEFT))
        assertFalse(drawers.isDrawerOpen(Gravity.RIGHT))
        // Closing the left drawer first means the right button's check starts with both drawers
        // closed.
        drawers.closeDrawers()
        settle()
        activity.searchBox.rightMenuButton.performClick()
        settle()
        assertTrue(drawers.isDrawerOpen(Gravity.RIGHT))
        assertFalse(drawers.isDrawerOpen(Gravity.LEFT))
    }
}
