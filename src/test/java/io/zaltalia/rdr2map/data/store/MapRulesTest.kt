/*
 * Robolectric tests of how map actions sent to the store change the map state and the markers that
 * MapManager shows. Each of the first three tests opens the map screen through TestBackend or
 * MapScreenTest. It then dispatches MapAction values to StoreProvider.store and reads the result
 * back through MapSelectors, ConfigSelectors and the visibility flags of the marker manager. The
 * last test builds a MapModule's initial state from the backend's game data and checks the marker
 * icon on a stub GoogleMap.
 */
package io.zaltalia.rdr2map.data.store

import android.graphics.BitmapFactory
import com.google.android.gms.maps.GoogleMap
import io.zaltalia.rdr2map.App
import io.zaltalia.rdr2map.MapScreenTest
import io.zaltalia.rdr2map.TestBackend
import io.zaltalia.rdr2map.backend.api.ApiProvider
import io.zaltalia.rdr2map.utils.MapManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapRulesTest {

    /**
     * A getter, so each use reads whichever store StoreProvider holds at that moment, not one
     * captured when the test class was built.
     */
    private val store get() = StoreProvider.store
    /**
     * Returns one visibility flag per id, in the order given; the !! makes the test throw if an id
     * has no location marker.
     */
    private fun visible(vararg ids: Int) = ids.map { MapManager.instance.markerManager.getLocationMarker(it)!!.isVisible }

    @Test
    fun mapReducerSwitchesMapsAndKeepsItsFlags() {
        TestBackend.openMapScreen()
        store.dispatch(MapAction.SetNotesVisible(false))
        store.dispatch(MapAction.SetFoundLocationsVisible(false))
        store.dispatch(MapAction.SetTagFilters(mapOf(554 to 2), listOf(554)))
        // The asserts below expect the notes and found-locations flags set false above to survive
        // the switch, and map 2 to bring its own locations, 2001 and 2002.
        store.dispatch(MapAction.SwitchMap(ConfigSelectors.getConfigForMap(store.state, 2)))
        with(store.state.mapState) {
            assertEquals(2, selectedMap)
            assertEquals(listOf(2001, 2002), currentMapLocations.map { it.id })
            assertFalse(isShowingNotes)
            assertFalse(isShowingFoundLocations)
        }
        assertEquals(listOf("Towns"), MapSelectors.getCurrentCategories(store.state).map { it.title })
        assertEquals(2, ConfigSelectors.getCurrentMapConfig(store.state).id)

        // The old map's tag filtering is dropped with the switch, as its location list is
        store.dispatch(MapAction.SwitchMap(ConfigSelectors.getConfigForMap(store.state, 1)))
        assertEquals(mapOf<Int, Int>(), store.state.mapState.tagFilters)
        // Category 554 still counts its two locations on map 1 once the filter is gone, and 1008,
        // which the same filter hides in the test further down, is visible again.
        assertEquals(2, MapSelectors.getLocationsCountForCategory(store.state, 554))
        assertEquals(listOf(true), visible(1008))
    }

    @Test
    fun middlewareShowsAndHidesNotesAndFoundLocations() {
        MapScreenTest.openWithNoteAndFound(1001)
        val note = MapManager.instance.markerManager.getAllNoteMarkers().single()
        store.dispatch(MapAction.SetNotesVisible(false))
        assertFalse(note.isVisible)
        store.dispatch(MapAction.SetNotesVisible(true))
        assertTrue(note.isVisible)

        store.dispatch(MapAction.SetFoundLocationsVisible(false))
        // Hiding found locations hides only 1001, the location opened as found, and leaves 1002
        // alone.
        assertEquals(listOf(false, true), visible(1001, 1002))
        store.dispatch(MapAction.SetFoundLocationsVisible(true))
        assertEquals(listOf(true, true), visible(1001, 1002))
        // A found location that is shown is drawn faded at alpha 0.3 rather than at full opacity.
        assertEquals(0.3f, MapManager.instance.markerManager.getLocationMarker(1001)!!.alpha)

        // A found location of a hidden category stays hidden when found locations are shown
        MapManager.instance.setCategoryVisible(MapSelectors.getCategory(store.state, 101), false)
        store.dispatch(MapAction.SetFoundLocationsVisible(false))
        store.dispatch(MapAction.SetFoundLocationsVisible(true))
        assertEquals(listOf(false, false), visible(1001, 1002))
    }

    @Test
    fun middlewareShowsTheLocationsOfACategoryWhoseTagFilterIsRemoved() {
        TestBackend.openMapScreen()
        // The filter value 2 for category 554 hides 1008 but not 1009; replacing it with an empty
        // map for the same category shows both again.
        store.dispatch(MapAction.SetTagFilters(mapOf(554 to 2), listOf(554)))
        assertEquals(listOf(false, true), visible(1008, 1009))
        store.dispatch(MapAction.SetTagFilters(mapOf(), listOf(554)))
        assertEquals(listOf(true, true), visible(1008, 1009))
    }

    @Test
    fun categoryWithoutMarkerAssetGetsTheDefaultMarker() {
        TestBackend.start()
        val data = ApiProvider.getApi().getGameData().blockingGet()
        val map = data.maps[0]
        val group = map.groups[0]
        // Keeps only the first category of the first group on the first map, with its icon set to
        // "wagon", the case the test name calls a category without a marker asset.
        val category = group.categories[0].copy(icon = "wagon")
        val game = data.copy(maps = listOf(map.copy(groups = listOf(group.copy(categories = listOf(category))))))

        val location = MapModule(game, map.id).getInitialState().locationEntities[category.locations[0].id]
        // The marker's icon descriptor carries the bitmap that MapModule chose, so sameAs can
        // compare it pixel for pixel with the default marker asset.
        val icon = GoogleMap().addMarker(location.markerOptions).icon.bitmap
        assertTrue(icon.sameAs(BitmapFactory.decodeStream(App.get().assets.open("markers/marker-default.png"))))
    }
}
