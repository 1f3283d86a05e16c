/*
 * Hosts a search field with menu, search and clear controls, and forwards their events to two
 * optional listeners. The constructor inflates the layout and looks up each control, failing at
 * once if one is absent, then wires the clicks. The two menu buttons go to the MenuListener. The
 * search icon and the keyboard's search action both run search, which reports the query. Clearing
 * empties the field, hides the keyboard and reports onSearchCleared. Until a listener is set, its
 * events are dropped.
 */
package io.zaltalia.rdr2map.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import io.zaltalia.rdr2map.utils.hideKeyboard
import io.zaltalia.temtemmap.R

/**
 * Search bar over the map: a menu button on each side opens a drawer, the query runs from the
 * keyboard's search action or the search icon, and the clear icon empties it.
 */
class SearchBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val menuButton: View
    val queryInput: EditText
    val searchIcon: ImageView
    val clearIcon: ImageView
    val rightMenuButton: View

    private var menuListener: MenuListener? = null
    private var searchListener: SearchListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_box, this)
        menuButton = findViewById<View>(R.id.search_box_menu)!!
        queryInput = findViewById<EditText>(R.id.search_box_query)!!
        searchIcon = findViewById<ImageView>(R.id.search_box_search)!!
        clearIcon = findViewById<ImageView>(R.id.search_box_clear)!!
        rightMenuButton = findViewById<View>(R.id.search_box_right_menu)!!

        menuButton.setOnClickListener { menuListener?.onMenuClick() }
        rightMenuButton.setOnClickListener { menuListener?.onRightMenuClick() }
        searchIcon.setOnClickListener { search() }
        // Only the search action is consumed; returning false leaves other editor actions to their
        // default handling.
        queryInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else false
        }
        clearIcon.setOnClickListener {
            queryInput.setText("")
            queryInput.hideKeyboard()
            searchListener?.onSearchCleared()
        }
    }

    private fun search() {
        // Surrounding spaces are trimmed, so " fox " is reported as "fox" and a field of spaces
        // alone counts as blank.
        val query = queryInput.text.toString().trim()
        // A blank query sends nothing.
        if (query.isEmpty()) return
        queryInput.hideKeyboard()
        searchListener?.onSearch(query)
    }

    fun setMenuListener(listener: MenuListener) {
        menuListener = listener
    }

    fun setSearchListener(listener: SearchListener) {
        searchListener = listener
    }

    interface MenuListener {
        fun onMenuClick()
        fun onRightMenuClick()
    }

    interface SearchListener {
        fun onSearch(query: String)
        fun onSearchCleared()
    }
}
