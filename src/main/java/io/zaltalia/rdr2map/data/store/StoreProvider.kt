package io.zaltalia.rdr2map.data.store

import io.zaltalia.rdr2map.model.GameData
import io.zaltalia.rdr2map.model.MapConfig
import redux.api.Reducer
import redux.api.Store
import redux.applyMiddleware
import redux.createStore

/**
 * Holds the app's one store, built once the game data has loaded.
 */
object StoreProvider {

    /**
     * lateinit: reading before load() has run throws, so check isInitialized() first.
     */
    @JvmStatic
    lateinit var store: Store<AppState>

    @JvmStatic
    fun isInitialized() = ::store.isInitialized

    /**
     * Builds the store from the game data, with mapId as the selected map.
     */
    fun load(gameData: GameData, configs: List<MapConfig>, mapId: Int) {
        val configModule = ConfigModule(configs)
        val mapModule = MapModule(gameData, mapId)
        // The map's initial state is built first because UserModule takes it.
        val mapState = mapModule.getInitialState()
        val userModule = UserModule(gameData, mapState)

        // Each module reduces only its own part of the state.
        val reducer = Reducer<AppState> { state, action ->
            AppState(
                configModule.reduce(state.configState, action),
                mapModule.reduce(state.mapState, action),
                userModule.reduce(state.userState, action)
            )
        }
        val initialState = AppState(configModule.getInitialState(), mapState, userModule.getInitialState())

        // Calling load() again replaces the store; anything holding the old one keeps the old one.
        store = createStore(reducer, initialState, applyMiddleware(MapMiddleware()))
    }
}

/**
 * The store, as the map extensions reach it.
 */
val store: Store<AppState> get() = StoreProvider.store

/**
 * The store's current state.
 */
fun rootState(): AppState = StoreProvider.store.state
