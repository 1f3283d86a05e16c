/*
 * The present Optional, whose toNullable returns the held value.
 */
package io.zaltalia.rdr2map.utils

data class Some<out T>(val value: T) : Optional<T>() {
    override fun toNullable(): T = value
}
