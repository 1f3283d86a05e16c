package io.zaltalia.rdr2map.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The whole game as the API serves it: every map with its groups, categories and locations.
 */
@JsonClass(generateAdapter = true)
data class GameData(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String,
    @Json(name = "maps") val maps: List<MapData>,
    @Json(name = "domain") val domain: String
)
