package io.zaltalia.rdr2map.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Where the camera starts on a map, and the tile sets that draw it.
 */
@JsonClass(generateAdapter = true)
data class RemoteMapConfig(
    @Json(name = "start_lat") val startLat: Double,
    @Json(name = "start_lng") val startLng: Double,
    @Json(name = "initial_zoom") val startZoom: Int,
    @Json(name = "tile_sets") val tileSets: List<TileSet>
)
