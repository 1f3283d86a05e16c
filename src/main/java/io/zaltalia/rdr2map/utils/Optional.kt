/*
 * Sealed base for optional values, convertible to nullable or destructured as one element.
 */
package io.zaltalia.rdr2map.utils

sealed class Optional<out T> {
    abstract fun toNullable(): T?

    abstract operator fun component1(): T?
}
