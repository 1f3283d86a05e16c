package io.zaltalia.rdr2map.model

/**
 * A row of the category list in the drawer.
 */
interface CategoryListItem {
    /**
     * Each row kind reports whether it is currently shown.
     */
    val isVisible: Boolean
}
