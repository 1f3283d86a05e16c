package io.zaltalia.rdr2map.model

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The outline of an area on the map.
 */
@JsonClass(generateAdapter = true)
data class LocationPolygon(
    @Json(name = "path") val path: List<LatLng>
)
