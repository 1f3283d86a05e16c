/*
 * Mirrors store changes onto the map view held by MapManager.instance. Each dispatch first runs
 * through the rest of the chain and the reducers. The action's type then picks which MapManager
 * call to make, and actions outside the listed types change nothing on the map.
 */
package io.zaltalia.rdr2map.data.store

import io.zaltalia.rdr2map.utils.MapManager
import redux.api.Dispatcher
import redux.api.Store
import redux.api.enhancer.Middleware

class MapMiddleware : Middleware<AppState> {

    override fun dispatch(store: Store<AppState>, next: Dispatcher, action: Any): Any {
        // Passing the action on first means store.state below already holds the reduced state,
        // such as the new exclusions for a tag filter.
        val res = next.dispatch(action)

        when (action) {
            is UserAction.MarkLocationFound -> MapManager.instance.markLocationFound(action.locationId, action.found)
            is UserAction.UnmarkLocationsFound -> MapManager.instance.unmarkLocationsFound(action.locations)
            is MapAction.SetFoundLocationsVisible -> MapManager.instance.setFoundLocationsVisible(action.foundLocationsVisible)
            is MapAction.SetNotesVisible -> MapManager.instance.setNotesVisible(action.notesVisible)
            is UserAction.AddNote -> MapManager.instance.addNote(action.note)
            is UserAction.EditNote -> MapManager.instance.updateNote(action.note)
            is UserAction.DeleteNote -> MapManager.instance.removeNote(action.note)
            is MapAction.SwitchMap -> MapManager.instance.setMap(action.mapConfig)
            is MapAction.SetTagFilters -> {
                // Hides every location the reducer just excluded, before the matching ones of the
                // modified categories are shown again.
                MapManager.instance.setLocationsVisibleById(store.state.mapState.excludedLocations, false)

                // Show the locations of the modified categories that match their tag filter, or all
                // of them where the category has none
                val filtered = store.state.mapState.currentMapLocations
                    .filter { it.categoryId in action.modifiedCategoryIds.toSet() }
                    .filter { action.tagFilters[it.categoryId].let { tag -> tag == null || tag in it.tags } }

                MapManager.instance.setLocationsVisibleById(filtered.map { it.id }, true)
            }
        }

        return res
    }
}
