package io.zaltalia.rdr2map.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A named area of a map; the region picker moves the camera onto its polygon.
 */
@JsonClass(generateAdapter = true)
data class Region(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String,
    @Json(name = "polygon") val polygon: LocationPolygon
)
