package io.zaltalia.rdr2map.ui.adapter

import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import io.zaltalia.rdr2map.data.store.MapSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.domain.UserInteractor
import io.zaltalia.rdr2map.model.Category
import io.zaltalia.rdr2map.utils.ProUpgradeHelper
import io.zaltalia.temtemmap.R

/**
 * Opens a dialog listing the categories that are not tracked yet; only users who may track more
 * categories get past the first check.
 */
internal class CategoryPickerListener : View.OnClickListener {
    override fun onClick(view: View) {
        val context = view.context

        if (!UserInteractor.canTrackMoreCategories()) {
            // Free users see the upgrade message instead of the picker.
            ProUpgradeHelper.showFreeLimitMessage(context, "Free users can only track 2 categories at a time. Upgrade your account to PRO to track unlimited categories!")
            return
        }

        // Offer only the categories that are not tracked yet, sorted for display
        val trackedCategoryIds = StoreProvider.store.state.userState.trackedCategories
        val list: List<Category> = MapSelectors.getCurrentCategories(StoreProvider.store.state)
            .filter { !trackedCategoryIds.contains(it.id) }
            .sortedWith(CategoryTitleComparator())

        val items = list.map { it.title }
        // The dialog row order follows list, so the index passed to CategoryPickerItemListener
        // maps straight back to a Category.
        val adapter = ArrayAdapter<String>(context, android.R.layout.select_dialog_singlechoice, items)
        AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.user_panel_new_tracked_category_dialog_title))
                .setNegativeButton(R.string.user_panel_new_tracked_category_dialog_button_negative, null)
                .setAdapter(adapter, CategoryPickerItemListener(list, context))
                .show()
    }

    companion object {
        /**
         * This listener keeps no state, so one shared instance serves every info row.
         */
        val instance = CategoryPickerListener()
    }
}
