/*
 * The empty Optional, whose nullable form and component are null.
 */
package io.zaltalia.rdr2map.utils

object None : Optional<Nothing>() {
    override fun toNullable(): Nothing? = null

    override fun component1(): Nothing? = null

    override fun toString(): String = "None"
}
