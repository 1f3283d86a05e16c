/*
 * Checks what the map screen draws and how the navigation drawer changes it: the tile overlays,
 * the location markers, circles and polygons, the note pin, the layers button, category and group
 * rows, the show and hide all buttons, the PRO lock, the map and region pickers, the zones switch
 * and the upgrade button. The state and markers getters read the live store and MapManager's
 * marker manager each time, so they always reflect the screen opened in the current test.
 * Visibility is read from the Google Map objects TestBackend.map returns, and from the marker
 * manager by location id. Drawer rows exist only once the RecyclerView is laid out, so rows
 * measures and lays it out before reading them. NATIVE graphics mode gives decoded bitmaps real
 * pixels, so marker icons can be compared with sameAs.
 */
package io.zaltalia.rdr2map

import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import io.reactivex.android.plugins.RxAndroidPlugins
import io.zaltalia.rdr2map.backend.UserManager
import io.zaltalia.rdr2map.backend.api.ApiProvider
import io.zaltalia.rdr2map.backend.api.UpdateFoundLocationsBody
import io.zaltalia.rdr2map.data.store.MapSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.SplashScreenActivity
import io.zaltalia.rdr2map.ui.view.NavigationView
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.temtemmap.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapScreenTest {

    /**
     * Getters rather than stored values, so each read sees the store and marker manager of the
     * screen opened most recently.
     */
    private val state get() = StoreProvider.store.state
    private val markers get() = MapManager.instance.markerManager

    /**
     * Returns the visibility of each id in argument order. The !! fails the test if an id has no
     * marker, as happens for a location of another map.
     */
    private fun visible(vararg ids: Int) = ids.map { markers.getLocationMarker(it)!!.isVisible }

    /** Lays the drawer's category list out tall enough for every row and returns the bound row views. */
    private fun rows(nav: NavigationView): List<View> {
        val list = nav.recyclerView
        // An exact height of 20000 pixels gives the list room to bind every row. Then
        // findViewHolderForAdapterPosition finds a holder at each position, instead of null for a
        // row off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 20000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun row(nav: NavigationView, title: String) =
            rows(nav).first { it.findViewById<TextView>(R.id.list_item_title)?.text?.startsWith(title) == true }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun mapShowsTilesMarkersShapesZonesNotesAndFoundLocations() {
        // Location 1001 is marked found, so its marker is expected dimmed below.
        val activity = openWithNoteAndFound(1001)
        val map = TestBackend.map(activity)

        // One overlay per tile set of every map; only the first set of map 1 shows
        assertEquals(state.configState.game.sumBy { it.config.tileSets.size }, map.tileOverlays.size)
        // Overlays carry their map's number as zIndex: both sets of map 1 have zIndex 1, and only
        // one of them is visible.
        assertEquals(listOf(1f), map.tileOverlays.filter { it.isVisible }.map { it.zIndex })

        for (location in MapSelectors.getCurrentLocations(state)) {
            val category = MapSelectors.getCategory(state, location.categoryId)
            // Each location is drawn as exactly one of a polygon, a circle or a marker, and a
            // polygon takes precedence over a circle.
            when {
                location.polygon != null -> assertTrue(markers.getLocationPolygon(location.id)!!.isVisible)
                location.hasCircle -> assertTrue(markers.getLocationCircle(location.id)!!.isVisible)
                else -> {
                    val marker = markers.getLocationMarker(location.id)!!
                    val icon = BitmapFactory.decodeStream(activity.assets.open(category.markerIconPath))
                    // The marker bitmap must equal the category's icon asset decoded the same way.
                    // The location title is the failure message, so a mismatch names the location.
                    assertTrue(location.title, marker.icon.bitmap.sameAs(icon))
                    assertTrue(marker.isVisible)
                    // Only the found location, 1001, is dimmed to 0.3.
                    assertEquals(if (location.id == 1001) 0.3f else 1f, marker.alpha)
                }
            }
        }
        // One marker a location without a shape, and the user's note
        assertEquals(MapSelectors.getCurrentLocations(state).count { it.polygon == null && !it.hasCircle } + 1, map.markers.size)
        // Exactly one circle is on the map.
        assertEquals(1, map.circles.size)
        // The polygons file's zone of map 1 shows, that of map 2 doesn't
        assertEquals(listOf(60.0, 60.0, 62.0, 62.0), map.polygons.filter { it.isVisible && !it.isClickable }.single().points.map { it.latitude })
        val note = map.markers.single { it.title == "Camp" }
        // The pin's asset name is built from the note's colour, c0392b.
        assertEquals("pins/pin-c0392b.png", note.icon.assetName)
    }

    @Test
    fun layersButtonSwitchesTileSetsOnMaps1And10() {
        // The configured map id is saved and restored in finally, so tests that run later see the
        // original value.
        val mapId = AppConfig.settings.mapId
        try {
            AppConfig.settings.mapId = 1
            var activity = TestBackend.openMapScreen()
            var tiles = TestBackend.map(activity).tileOverlays.filter { it.zIndex == 1f }
            assertEquals(View.VISIBLE, activity.layersButton.visibility)
            activity.layersButton.performClick()
            // Each click flips which of map 1's two sets is visible.
            assertEquals(listOf(false, true), tiles.map { it.isVisible })
            activity.layersButton.performClick()
            assertEquals(listOf(true, false), tiles.map { it.isVisible })
            // The second set of map 1 picked, then map 2, which has one set: the button keeps to it
            activity.layersButton.performClick()
            activity.navigationView.mapPicker.setSelection(1)
            idle()
            activity.layersButton.performClick()
            // Map 2's only set, zIndex 2, stays visible after the click.
            assertEquals(listOf(true), TestBackend.map(activity).tileOverlays.filter { it.zIndex == 2f }.map { it.isVisible })

            // A second screen opened with mapId 10 has the same switch and also shows a toast.
            AppConfig.settings.mapId = 10
            activity = TestBackend.openMapScreen()
            tiles = TestBackend.map(activity).tileOverlays.filter { it.zIndex == 1f }
            activity.layersButton.performClick()
            assertEquals(listOf(false, true), tiles.map { it.isVisible })
            assertEquals("Dark map activated!", ShadowToast.getTextOfLatestToast())
        } finally {
            AppConfig.settings.mapId = mapId
        }
    }

    @Test
    fun categoryRowTogglesItsCategory() {
        val nav = TestBackend.openMapScreen().navigationView
        row(nav, "Shops").performClick()
        // Hiding Shops hides 1001 and 1002 but leaves 1005 shown. It also hides polygon 1003 and
        // dims the row title to half alpha.
        assertEquals(listOf(false, false, true), visible(1001, 1002, 1005))
        assertFalse(markers.getLocationPolygon(1003)!!.isVisible)
        assertEquals(0.5f, row(nav, "Shops").findViewById<TextView>(R.id.list_item_title)!!.alpha)
        // The zone of a hidden category stays hidden when its map is drawn again
        nav.mapPicker.setSelection(1)
        // Each pick is followed by draining the looper, so the map is fully redrawn before the
        // zone's visibility is checked.
        idle()
        nav.mapPicker.setSelection(0)
        idle()
        assertFalse(markers.getLocationPolygon(1003)!!.isVisible)

        row(nav, "Shops").performClick()
        // Showing Shops again restores both its markers and its polygon.
        assertEquals(listOf(true, true), visible(1001, 1002))
        assertTrue(markers.getLocationPolygon(1003)!!.isVisible)
    }

    @Test
    fun headerTogglesItsGroup() {
        val nav = TestBackend.openMapScreen().navigationView
        row(nav, "Collectibles").performClick()
        // The Collectibles header hides 1005, 1006 and 1008 together; 1001 is outside the group
        // and stays visible.
        assertEquals(listOf(false, false, false, true), visible(1005, 1006, 1008, 1001))
        // Every row of the group shows it, the last ones too
        assertEquals(0.5f, row(nav, "Arrowheads").findViewById<TextView>(R.id.list_item_title)!!.alpha)

        row(nav, "Collectibles").performClick()
        // A second tap on the header shows the whole group again.
        assertEquals(listOf(true, true, true), visible(1005, 1006, 1008))
    }

    @Test
    fun showAllAndHideAll() {
        val nav = TestBackend.openMapScreen().navigationView
        nav.hideAllButton.performClick()
        idle()
        // Hide all reaches the store's categories, the markers and the circles alike; show all
        // below restores both kinds of shape.
        assertTrue(MapSelectors.getCurrentCategories(state).none { it.isVisible })
        assertEquals(listOf(false, false), visible(1001, 1008))
        assertFalse(markers.getLocationCircle(1010)!!.isVisible)

        nav.showAllButton.performClick()
        assertEquals(listOf(true, true), visible(1001, 1008))
        assertTrue(markers.getLocationCircle(1010)!!.isVisible)
    }

    @Test
    fun proOnlyCategoryIsLockedAndOpensTheUpgradePrompt() {
        val activity = TestBackend.openMapScreen(loggedIn = true)
        val treasures = row(activity.navigationView, "Treasures")
        // A locked category has a PRO suffix after two spaces, and its whole row is at half alpha,
        // not just the title.
        assertEquals("Treasures  PRO", treasures.findViewById<TextView>(R.id.list_item_title)!!.text.toString())
        assertEquals(0.5f, treasures.alpha)

        treasures.performClick()
        idle()
        // Tapping the locked row adds the upgrade dialog, found by its tag upgrade_dialog.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("upgrade_dialog")!!.isAdded)
    }

    @Test
    fun mapPickerSwitchesTheMap() {
        val activity = TestBackend.openMapScreen()
        val nav = activity.navigationView
        val map = TestBackend.map(activity)
        // Taken before the switch. The zones of both maps are on the map, map 1's first, so this
        // list still covers both after the map changes.
        val zones = map.polygons.filter { !it.isClickable }
        // Position 1 of the picker is map 2.
        nav.mapPicker.setSelection(1)
        idle()

        assertEquals(2, state.mapState.selectedMap)
        assertEquals(listOf(true, true), visible(2001, 2002))
        // Map 1's markers are removed, not just hidden, so the manager has no marker for 1001.
        assertEquals(null, markers.getLocationMarker(1001))
        assertEquals(listOf(2f), map.tileOverlays.filter { it.isVisible }.map { it.zIndex })
        assertEquals(listOf(false, true), zones.map { it.isVisible })
        // The drawer's rows are rebuilt for map 2, which has a Towns category.
        assertTrue(rows(nav).any { it.findViewById<TextView>(R.id.list_item_title)?.text == "Towns" })
        // The region selector is hidden on map 2.
        assertEquals(View.GONE, nav.regionSelectorView.visibility)
    }

    @Test
    fun regionPickerMovesTheCameraToAnyRegionPickedTheFirstToo() {
        val activity = TestBackend.openMapScreen()
        val map = TestBackend.map(activity)
        val picker = activity.navigationView.regionSelectorPicker
        idle()
        // Read after draining the looper, so any camera move made on opening has already happened.
        val start = map.cameraPosition.target
        // As on a device, the picker reports a pick once it is laid out, and none of the item it
        // already shows
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        try {
            // The index of North Ridge. Both rounds reset the camera to start and pick the same
            // item. The second round is a pick of the item already shown, and it must still move
            // the camera to 64, 20.
            val first = (0 until picker.count).first { picker.getItemAtPosition(it) == "North Ridge" }
            repeat(2) {
                map.moveCamera(CameraUpdateFactory.newLatLng(start))
                picker.setSelection(first)
                idle()
                assertEquals(LatLng(64.0, 20.0), map.cameraPosition.target)
            }
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
    }

    @Test
    fun zonesSwitchShowsAndHidesTheZones() {
        // A second map screen, built from the first one's intent and kept as a controller so it
        // can be recreated below.
        val screen = Robolectric.buildActivity(MapActivity::class.java, TestBackend.openMapScreen().intent).setup()
        val zones = TestBackend.map(screen.get()).polygons.filter { !it.isClickable }
        val nav = screen.get().navigationView
        nav.zonesButton.performClick()
        // Switched off, neither zone shows.
        assertEquals(listOf(false, false), zones.map { it.isVisible })

        nav.zonesButton.performClick()
        // Switched back on, only map 1's zone shows.
        assertEquals(listOf(true, false), zones.map { it.isVisible })

        // Switched off, zones stay hidden when the screen turns and they load after setMap, as on a device
        nav.zonesButton.performClick()
        // With no handler set, Rx main thread work is posted to the looper instead of running at
        // once, which gives the late loading the comment above describes.
        RxAndroidPlugins.setMainThreadSchedulerHandler(null)
        screen.recreate()
        // The switch's off state survives recreation, and the zones that load late come in hidden.
        assertFalse(screen.get().navigationView.zonesButton.isChecked)
        assertEquals(listOf(false, false), TestBackend.map(screen.get()).polygons.filter { !it.isClickable }.map { it.isVisible })
    }

    @Test
    fun upgradeButtonShowsForUsersWithoutPro() {
        val activity = TestBackend.openMapScreen(loggedIn = true)
        val nav = activity.navigationView
        // A logged-in user without pro sees the upgrade view in the drawer.
        assertEquals(View.VISIBLE, nav.upgradeView.visibility)

        nav.upgradeButton.performClick()
        idle()
        // The upgrade button adds the same upgrade_dialog fragment as a locked category row.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("upgrade_dialog")!!.isAdded)
    }

    companion object {
        /**
         * Opens the map screen for a new user who has a note on map 1 and these locations found,
         * reloading the user the way the app does after an upgrade (SplashScreenActivity.show).
         */
        fun openWithNoteAndFound(vararg found: Int): MapActivity {
            // The note and the found set are written through the API only, so they reach the store
            // just through the reload below.
            TestBackend.openMapScreen(loggedIn = true)
            val api = ApiProvider.getApi()
            api.addNote("Camp", "By the lake", "c0392b", 61.5, 21.5, 1).blockingGet()
            api.updateFoundLocations(UpdateFoundLocationsBody(found.toSet())).blockingAwait()
            // Drops the local user without deinitializing. The splash below then fetches the user
            // from the backend, note and found set included.
            UserManager.getInstance().logoutWithoutDeinitializing()
            val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
            // The map screen is started from the intent the splash launched, as in the app.
            return Robolectric.buildActivity(MapActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        }
    }
}
