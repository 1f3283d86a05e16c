package io.zaltalia.rdr2map.ui.adapter

import io.zaltalia.rdr2map.model.Category

/**
 * Sealed, so every subtype must be declared alongside it.
 */
sealed class ProgressItem

/**
 * The rows of CategoryProgressAdapter go by this name.
 */
typealias AdapterItem = ProgressItem

/**
 * A tracked category's progress row. UserPanelView builds it with the selected map id as position.
 */
class CategoryItem(val position: Int, val category: Category, val foundCount: Int) : ProgressItem()

/**
 * The single info row, always the last one, whose button opens the category picker.
 */
object InfoItem : ProgressItem()
