/*
 * Replaces the first element the comparator matches with item, or appends item when none match.
 */
package io.zaltalia.rdr2map.utils

fun <T> MutableList<T>.upsert(item: T, comparator: (T, T) -> Boolean) {
    val iterator = this.iterator()
    val index = iterator.asSequence().indexOfFirst {
        comparator(it, item)
    }
    if (index >= 0) {
        set(index, item)
    } else {
        add(item)
    }
}
