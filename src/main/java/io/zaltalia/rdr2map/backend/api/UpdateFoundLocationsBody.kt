/*
 * Request body that lists location ids as a JSON array under the key locations.
 */
package io.zaltalia.rdr2map.backend.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UpdateFoundLocationsBody(
        @Json(name = "locations") val locations: Set<Int>
)
