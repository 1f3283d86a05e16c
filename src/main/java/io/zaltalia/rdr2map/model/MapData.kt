/*
 * Models one map's JSON payload, decoded by a Moshi-generated adapter that maps each key, such as
 * work_in_progress, onto a property.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Nullable fields may be absent or null; a missing or null non-null field, such as groups or
 * config, makes the generated adapter throw during decoding.
 */
@JsonClass(generateAdapter = true)
data class MapData(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String,
    @Json(name = "url") val url: String,
    @Json(name = "groups") val groups: List<CategoryGroup>,
    @Json(name = "available") val available: Boolean?,
    @Json(name = "enabled") val enabled: Boolean?,
    @Json(name = "work_in_progress") val workInProgress: Boolean?,
    @Json(name = "config") val config: RemoteMapConfig,
    @Json(name = "regions") val regions: List<Region>?
)
