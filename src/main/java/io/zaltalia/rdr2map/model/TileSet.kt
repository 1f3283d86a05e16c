/*
 * JSON model of one tile layer: its path, the zoom range it covers and its tile file extension.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TileSet(
    @Json(name = "name") val name: String,
    @Json(name = "path") val path: String,
    @Json(name = "min_zoom") val minZoom: Int,
    @Json(name = "max_zoom") val maxZoom: Int,
    @Json(name = "extension") val tileFormat: String
)
