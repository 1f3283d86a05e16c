package io.zaltalia.rdr2map.data.store

import io.zaltalia.rdr2map.TestBackend
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.model.User
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserModuleTest {

    @Test
    fun setUserSplitsFoundLocationsByMapAndTrackedCategoriesAreASet() {
        TestBackend.openMapScreen()
        val entities = StoreProvider.store.state.mapState.locationEntities
        val locations = (0 until entities.size()).map { entities.valueAt(it) }
        val here = locations.first { it.mapId == 1 }
        val there = locations.first { it.mapId == 2 }
        val note = Note("n", 1, "Note", "", null, 0.0, 0.0)

        StoreProvider.store.dispatch(UserAction.SetUser(User(7, "t", setOf(here.id, there.id, 999999), false, setOf(3), listOf(note))))
        var state = StoreProvider.store.state.userState
        assertEquals(mapOf(1 to setOf(here.id), 2 to setOf(there.id)), state.foundLocations)
        assertEquals(setOf(3), state.trackedCategories)
        assertEquals(listOf(note), state.notes)

        StoreProvider.store.dispatch(UserAction.AddTrackedCategory(5))
        StoreProvider.store.dispatch(UserAction.AddTrackedCategory(5))
        StoreProvider.store.dispatch(UserAction.RemoveTrackedCategory(3))
        assertEquals(setOf(5), StoreProvider.store.state.userState.trackedCategories)

        // Logging out leaves every map with an empty set, and nothing tracked.
        StoreProvider.store.dispatch(UserAction.SetUser(null))
        state = StoreProvider.store.state.userState
        assertEquals(mapOf(1 to emptySet<Int>(), 2 to emptySet<Int>()), state.foundLocations)
        assertEquals(emptySet<Int>(), state.trackedCategories)
        assertEquals(emptyList<Note>(), state.notes)
    }
}
