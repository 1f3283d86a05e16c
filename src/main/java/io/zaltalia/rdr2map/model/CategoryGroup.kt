/*
 * JSON model of a titled group of categories, read and written by Moshi.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryGroup(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String,
    @Json(name = "categories") val categories: List<Category>
)
