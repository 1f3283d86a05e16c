/*
 * Builds Moshi instances with the LatLng adapter registered; the builder is returned so callers
 * can add more adapters.
 */
package io.zaltalia.rdr2map.utils

import com.squareup.moshi.Moshi
import io.zaltalia.rdr2map.model.LatLngJsonAdapter

object MoshiUtils {

    fun getMoshiBuilder(): Moshi.Builder {
        return Moshi.Builder()
                .add(LatLngJsonAdapter())
    }

    fun getMoshi(): Moshi {
        return getMoshiBuilder().build()
    }
}
