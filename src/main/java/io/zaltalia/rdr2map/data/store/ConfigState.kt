package io.zaltalia.rdr2map.data.store

import io.zaltalia.rdr2map.model.MapConfig

/**
 * The configs of the maps that the game data offers.
 */
data class ConfigState(val game: List<MapConfig>)
