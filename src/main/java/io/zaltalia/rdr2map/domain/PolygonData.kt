package io.zaltalia.rdr2map.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.zaltalia.rdr2map.model.Polygon

/**
 * The area outlines of the polygons file, keyed by map id.
 */
@JsonClass(generateAdapter = true)
data class PolygonData(
    @Json(name = "maps") val maps: Map<String, List<Polygon>>
)
