/*
 * On a long press it asks whether to stop tracking the row's category. Remove dispatches
 * RemoveTrackedCategory with that category's id to the shared store, and Cancel closes the dialog
 * without changing anything.
 */
package io.zaltalia.rdr2map.ui.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserAction

/**
 * Long press on a progress row offers to stop tracking its category.
 */
internal class CategoryLongClickListener(private val context: Context, private val categoryItem: CategoryItem) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        AlertDialog.Builder(context)
                .setTitle(categoryItem.category.title)
                .setMessage("Stop tracking this category?")
                .setPositiveButton("Remove") { _, _ ->
                    StoreProvider.store.dispatch(UserAction.RemoveTrackedCategory(categoryItem.category.id))
                }
                .setNegativeButton("Cancel", null)
                .show()
        // Returning true marks the long press as handled, so no click follows it.
        return true
    }
}
