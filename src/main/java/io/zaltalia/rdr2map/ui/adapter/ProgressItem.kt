package io.zaltalia.rdr2map.ui.adapter

/**
 * Sealed, so every subtype must be declared alongside it.
 */
sealed class ProgressItem
