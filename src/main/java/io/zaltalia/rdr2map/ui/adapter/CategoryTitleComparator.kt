package io.zaltalia.rdr2map.ui.adapter

import io.zaltalia.rdr2map.model.Category

/**
 * Orders categories by title, for the category picker.
 */
class CategoryTitleComparator : Comparator<Category> {
    override fun compare(a: Category, b: Category): Int {
        // Case is ignored, so "apple" sorts before "Banana".
        return a.title.compareTo(b.title, ignoreCase = true)
    }
}
