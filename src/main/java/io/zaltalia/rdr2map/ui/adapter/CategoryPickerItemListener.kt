package io.zaltalia.rdr2map.ui.adapter

import android.content.Context
import android.content.DialogInterface
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserAction
import io.zaltalia.rdr2map.model.Category

/**
 * Tracks the category picked in the dialog of CategoryPickerListener; which is the row index in
 * categories.
 */
internal class CategoryPickerItemListener(private val categories: List<Category>, private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // which must index categories in the same order the dialog lists them, or another category
        // gets tracked.
        StoreProvider.store.dispatch(UserAction.AddTrackedCategory(categories[which].id))
    }
}
