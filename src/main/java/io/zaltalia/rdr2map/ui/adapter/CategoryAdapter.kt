/*
 * Builds and binds a RecyclerView list of map categories, grouped under header rows, with link
 * rows, tag-filter rows and a locked PRO look for some categories. The companion's create flattens
 * CategoryGroup lists into one item list, laying out the group with id 8 specially and optionally
 * appending a heatmap link; setItems rebuilds the list as plain headers followed by categories.
 * getItemViewType and onCreateViewHolder pick a layout per item class, and onBindViewHolder hands
 * each row to a per-type bind method. Click handlers read the current state from
 * StoreProvider.store, then change visibility through MapManager or dispatch
 * MapAction.SetTagFilters, and notify the adapter so the affected rows rebind. Several handlers
 * cast the view context to MapActivity, so the list must be shown inside that activity.
 */
package io.zaltalia.rdr2map.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.BindViews
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils
import io.zaltalia.rdr2map.AppConfig.AppSettings
import io.zaltalia.rdr2map.repository.NazarRepository
import io.zaltalia.rdr2map.data.store.MapAction
import io.zaltalia.rdr2map.data.store.MapSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.model.Category
import io.zaltalia.rdr2map.model.CategoryGroup
import io.zaltalia.rdr2map.model.CategoryListItem
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.view.ToggleButtonGroup
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.temtemmap.R
import timber.log.Timber

/**
 * Every position-based method indexes one flat item list, so each position maps to exactly one row
 * type. The list passed in is shown until setItems replaces it.
 */
class CategoryAdapter internal constructor(context: Context, items: List<CategoryListItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Header, link, filter and category items share this list, and its order is the on-screen
     * order.
     */
    private var items: List<CategoryListItem> = items

    // Cache for the default paint flags of the TextView items
    private var defaultPaintFlags: Int = 0

    /**
     * Rebuilds the list as one HeaderItem per group followed by that group's categories. For
     * example, groups of 3 and 2 categories give 7 rows: header, 3 categories, header, 2
     * categories. Unlike create, it adds no link, filter or heatmap rows. Every position may
     * shift, so notifyDataSetChanged rebinds all rows.
     */
    fun setItems(groups: List<CategoryGroup>) {
        val items = ArrayList<CategoryListItem>()
        for (group in groups) {
            // The header keeps only the ids, so its click handler reads each category afresh from
            // the store when tapped.
            val elements: MutableList<CategoryListItem> = mutableListOf(HeaderItem(group.title, group.categories.map { it.id }))
            elements.addAll(group.categories)
            items.addAll(elements)
        }

        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun getItem(position: Int): CategoryListItem {
        return items[position]
    }

    /**
     * Picks the view type from the item's class. Anything not matched above, which includes
     * FilterSection, falls through to VIEW_TYPE_FILTER_HEADER.
     */
    override fun getItemViewType(position: Int): Int {
        val element = getItem(position)
        return when (element) {
            is Category -> VIEW_TYPE_CATEGORY
            is HeaderItem -> VIEW_TYPE_HEADER
            is LinkItem -> VIEW_TYPE_LINK
            is ProUpgradeItem -> VIEW_TYPE_PRO_UPGRADE
            // Catchall check for filter items
            else -> VIEW_TYPE_FILTER_HEADER
        }
    }

    /**
     * The holder class built here must match the cast made in onBindViewHolder for the same item.
     * For example, a HeaderItem gives type 2 and therefore a HeaderViewHolder. Filter rows and the
     * PRO row share the filter layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_CATEGORY -> CategoryViewHolder(inflater.inflate(R.layout.list_item_category, parent, false))
            VIEW_TYPE_HEADER -> HeaderViewHolder(inflater.inflate(R.layout.list_item_category_header, parent, false))
            VIEW_TYPE_PRO_UPGRADE -> ProUpgradeViewHolder(inflater.inflate(R.layout.list_item_category_filter, parent, false))
            VIEW_TYPE_LINK -> LinkItemViewHolder(inflater.inflate(R.layout.list_item_category_info, parent, false))
            VIEW_TYPE_FILTER_GROUP -> FilterViewHolder(inflater.inflate(R.layout.list_item_category_filter, parent, false))
            VIEW_TYPE_FILTER_HEADER -> FilterViewHolder(inflater.inflate(R.layout.list_item_category_filter, parent, false))
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    /**
     * The casts depend on getItemViewType and onCreateViewHolder giving each item class its
     * matching holder; any mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val element = getItem(position)) {
            is Category -> onBindCategory(holder as CategoryViewHolder, element, position)
            is HeaderItem -> onBindHeader(holder as HeaderViewHolder, element, position)
            is LinkItem -> onBindLinkItem(holder as LinkItemViewHolder, element, position)
            is FilterSection -> onBindFilterViewHolder(holder as FilterViewHolder, element, position)
            else -> throw IllegalArgumentException("Unknown ViewHolder type: $element at position: $position")
        }
    }

    /**
     * Loads the icon, decides whether the row is locked behind PRO and sets the group background.
     * It then applies either the locked look or the visible or hidden look together with a click
     * that toggles the category.
     */
    private fun onBindCategory(holder: CategoryViewHolder, category: Category, position: Int) {
        val c = holder.itemView.context
        Glide.with(c)
                .load(category.iconAssetFullPath)
                .fitCenter()
                .into(holder.icon)

        // A category is locked only when it is flagged isPro and there is either no user or a user
        // who is not pro; categories without the flag are never locked.
        var requiresUpgrade = false
        if (category.isPro) {
            val appState = StoreProvider.store.state
            val user = appState.userState.user
            requiresUpgrade = (user == null || !user.isPro)
        }

        // Apply colored background to the items of group 8, except category 654
        if (category.groupId == 8 && category.id != Category.MADAM_NAZAR_CATEGORY_ID) {
            holder.itemView.setBackgroundColor(c.resources.getColor(R.color.filter_section_background_color))
        } else {
            // Holders are recycled, so rows outside the tinted group must have the background
            // reset explicitly.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }

        if (requiresUpgrade) {
            // The title gets two spaces and "PRO" appended, and the button font is applied from
            // the index of "PRO" to the end of the text.
            val title = SpannableStringBuilder(category.title)
                    .append("  PRO")

            val tf = TypefaceUtils.load(c.assets, c.getString(R.string.font_button))
            val span = CalligraphyTypefaceSpan(tf)
            title.setSpan(span, title.indexOf("PRO"), title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Clears the strikethrough because a recycled holder may still carry the one set by
            // applyVisibilityFlags for a hidden category.
            holder.title.paintFlags = holder.title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            holder.title.text = title
            // A locked row shows its title and icon fully opaque but dims the whole row to half
            // alpha. The count is hidden with INVISIBLE, so it still takes up space, and a click
            // opens the upgrade modal instead of toggling.
            holder.title.alpha = 1.0f
            holder.icon.imageAlpha = 255
            holder.locationCount.visibility = View.INVISIBLE
            holder.itemView.alpha = 0.5f
            holder.itemView.setOnClickListener(proUpgradeClickListener)
        } else {
            // Restores full row alpha, which a locked category bound earlier to this holder may
            // have left at 0.5.
            holder.itemView.alpha = 1.0f
            applyVisibilityFlags(holder, category.isVisible)
            // Default title
            holder.title.text = category.title
            // Default locations found indicator
            holder.locationCount.visibility = View.VISIBLE
            val appState = StoreProvider.store.state
            // The count is read at bind time, so it is current each time the row is notified.
            holder.locationCount.text = MapSelectors.getLocationsCountForCategory(appState, category.id).toString()
            // Category toggle
            holder.itemView.setOnClickListener {
                val mm = MapManager.instance
                mm.setCategoryVisible(category, !category.isVisible)
                notifyItemChanged(position)
                (holder.itemView.context as MapActivity).refreshProgressTracker()
            }
        }
    }

    /**
     * Shows the header's title with the hidden look when the header is not visible. A click shows
     * or hides every category in the group at once.
     */
    private fun onBindHeader(holder: HeaderViewHolder, header: HeaderItem, position: Int) {
        applyVisibilityFlags(holder, header.isVisible)
        holder.title.text = header.title
        holder.itemView.setOnClickListener {
            // Group set or reset logic
            val mm = MapManager.instance
            // Counts the group's categories as currently visible or hidden in the store, and
            // collects them so they can all be set in one pass afterwards.
            var visibleCount = 0
            var invisibleCount = 0
            val categories = ArrayList<Category>(header.categoryIds.size)

            for (id in header.categoryIds) {
                val appState = StoreProvider.store.state
                val category = MapSelectors.getCategory(appState, id)
                categories.add(category)
                if (category.isVisible) {
                    visibleCount++
                } else {
                    invisibleCount++
                }
            }

            // Bias for the set instead of reset actions. If there are more hidden categories, reveal all, else hide all.
            val revealAll = visibleCount < invisibleCount

            // With 2 visible and 3 hidden, revealAll is true and all five become visible. A 3 to 3
            // tie gives false, so a tie hides all of them.
            for (category in categories) {
                mm.setCategoryVisible(category, revealAll)
            }

            // Refreshes the header and every row up to the next header, so the group built by
            // create with id 8, whose date item and filter sections sit between its categories,
            // is refreshed to its last row.
            notifyItemRangeChanged(position, items.drop(position + 1).takeWhile { it !is HeaderItem }.size + 1)
            (holder.itemView.context as MapActivity).refreshProgressTracker()
        }
    }

    /**
     * A null title hides the title view with GONE, so only the description shows, as in the date
     * rows built by create.
     */
    private fun onBindLinkItem(holder: LinkItemViewHolder, item: LinkItem, position: Int) {
        if (item.title != null) {
            holder.title.text = item.title
            holder.title.visibility = View.VISIBLE
        } else {
            holder.title.visibility = View.GONE
        }

        holder.description.text = item.description
        // Uses the item's own listener; the listeners for the date and heatmap rows are shared
        // from the companion.
        holder.itemView.setOnClickListener(item.onClick)
    }

    /**
     * Applies visual effects to the titles to indicate if the category is visible or not.
     */
    private fun applyVisibilityFlags(holder: HeaderViewHolder, visible: Boolean) {
        // A value of 0 means the flags have not been captured yet, so they are taken from the
        // first title bound. After that, a visible title is set to exactly those flags and a
        // hidden one to those flags plus strikethrough.
        if (defaultPaintFlags == 0) {
            defaultPaintFlags = holder.title.paintFlags
        }

        if (visible) {
            // Remove strikethrough and make opaque
            holder.title.paintFlags = defaultPaintFlags
            holder.title.alpha = 1.0f
            // Only category holders have an icon and a count. Headers change just their title.
            if (holder is CategoryViewHolder) {
                holder.icon.imageAlpha = 255
                holder.locationCount.alpha = 1.0f
            }
        } else {
            // Add strikethrough and dim
            holder.title.alpha = 0.5f
            holder.title.paintFlags = defaultPaintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            if (holder is CategoryViewHolder) {
                // An imageAlpha of 128 out of 255 dims the icon to about half, in line with the
                // 0.5 alpha on the title and the count.
                holder.icon.imageAlpha = 128
                holder.locationCount.alpha = 0.5f
            }
        }
    }

    /**
     * The selected button comes from the tag filter stored for the section's first category id. A
     * missing entry gives -1 and selects button 1, and a stored tag outside 1 to 6 throws. An
     * empty section would fail on index 0, but every list in RDR2_TAG_GROUPS has at least one id.
     */
    private fun onBindFilterViewHolder(holder: FilterViewHolder, section: FilterSection, position: Int) {
        val c = holder.itemView.context

        val appState = StoreProvider.store.state
        // Find the initially selected button
        val selectedTag = appState.mapState.tagFilters[section.categoryIds[0]] ?: -1
        val defaultButton = if (selectedTag == -1) {
            R.id.list_item_filter_button_1
        } else {
            when (selectedTag) {
                1 -> R.id.list_item_filter_button_1
                2 -> R.id.list_item_filter_button_2
                3 -> R.id.list_item_filter_button_3
                4 -> R.id.list_item_filter_button_4
                5 -> R.id.list_item_filter_button_5
                6 -> R.id.list_item_filter_button_6
                else -> throw IllegalStateException("Unknown toggle button with ID: $selectedTag")
            }
        }

        holder.toggleGroup.setSelection(defaultButton)
        // The listener is replaced on every bind, so a recycled holder writes to the section it
        // currently shows.
        holder.toggleGroup.setOnButtonCheckedListener(object : ToggleButtonGroup.OnButtonCheckedListener {
            override fun onButtonChecked(group: ToggleButtonGroup, @IdRes checkedId: Int, checked: Boolean) {
                // Only the newly checked button matters; the matching unchecked event for the old
                // button is ignored.
                if (!checked) {
                    return
                }

                val tag: Int = when (checkedId) {
                    R.id.list_item_filter_button_1 -> 1
                    R.id.list_item_filter_button_2 -> 2
                    R.id.list_item_filter_button_3 -> 3
                    R.id.list_item_filter_button_4 -> 4
                    R.id.list_item_filter_button_5 -> 5
                    R.id.list_item_filter_button_6 -> 6
                    else -> throw IllegalStateException("Unknown toggle button with ID: $checkedId")
                }

                Timber.i("Checked: $tag + $checked")

                val appState = StoreProvider.store.state
                // Copies the current filters and sets the same tag for every id in the section.
                // For example, section 564 to 567 with button 3 sets all four entries to 3. The
                // full map and the changed ids are dispatched together.
                val newFilters = appState.mapState.tagFilters.toMutableMap()
                for (category in section.categoryIds) {
                    Timber.d("Setting Category Tag Filter: $category --> $tag")
                    newFilters[category] = tag
                }

                StoreProvider.store.dispatch(MapAction.SetTagFilters(newFilters, section.categoryIds))

                // Every row rebinds from the updated store state, including this filter row's
                // selection.
                this@CategoryAdapter.notifyDataSetChanged()
            }

            // A long press maps the button to its tag and asks for confirmation before resetting
            // found locations for that tag. It returns true once the dialog is shown.
            override fun onButtonLongPressed(group: ToggleButtonGroup, @IdRes checkedId: Int): Boolean {
                val tag: Int = when (checkedId) {
                    R.id.list_item_filter_button_1 -> 1
                    R.id.list_item_filter_button_2 -> 2
                    R.id.list_item_filter_button_3 -> 3
                    R.id.list_item_filter_button_4 -> 4
                    R.id.list_item_filter_button_5 -> 5
                    R.id.list_item_filter_button_6 -> 6
                    else -> throw IllegalStateException("Unknown toggle button with ID: $checkedId")
                }

                // The positive button calls resetFoundLocations on the context cast to
                // MapActivity. Cancel passes a null listener, so it only dismisses the dialog.
                AlertDialog.Builder(c)
                        .setTitle("Reset Progress for Cycle $tag")
                        .setMessage("This will reset your found locations for all Cycle $tag locations")
                        .setPositiveButton("Reset Progress") { _, _ ->
                            (c as MapActivity).resetFoundLocations(tag)
                        }
                        .setNegativeButton("Cancel", null)
                        .show()
                return true
            }
        })
    }

    /**
     * The class is open so CategoryViewHolder can reuse the title binding. This init runs before
     * the subclass init, and ButterKnife binds by the runtime class, so the subclass fields are
     * already bound when its own init runs.
     */
    open class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.list_item_title)
        lateinit var title: TextView

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    class CategoryViewHolder(itemView: View) : HeaderViewHolder(itemView) {
        @BindView(R.id.list_item_icon)
        lateinit var icon: ImageView

        @BindView(R.id.list_item_count)
        lateinit var locationCount: TextView

        init {
            // The tint is applied once when the holder is created, not on each bind, according to
            // the colorize_icons boolean resource.
            if (itemView.resources.getBoolean(R.bool.colorize_icons)) {
                icon.setColorFilter(itemView.resources.getColor(R.color.colorTextPrimary))
            }
        }
    }

    class ProUpgradeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            ButterKnife.bind(this, itemView)
        }
    }

    open class LinkItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.list_item_description)
        lateinit var description: TextView

        @BindView(R.id.list_item_title)
        lateinit var title: TextView

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindViews(R.id.list_item_filter_button_1, R.id.list_item_filter_button_2, R.id.list_item_filter_button_3)
        lateinit var buttons: Array<MaterialButton>

        @BindView(R.id.list_item_filter_toggle_group)
        lateinit var toggleGroup: ToggleButtonGroup

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * A clickable list item with an optional title and a description.
     */
    class LinkItem(val title: String?, val description: String, val onClick: View.OnClickListener) : CategoryListItem {
        override val isVisible: Boolean
            get() = true
    }

    /**
     * Holds the ids whose tag filter one row sets together; the first id decides which button
     * shows as selected.
     */
    private class FilterSection(val categoryIds: List<Int>) : CategoryListItem {
        override val isVisible: Boolean
            get() = true
    }

    /**
     * The ids are captured from the group when the list is built.
     */
    private class HeaderItem(val title: String, ids: List<Int>) : CategoryListItem {
        val categoryIds: List<Int> = ids
        override val isVisible: Boolean
            get() = true
    }

    private object ProUpgradeItem : CategoryListItem {
        override val isVisible: Boolean
            get() = true
    }

    companion object {
        /**
         * RecyclerView keeps a separate holder pool for each view type, so these values must stay
         * distinct.
         */
        private const val VIEW_TYPE_CATEGORY = 1
        private const val VIEW_TYPE_HEADER = 2
        private const val VIEW_TYPE_FILTER_HEADER = 3
        private const val VIEW_TYPE_PRO_UPGRADE = 4
        private const val VIEW_TYPE_LINK = 5
        private const val VIEW_TYPE_FILTER_GROUP = 6

        /**
         * In create, each inner list becomes one FilterSection row followed by those of its ids
         * that exist in the group. A list with several ids therefore shares one filter row.
         */
        private val RDR2_TAG_GROUPS = arrayOf(
                listOf(564, 565, 566, 567),
                listOf(560, 561, 562, 563),
                listOf(554),
                listOf(555),
                listOf(556),
                listOf(557),
                listOf(558),
                listOf(559)
        )

        /**
         * Shared by every locked category row; it opens the upgrade modal on the hosting
         * MapActivity.
         */
        private val proUpgradeClickListener: View.OnClickListener = View.OnClickListener { v ->
            (v.context as MapActivity).showProUpgradeModal()
        }

        private val nazarAccurateClickListener: View.OnClickListener
        private val nazarInsufficientClickListener: View.OnClickListener
        private val animalHeatmapClickListener: View.OnClickListener

        /**
         * Assigns the three listeners that create passes into LinkItem rows.
         */
        init {
            // After confirmation, clears the saved Nazar data and refreshes the map through
            // MapActivity.getInstance(). The !! throws if no instance is available at that moment.
            nazarAccurateClickListener = View.OnClickListener { v ->
                val c = v.context
                AlertDialog.Builder(c)
                        .setTitle(R.string.title_cycle_crowd_voting_fail)
                        .setMessage(R.string.nazar_overwrite_confirm)
                        .setPositiveButton(R.string.nazar_overwrite_confirm_yes) { _, _ ->
                            NazarRepository.getInstance().clearSavedData()
                            MapActivity.getInstance()!!.refreshMap()
                        }
                        .setNegativeButton(R.string.nazar_overwrite_confirm_no, null)
                        .show()
            }

            // Informational only; Close dismisses the dialog without doing anything else.
            nazarInsufficientClickListener = View.OnClickListener { v ->
                val c = v.context
                AlertDialog.Builder(c)
                        .setTitle(R.string.title_cycle_crowd_voting_fail)
                        .setMessage(R.string.cycle_crowd_voting_fail)
                        .setNegativeButton("Close", null)
                        .show()
            }

            // Opens the heatmaps through the hosting MapActivity, so the row must be tapped inside
            // that activity.
            animalHeatmapClickListener = View.OnClickListener { v ->
                (v.context as MapActivity).openAnimalHeatmaps()
            }
        }

        /**
         * Creates a CategoryAdapter with tag filter options by iterating over the group of categories and filling
         * out the list based on our rules (Filter headers and group separators).
         */
        fun create(context: Context, groups: List<CategoryGroup>): CategoryAdapter {
            // Flattens the groups into the row list, in the same order as the groups are given.
            val items = ArrayList<CategoryListItem>()
            for (group in groups) {
                // Do we have any special rules?
                val elements: MutableList<CategoryListItem> = mutableListOf(HeaderItem(group.title, group.categories.map { it.id }))
                // Group 8 is laid out as header, date link, category 654 if present, then a filter
                // row for each tag group followed by that group's categories. A tag group with
                // none of its ids present still adds its filter row. Categories of group 8 that
                // are neither 654 nor listed in RDR2_TAG_GROUPS get no row.
                if (group.id == 8) {
                    val nazarRepository = NazarRepository.getInstance()

                    // Insert the Nazar Date CategoryListItem as a header item
                    if (nazarRepository.areLocationsSetForToday()) {
                        // The text depends on whether locations are set for today, and so does the
                        // listener; the accurate case offers to clear saved data.
                        elements.add(LinkItem(null, nazarRepository.getFormattedNazarDate() + "\nCycle data accurate for today", nazarAccurateClickListener))
                    } else {
                        elements.add(LinkItem(null, nazarRepository.getFormattedNazarDate() + "\nInsufficient votes - today's cycles currently unknown", nazarInsufficientClickListener))
                    }

                    // Because we require more control over category placement in this group we can
                    // lookup pointers for the categories we need first.
                    val groupLookup = LinkedHashMap<Int, Category>()
                    // Looking categories up by id lets placement follow the order of
                    // RDR2_TAG_GROUPS rather than the group's own order.
                    for (category in group.categories) {
                        groupLookup[category.id] = category
                    }

                    // Category 654 goes right after the date item
                    val madamNazarCategory = groupLookup[Category.MADAM_NAZAR_CATEGORY_ID]
                    // If the group has no such category, the row is skipped and the first filter
                    // row follows the date item directly.
                    if (madamNazarCategory != null) elements.add(madamNazarCategory)

                    // Insert separators and group filters based on defined categories in RDR2_TAG_GROUPS
                    for (filterOptions in RDR2_TAG_GROUPS) {
                        elements.add(FilterSection(filterOptions))
                        for (categoryId in filterOptions) {
                            // The containsKey check guarantees that the !! on the next line cannot
                            // fail.
                            if (groupLookup.containsKey(categoryId)) {
                                elements.add(groupLookup[categoryId]!!)
                            }
                        }
                    }
                } else {
                    // No special rules, just add all elements after the group header
                    elements.addAll(group.categories)
                }

                items.addAll(elements)
            }

            // For PRO accounts, add a list item that points to the animal spawn heatmaps of the web app.
            val allItems = items.toMutableList()
            // The heatmap link is appended after every group, and only when accountType equals 1.
            if (AppSettings.getInstance().accountType == 1) {
                allItems.add(LinkItem("Animal Heatmaps", "Detailed animal spawn heatmaps are available " +
                        "for PRO users on the web app (you just need to log in with the same account). " +
                        "\n\nTap here to open in browser", animalHeatmapClickListener))
            }

            // Returns the adapter with the built list; setItems can replace that list later.
            return CategoryAdapter(context, allItems)
        }
    }
}
