/*
 * Exposes a Moshi adapter for Category through its companion, backed by CategoryJsonAdapter.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

fun Category.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<Category> = CategoryJsonAdapter(moshi)
