/*
 * Each test starts from the store that TestBackend.openMapScreen leaves in StoreProvider and saves
 * it in loaded. After each test, restoreStore puts it back, because useUserState swaps in another
 * store. That store keeps the loaded state but holds a new UserState, and its reducer returns the
 * state unchanged, so UserInteractor's checks read fixed counts. The last test dispatches to the
 * loaded store itself and follows found locations, tracked categories and notes through UserAction
 * values.
 */
package io.zaltalia.rdr2map.domain

import io.zaltalia.rdr2map.TestBackend
import io.zaltalia.rdr2map.data.store.AppState
import io.zaltalia.rdr2map.data.store.MapSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserAction
import io.zaltalia.rdr2map.data.store.UserSelectors
import io.zaltalia.rdr2map.data.store.UserState
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import redux.api.Reducer
import redux.api.Store
import redux.createStore

/**
 * The free-user limits of UserInteractor and the user rules of UserModule and UserSelectors (found
 * locations, tracked categories, notes), on the store that the map screen loads (map 1 of the
 * backend's game data selected).
 */
@RunWith(RobolectricTestRunner::class)
class UserInteractorTest {

    private lateinit var loaded: Store<AppState>

    @Before
    fun loadStore() {
        TestBackend.openMapScreen()
        loaded = StoreProvider.store
    }

    @After
    fun restoreStore() {
        // StoreProvider.store is read by other tests too, such as MapRulesTest, so a swapped-in
        // store must not outlive this test.
        StoreProvider.store = loaded
    }

    /**
     * A user with id 1 and no found locations, tracked categories or notes; only the pro flag
     * varies.
     */
    private fun user(pro: Boolean = false) = User(1, "token", emptySet(), pro, emptySet(), emptyList())

    /** A store holding the given user state beside the loaded config and map state. */
    private fun useUserState(user: User, found: Map<Int, Set<Int>> = emptyMap(), tracked: Int = 0, notes: Int = 0) {
        // tracked = 2 gives the categories {1, 2}, and notes = 5 gives notes with ids "1" to "5";
        // 0 gives an empty set or list, since 1..0 is an empty range.
        val state = StoreProvider.store.state.copy(userState = UserState(user, found, (1..tracked).toSet(),
            (1..notes).map { Note("$it", 1, "n", "", null, 0.0, 0.0) }))
        // The reducer ignores every action, so the counts set here cannot change while the checks
        // run.
        StoreProvider.store = createStore(Reducer { s, _ -> s }, state)
    }

    @Test
    fun freeUsersMarkUpTo200OnMap1And100InTotalOnOtherMaps() {
        useUserState(user(), mapOf(1 to (1..199).toSet(), 2 to (1..99).toSet()))
        // With 199 found on map 1 one more may be marked, while 200 (below) blocks it, so map 1's
        // limit falls at 200.
        assertTrue(UserInteractor.canMarkMoreLocations(1))
        // The other maps count the total of every map
        assertFalse(UserInteractor.canMarkMoreLocations(2))

        useUserState(user(), mapOf(1 to (1..200).toSet(), 2 to emptySet()))
        assertFalse(UserInteractor.canMarkMoreLocations(1))

        useUserState(user(), mapOf(1 to emptySet(), 2 to (1..99).toSet()))
        // With a total of 99 across the maps, map 2 still allows one more, while the total of 198
        // + 99... of 199 + 99 = 298 above did not.
        assertTrue(UserInteractor.canMarkMoreLocations(2))

        // Pro users pass both map checks even with 500 found on each map.
        useUserState(user(pro = true), mapOf(1 to (1..500).toSet(), 2 to (1..500).toSet()))
        assertTrue(UserInteractor.canMarkMoreLocations(1))
        assertTrue(UserInteractor.canMarkMoreLocations(2))
    }

    @Test
    fun freeUsersTrackTwoCategoriesAndKeepFiveNotes() {
        // 1 tracked category and 4 notes stay under the limits, while 2 and 5 reach them, so free
        // users get two tracked categories and five notes.
        useUserState(user(), tracked = 1, notes = 4)
        assertTrue(UserInteractor.canTrackMoreCategories())
        assertTrue(UserInteractor.canAddMoreNotes())

        useUserState(user(), tracked = 2, notes = 5)
        assertFalse(UserInteractor.canTrackMoreCategories())
        assertFalse(UserInteractor.canAddMoreNotes())

        useUserState(user(pro = true), tracked = 2, notes = 5)
        assertTrue(UserInteractor.canTrackMoreCategories())
        assertTrue(UserInteractor.canAddMoreNotes())
    }

    @Test
    fun foundLocationsAreKeptPerMapAndMarkedOnTheSelectedOneAndTrackedCategoriesAreASet() {
        val store = StoreProvider.store
        val note = Note("n", 1, "Note", "", null, 0.0, 0.0)
        // 2001 is on map 2; 99999 is no location and is dropped
        store.dispatch(UserAction.SetUser(User(1, "token", setOf(1001, 2001, 99999), false, setOf(3), listOf(note))))
        assertEquals(mapOf(1 to setOf(1001), 2 to setOf(2001)), store.state.userState.foundLocations)
        assertEquals(setOf(3), store.state.userState.trackedCategories)
        assertEquals(listOf(note), store.state.userState.notes)
        // The first selector reads only the selected map, map 1 here, while the total counts both
        // maps: 1 + 1 = 2.
        assertEquals(setOf(1001), UserSelectors.getFoundLocationsForMap(store.state))
        assertEquals(2, UserSelectors.getTotalFoundLocations(store.state))

        store.dispatch(UserAction.MarkLocationFound(1002, true))
        // Both actions touch only map 1's set, the map that holds 1001 and 1002; map 2 keeps 2001.
        store.dispatch(UserAction.MarkLocationFound(1001, false))
        assertTrue(UserSelectors.isLocationFound(store.state, 1002))
        assertFalse(UserSelectors.isLocationFound(store.state, 1001))
        assertEquals(setOf(2001), store.state.userState.foundLocations[2])

        // Unmarking reaches every map
        val locations = listOf(1002, 2001).map { MapSelectors.getLocation(store.state, it)!! }
        store.dispatch(UserAction.UnmarkLocationsFound(locations))
        assertEquals(mapOf(1 to emptySet<Int>(), 2 to emptySet()), store.state.userState.foundLocations)

        store.dispatch(UserAction.AddTrackedCategory(5))
        // Adding 5 twice leaves a single 5, because tracked categories form a set; removing 3
        // drops the category that SetUser gave.
        store.dispatch(UserAction.AddTrackedCategory(5))
        store.dispatch(UserAction.RemoveTrackedCategory(3))
        assertEquals(setOf(5), store.state.userState.trackedCategories)

        // Signing out leaves an empty set for every map, nothing tracked and no notes
        store.dispatch(UserAction.SetUser(null))
        assertEquals(mapOf(1 to emptySet<Int>(), 2 to emptySet()), store.state.userState.foundLocations)
        assertEquals(emptySet<Int>(), store.state.userState.trackedCategories)
        assertEquals(emptyList<Note>(), store.state.userState.notes)
    }
}
