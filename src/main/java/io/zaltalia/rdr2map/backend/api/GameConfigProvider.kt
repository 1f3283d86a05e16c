/*
 * Supplies the game id from the given GameConfig and the selected map id from the shared store.
 */
package io.zaltalia.rdr2map.backend.api

import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.model.GameConfig

class GameConfigProvider(
        private val gameConfig: GameConfig
) {

    fun getGameId(): Int = gameConfig.gameId

    fun getCurrentMapId(): Int? {
        // Returns null before the store is initialized, so requests sent that early carry no map
        // header.
        if (!StoreProvider.isInitialized()) {
            return null
        }

        return StoreProvider.store.state.mapState.selectedMap
    }
}
