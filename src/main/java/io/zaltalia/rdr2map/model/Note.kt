/*
 * Map note read from JSON with snake_case keys. It is Serializable and carries a transient map
 * marker and pin icon names built from color.
 */
package io.zaltalia.rdr2map.model

import com.google.android.gms.maps.model.Marker
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class Note(
    @Json(name = "id") val id: String,
    @Json(name = "map_id") val mapId: Int,
    @Json(name = "title") val title: String,
    @Json(name = "description") val description: String,
    @Json(name = "color") val color: String?,
    @Json(name = "latitude") val latitude: Double,
    @Json(name = "longitude") val longitude: Double
) : Serializable {

    /**
     * Excluded from Java serialization, so a deserialized Note starts with no marker.
     */
    @Transient
    var marker: Marker? = null

    /**
     * Computed once at construction. A null color yields "pin-null.png".
     */
    val markerIconName: String = "pin-$color.png"

    val markerIconPath: String = "pins/$markerIconName"

    companion object {
        const val ICON_DEFAULT_NAME = "pin-668f56.png"
        const val ICON_DEFAULT_PATH = "pins/$ICON_DEFAULT_NAME"
    }
}
