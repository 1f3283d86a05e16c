/*
 * Lets Moshi map LatLng to and from LatLngJson by copying its latitude and longitude values in
 * both directions.
 */
package io.zaltalia.rdr2map.model

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class LatLngJsonAdapter {
    @FromJson
    fun latLngFromJson(latLngJson: LatLngJson) =
            LatLng(latLngJson.latitude, latLngJson.longitude)

    @ToJson
    fun latLngToJson(latLng: LatLng) =
            LatLngJson(latLng.latitude, latLng.longitude)
}
