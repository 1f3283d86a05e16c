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
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapRulesTest {

    private val store get() = StoreProvider.store
    private fun visible(vararg ids: Int) = ids.map { MapManager.instance.markerManager.getLocationMarker(it)!!.isVisible }
    private fun count(categoryId: Int) = MapSelectors.getLocationsCountForCategory(store.state, categoryId)

    @Test
    fun mapReducerSwitchesMapsAndKeepsItsFlags() {
        TestBackend.openMapScreen()
        val before = store.state.mapState
        // A category's visibility lives on the category and the map, not in the state
        store.dispatch(MapAction.SetCategoryVisible(101, false))
        assertSame(before, store.state.mapState)

        store.dispatch(MapAction.SetNotesVisible(true))
        store.dispatch(MapAction.SetFoundLocationsVisible(false))
        store.dispatch(MapAction.SwitchMap(ConfigSelectors.getConfigForMap(store.state, 2)))
        with(store.state.mapState) {
            assertEquals(2, selectedMap)
            assertEquals(listOf(2001, 2002), currentMapLocations.map { it.id })
            assertTrue(isShowingNotes)
            assertFalse(isShowingFoundLocations)
        }
        assertEquals(listOf("Towns"), MapSelectors.getCurrentCategories(store.state).map { it.title })
        assertEquals(2, ConfigSelectors.getCurrentMapConfig(store.state).id)
    }

    @Test
    fun countsLeaveOutExcludedLocations() {
        TestBackend.openMapScreen()
        store.dispatch(MapAction.SetTagFilters(mapOf(564 to 1), listOf(564)))
        assertEquals(listOf(1, 2), listOf(count(564), count(554)))

        // A new filter map replaces the earlier one
        store.dispatch(MapAction.SetTagFilters(mapOf(554 to 2), listOf(554)))
        assertEquals(listOf(2, 1), listOf(count(564), count(554)))
        assertEquals(setOf(1008), store.state.mapState.excludedLocations)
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
        assertEquals(listOf(false, true), visible(1001, 1002))
        store.dispatch(MapAction.SetFoundLocationsVisible(true))
        assertEquals(listOf(true, true), visible(1001, 1002))
        assertEquals(0.3f, MapManager.instance.markerManager.getLocationMarker(1001)!!.alpha)
    }

    @Test
    fun categoryWithoutMarkerAssetGetsTheDefaultMarker() {
        TestBackend.start()
        val data = ApiProvider.getApi().getGameData().blockingGet()
        val map = data.maps[0]
        val group = map.groups[0]
        val category = group.categories[0].copy(icon = "wagon")
        val game = data.copy(maps = listOf(map.copy(groups = listOf(group.copy(categories = listOf(category))))))

        val location = MapModule(game, map.id).getInitialState().locationEntities[category.locations[0].id]
        val icon = GoogleMap().addMarker(location.markerOptions).icon.bitmap
        assertTrue(icon.sameAs(BitmapFactory.decodeStream(App.get().assets.open("markers/marker-default.png"))))
    }
}
