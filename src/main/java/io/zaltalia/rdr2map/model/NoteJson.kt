/*
 * Adds a `Note` companion function that wraps the given Moshi in a `NoteJsonAdapter`.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

fun Note.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<Note> = NoteJsonAdapter(moshi)
