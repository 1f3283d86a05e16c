package io.zaltalia.rdr2map.utils

import io.zaltalia.rdr2map.ui.view.SearchBox

/**
 * A SearchBox listener that does nothing by default, so a subclass overrides only what it needs.
 */
open class SimpleSearchListener : SearchBox.SearchListener {
    /**
     * Left empty, so a search is ignored unless a subclass overrides this.
     */
    override fun onSearch(query: String) {
    }

    override fun onSearchCleared() {
    }
}
