/*
 * Finds a map configuration by id in the store state, either for a given id or for the selected
 * map.
 */
package io.zaltalia.rdr2map.data.store

import io.zaltalia.rdr2map.model.MapConfig

object ConfigSelectors {
    fun getConfigForMap(state: AppState, mapId: Int): MapConfig {
        // first throws NoSuchElementException when no configuration has that id.
        return state.configState.game.first { it.id == mapId }
    }

    fun getCurrentMapConfig(state: AppState): MapConfig {
        val currentMapId = state.mapState.selectedMap
        return state.configState.game.first { it.id == currentMapId }
    }
}
