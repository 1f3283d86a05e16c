/*
 * Shows tracking progress for each category as a list row, plus an info row whose button opens the
 * category picker. getItemViewType maps each AdapterItem to a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it in. Category rows read their
 * location totals from the shared store at bind time. Tapping a category row toggles its
 * visibility through MapManager, redraws the row and asks the hosting MapActivity to refresh its
 * categories; DIFF_CALLBACK lets submitted lists be diffed row by row.
 */
package io.zaltalia.rdr2map.ui.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import io.zaltalia.rdr2map.data.store.MapSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.temtemmap.R

class CategoryProgressAdapter : ListAdapter<AdapterItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    override fun getItemViewType(position: Int): Int {
        // The when needs no else branch because, used as an expression, it must cover every
        // AdapterItem subtype, so CategoryItem and InfoItem are the only ones.
        return when (getItem(position)) {
            is CategoryItem -> VIEW_TYPE_CATEGORY
            is InfoItem -> VIEW_TYPE_INFO
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_CATEGORY -> {
                val view = inflater.inflate(R.layout.list_item_progress_category, parent, false)
                CategoryViewHolder(view)
            }
            VIEW_TYPE_INFO -> {
                val view = inflater.inflate(R.layout.list_item_progress_info, parent, false)
                InfoViewHolder(view)
            }
            else -> throw IllegalStateException("Invalid viewType: $viewType")
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is CategoryViewHolder -> {
                onBindCategoryViewHolder(viewHolder, position)
            }
            is InfoViewHolder -> {
                // Info rows only get the shared picker listener; their title keeps whatever the
                // layout inflates.
                viewHolder.button.setOnClickListener(CategoryPickerListener.instance)
            }
        }
    }

    private fun onBindCategoryViewHolder(holder: CategoryViewHolder, position: Int) {
        val categoryItem = getItem(position) as CategoryItem
        val context = holder.itemView.context
        val resources = holder.itemView.resources

        // Unavailable categories are dimmed to half opacity: 0.5f for the views and 128 of 255 for
        // the icon's imageAlpha.
        if (categoryItem.category.isAvailable) {
            holder.title.alpha = 1f
            holder.icon.imageAlpha = 255
            holder.progress.alpha = 1f
            holder.progressBar.alpha = 1f
        } else {
            holder.title.alpha = 0.5f
            holder.icon.imageAlpha = 128
            holder.progress.alpha = 0.5f
            holder.progressBar.alpha = 0.5f
        }

        holder.title.text = categoryItem.category.title
        Glide.with(context).load(categoryItem.category.iconAssetFullPath).fitCenter().into(holder.icon)
        holder.itemView.setOnClickListener {
            // Flips the visibility held by the bound item, then rebinds only this row at the
            // position captured when it was bound.
            MapManager.instance.setCategoryVisible(categoryItem.category, !categoryItem.category.isVisible)
            notifyItemChanged(position)

            // The cast requires the adapter to sit inside a MapActivity; any other host throws
            // ClassCastException on the first tap.
            val context = holder.itemView.context as MapActivity
            context.refreshCategories()
        }

        val foundCount = categoryItem.foundCount
        // The total comes from the store, not from the item, so the diff callback does not see it
        // change. For example, 3 found of 12 shows "3 / 12" and a bar with max 12 filled a
        // quarter.
        val count = MapSelectors.getLocationsCountForCategory(StoreProvider.store.state, categoryItem.category.id)
        holder.progress.text = "$foundCount / $count"
        holder.progressBar.max = count
        holder.progressBar.progress = foundCount

        @ColorInt val color = resources.getColor(R.color.progress_bar_color)
        holder.progressBar.progressTintList = ColorStateList.valueOf(color)

        holder.itemView.setOnLongClickListener(CategoryLongClickListener(context, categoryItem))
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.item_progress_category_title)
        lateinit var title: TextView

        @BindView(R.id.item_progress_category_icon)
        lateinit var icon: ImageView

        @BindView(R.id.item_progress_category_progress)
        lateinit var progress: TextView

        @BindView(R.id.item_progress_category_progress_bar)
        lateinit var progressBar: ProgressBar

        init {
            // Binding must run before any lateinit field is read, or the field access throws
            // UninitializedPropertyAccessException.
            ButterKnife.bind(this, itemView)

            // When the colorize_icons resource is true, every icon is tinted with the primary text
            // color once, at holder creation.
            if (itemView.resources.getBoolean(R.bool.colorize_icons)) {
                icon.setColorFilter(itemView.resources.getColor(R.color.colorTextPrimary))
            }
        }
    }

    class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.item_progress_info_title)
        lateinit var title: TextView

        @BindView(R.id.item_progress_info_button)
        lateinit var button: View

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    companion object {

        private const val VIEW_TYPE_CATEGORY = 1

        private const val VIEW_TYPE_INFO = 2

        val DIFF_CALLBACK: DiffUtil.ItemCallback<AdapterItem> = object : DiffUtil.ItemCallback<AdapterItem>() {
            override fun areItemsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean {
                return if (oldItem is CategoryItem && newItem is CategoryItem) {
                    // Category rows match on both position and id, so a category that moves counts
                    // as a removal plus an insertion rather than a move. Any two InfoItems match,
                    // which treats the info row as a single row.
                    oldItem.position == newItem.position && oldItem.category.id == newItem.category.id
                } else if (oldItem is InfoItem && newItem is InfoItem) {
                    true
                } else {
                    false
                }
            }

            override fun areContentsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean {
                return if (oldItem is CategoryItem && newItem is CategoryItem) {
                    // Only visibility and foundCount changes trigger a rebind of a matched row; a
                    // change in title or availability alone does not.
                    oldItem.position == newItem.position
                            && oldItem.category.id == newItem.category.id
                            && oldItem.category.isVisible == newItem.category.isVisible
                            && oldItem.foundCount == newItem.foundCount
                } else if (oldItem is InfoItem && newItem is InfoItem) {
                    true
                } else {
                    false
                }
            }
        }
    }
}
