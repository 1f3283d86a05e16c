package io.zaltalia.rdr2map.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Filters for a tag.
 *
 * @param cycles Mapping of integer keys to integer cycle values.
 * @param validForToday Whether the filter is valid for today.
 */
@JsonClass(generateAdapter = true)
data class TagFilters(
  @Json(name = "cycles") val cycles: Map<Int, Int>,
  @Json(name = "valid_for_today") val validForToday: Boolean
)
