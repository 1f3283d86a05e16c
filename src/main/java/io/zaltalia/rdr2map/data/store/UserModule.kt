/*
 * Redux reducer for the user slice of app state, built from the game data and an initial map state
 * that maps each location id to its map. The initial state is read from the signed-in user in
 * UserManager. SetUser rebuilds the whole slice from a user. The other actions replace one
 * collection with a changed copy. Found locations are keyed by map id, and the selected map comes
 * from rootState().
 */
package io.zaltalia.rdr2map.data.store

import io.zaltalia.rdr2map.backend.UserManager
import io.zaltalia.rdr2map.model.GameData
import io.zaltalia.rdr2map.model.User
import io.zaltalia.rdr2map.utils.upsert
import redux.api.Reducer

class UserModule(private val gameData: GameData, private val initialMapState: MapState) : Reducer<UserState> {

    override fun reduce(state: UserState, action: Any): UserState {
        return when (action) {
            is UserAction.SetUser -> {
                val user = action.user
                // A null user gives an empty set for every map and empty category and note
                // collections.
                val foundLocations = splitFoundLocationsByMap(user)
                val trackedCategories = user?.trackedCategoryIds.orEmpty()
                val notes = user?.notes.orEmpty()
                state.copy(user = user, foundLocations = foundLocations, trackedCategories = trackedCategories, notes = notes)
            }
            is UserAction.MarkLocationFound -> {
                // The selected map is read through rootState(), not from the state argument, so it
                // reflects the global store.
                val mapId = rootState().mapState.selectedMap
                // getValue throws when the selected map has no entry; entries exist only for maps
                // seeded by splitFoundLocationsByMap.
                val mapLocations = state.foundLocations.getValue(mapId).toMutableSet()

                if (action.found) mapLocations.add(action.locationId) else mapLocations.remove(action.locationId)

                // New map and set copies leave the previous state's collections unchanged.
                val foundLocations = state.foundLocations.toMutableMap()
                foundLocations[mapId] = mapLocations
                state.copy(foundLocations = foundLocations)
            }
            is UserAction.UnmarkLocationsFound -> {
                val uncheckedLocationIds = action.locations.map { it.id }
                // Every map's set is filtered. Ids not present in a set leave that set as it was.
                val foundLocations = state.foundLocations.mapValues { entry -> entry.value.toMutableSet().apply { removeAll(uncheckedLocationIds) }}
                state.copy(foundLocations = foundLocations)
            }
            is UserAction.AddTrackedCategory -> {
                val trackedCategories = state.trackedCategories.toMutableSet()
                trackedCategories.add(action.categoryId)
                state.copy(trackedCategories = trackedCategories)
            }
            is UserAction.RemoveTrackedCategory -> {
                val trackedCategories = state.trackedCategories.toMutableSet()
                trackedCategories.remove(action.categoryId)
                state.copy(trackedCategories = trackedCategories)
            }
            is UserAction.AddNote -> {
                val notes = state.notes.toMutableList()
                notes.add(action.note)
                state.copy(notes = notes)
            }
            is UserAction.EditNote -> {
                val notes = state.notes.toMutableList()
                // Notes are matched to the edited one by id alone.
                notes.upsert(action.note) { existing, updated -> existing.id == updated.id }
                state.copy(notes = notes)
            }
            is UserAction.DeleteNote -> {
                val notes = state.notes.toMutableList()
                // Every note sharing the id is removed; an unknown id leaves the list unchanged.
                notes.removeAll { it.id == action.note.id }
                state.copy(notes = notes)
            }
            else -> state
        }
    }

    /**
     * Builds the user state from the currently signed-in user.
     */
    fun getInitialState(): UserState {
        // Reads whichever user the UserManager singleton holds when this is called.
        val user = UserManager.getInstance().user
        val foundLocations = splitFoundLocationsByMap(user)

        return UserState(
            user,
            foundLocations,
            user?.trackedCategoryIds.orEmpty(),
            user?.notes.orEmpty()
        )
    }

    private fun splitFoundLocationsByMap(user: User?): Map<Int, Set<Int>> {
        // Seeds an empty set for each map id. For example, maps 1 and 2 give {1:{}, 2:{}}.
        val foundLocations = gameData.maps.associateBy({it.id}, { mutableSetOf<Int>() }).toMutableMap()
        user?.locations?.forEach {
            val foundId = it
            // Location 7 on map 2 yields {1:{}, 2:{7}}. An id missing from locationEntities gives
            // a null key, which matches no entry, so it is dropped. An id whose map is not in
            // gameData.maps is dropped too.
            val map = initialMapState.locationEntities[foundId]
            foundLocations[map?.mapId]?.add(foundId)
        }

        return foundLocations
    }
}
