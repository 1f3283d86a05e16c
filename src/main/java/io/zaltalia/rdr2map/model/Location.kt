/*
 * Holds one map point as parsed from JSON, plus two runtime-only fields that are filled in later.
 * initialize must run before markerOptions is read, because the field stays null until then. It
 * builds a Google Maps MarkerOptions at the point's latitude and longitude, with its title and
 * description. The icon is either a text bubble drawn by IconGenerator or a bitmap decoded from an
 * asset path, chosen by categoryId. hasCircle is set from the category's groupId.
 */
package io.zaltalia.rdr2map.model

import android.graphics.BitmapFactory
import androidx.core.graphics.ColorUtils
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.ui.IconGenerator
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.zaltalia.rdr2map.App
import io.zaltalia.temtemmap.R

/*
  This class represents a point of interest on the map
*/
@JsonClass(generateAdapter = true)
data class Location(
    @Json(name = "id") val id: Int,
    @Json(name = "category_id") val categoryId: Int,
    @Json(name = "map_id") val mapId: Int,
    @Json(name = "title") val title: String,
    @Json(name = "description") val description: String?,
    @Json(name = "latitude") val latitude: Double,
    @Json(name = "longitude") val longitude: Double,
    @Json(name = "media") val media: List<MediaItem>,
    @Json(name = "tags") val tags: Set<Int>,
    @Json(name = "polygon") val polygon: LocationPolygon?
) {
    @Transient
    var markerOptions: MarkerOptions? = null

    @Transient
    var hasCircle: Boolean = false

    fun initialize(category: Category, markerIconPath: String) {
        // hasCircle is only ever set to true, so calling initialize again with another category
        // leaves an earlier true in place.
        if (category.groupId == 214) {
            hasCircle = true
        }

        val options = MarkerOptions()
            .title(title)
            .snippet(description)
            .position(LatLng(latitude, longitude))

        // these categories get a text marker instead of an icon from the assets
        if (categoryId == 954 || categoryId == 978) {
            val resources = App.get().resources

            val iconGenerator = IconGenerator(App.get())
            // An alpha of 150 out of 255 makes the background colour partly see-through.
            iconGenerator.setColor(
                ColorUtils.setAlphaComponent(
                    resources.getColor(R.color.colorBackground), 150
                )
            )
            iconGenerator.setTextAppearance(R.style.AppTheme_TextMarker_Default)

            // makeIcon renders the title text as the marker image, so these markers show words
            // instead of an asset bitmap.
            options.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(options.title)))
            // A zIndex of 99 draws these above markers left at the default zIndex.
            options.zIndex(99f)
        } else {
            // use closes the asset stream once decoding ends, and a missing path makes open throw.
            val bitmap = App.get().assets.open(markerIconPath).use {
                BitmapFactory.decodeStream(it)
            }
            options.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        }

        // The field is assigned only after the icon is set, so it is never seen half built.
        markerOptions = options
    }
}
