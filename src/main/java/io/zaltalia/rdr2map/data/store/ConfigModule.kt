/*
 * Supplies the map configuration list as initial store state; reduce ignores every action and
 * returns the state unchanged.
 */
package io.zaltalia.rdr2map.data.store

import io.zaltalia.rdr2map.model.MapConfig
import redux.api.Reducer

class ConfigModule(private val maps: List<MapConfig>) : Reducer<ConfigState> {
    override fun reduce(state: ConfigState, action: Any): ConfigState = state

    fun getInitialState(): ConfigState {
        return ConfigState(game = maps)
    }
}
