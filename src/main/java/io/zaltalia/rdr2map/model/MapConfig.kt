package io.zaltalia.rdr2map.model

/**
 * One map of the game without its groups, as the store's config and the map manager use it.
 */
data class MapConfig(
    val id: Int,
    val title: String,
    val url: String,
    val available: Boolean?,
    val enabled: Boolean?,
    val workInProgress: Boolean?,
    val config: RemoteMapConfig
)
