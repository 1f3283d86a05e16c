package io.zaltalia.rdr2map.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The signed-in account: its found locations, tracked categories and notes.
 */
@JsonClass(generateAdapter = true)
data class User(
    @Json(name = "id") val id: Int,
    @Json(name = "api_token") val authToken: String,
    @Json(name = "locations") val locations: Set<Int>,
    @Json(name = "is_pro") val isPro: Boolean,
    @Json(name = "tracked_category_ids") val trackedCategoryIds: Set<Int>,
    @Json(name = "notes") val notes: List<Note>
)
