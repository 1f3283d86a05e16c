package io.zaltalia.rdr2map.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON form of a LatLng; LatLngJsonAdapter converts between the two.
 */
@JsonClass(generateAdapter = true)
data class LatLngJson(
    @Json(name = "lat") val latitude: Double,
    @Json(name = "lng") val longitude: Double
)
