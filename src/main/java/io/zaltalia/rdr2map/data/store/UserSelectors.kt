package io.zaltalia.rdr2map.data.store

import io.zaltalia.rdr2map.model.Note

/**
 * Read-only queries over AppState that answer which locations and notes apply to the selected map
 * and give totals.
 */
object UserSelectors {
    fun isLocationFound(state: AppState, locationId: Int) : Boolean {
        // Throws if the selected map has no entry in foundLocations.
        return state.userState.foundLocations.getValue(state.mapState.selectedMap).contains(locationId)
    }

    fun getNotesForMap(state: AppState) : List<Note> {
        // Uses rootState() instead of the passed state to pick the map.
        val mapId = rootState().mapState.selectedMap
        return state.userState.notes.filter { it.mapId == mapId }
    }

    fun getFoundLocationsForMap(state: AppState) : Set<Int> {
        return (state.userState.foundLocations.getValue(state.mapState.selectedMap))
    }

    fun getTotalFoundLocations(state: AppState) : Int {
        // Sums over all maps, e.g. {1:{3,4}, 2:{7}} gives 3.
        var found = 0;
        state.userState.foundLocations.forEach {
            found += it.value.size
        }
        return found;
    }
}
