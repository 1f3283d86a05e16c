package io.zaltalia.rdr2map.data.store

import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.model.User

/**
 * The signed-in user (null when signed out), their found location ids per map id, tracked
 * category ids and notes.
 */
data class UserState(
    val user: User?,
    val foundLocations: Map<Int, Set<Int>>,
    val trackedCategories: Set<Int>,
    val notes: List<Note>
)
