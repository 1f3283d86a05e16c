package io.zaltalia.rdr2map.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Category(
    @Json(name = "id") val id: Int,
    @Json(name = "group_id") val groupId: Int,
    @Json(name = "title") val title: String,
    @Json(name = "icon") val icon: String,
    @Json(name = "visible") var visible: Boolean,
    @Json(name = "locations") val locations: List<Location>,
    @Json(name = "premium") val isPro: Boolean
): CategoryListItem {
    val iconAssetFullPath get() = "file:///android_asset/icons/${this.icon}.png"
    val markerIconName get() = "marker-${this.icon}.png"
    /**
     * Built from the marker name, so an icon value of "horse" gives "markers/marker-horse.png".
     */
    val markerIconPath get() = "markers/${this.markerIconName}"

    override val isVisible get() = visible

    /**
     * A PRO-only category reaches a free user without its locations (the splash screen clears
     * them), so it has nothing to show.
     */
    val isAvailable get() = locations.isNotEmpty()

    companion object {
        const val MADAM_NAZAR_CATEGORY_ID = 654

        const val defaultIconName = "marker-default.png"
        /**
         * Marker path used in place of markerIconPath, built the same way from the default name.
         */
        const val defaultIconPath = "markers/$defaultIconName"
    }
}
