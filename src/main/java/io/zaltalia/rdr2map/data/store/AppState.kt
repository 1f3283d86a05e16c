/*
 * The store's root state: the config, map and user slices.
 */
package io.zaltalia.rdr2map.data.store

data class AppState(
    val configState: ConfigState,
    val mapState: MapState,
    val userState: UserState
)
