package io.zaltalia.rdr2map.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import io.zaltalia.rdr2map.data.store.MapAction
import io.zaltalia.rdr2map.data.store.MapSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.model.Region
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.adapter.CategoryAdapter
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.rdr2map.utils.ProUpgradeHelper
import io.zaltalia.temtemmap.R

/**
 * The left drawer: map picker, region picker, show all / hide all, the zones switch, the category
 * list and, for users without PRO, the upgrade button.
 */
class NavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.list)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.navigation_map_picker)
    lateinit var mapPicker: Spinner

    @BindView(R.id.navigation_region_view)
    lateinit var regionSelectorView: View

    @BindView(R.id.navigation_region_picker)
    lateinit var regionSelectorPicker: Spinner

    @BindView(R.id.button_show_all)
    lateinit var showAllButton: View

    @BindView(R.id.button_hide_all)
    lateinit var hideAllButton: View

    @BindView(R.id.button_toggle_zones)
    lateinit var zonesButton: SwitchCompat

    @BindView(R.id.button_upgrade)
    lateinit var upgradeButton: TextView

    @BindView(R.id.button_upgrade_container)
    lateinit var upgradeView: View

    private val mapSelectorAdapter: MapSelectorAdapter

    private var regions: List<Region> = emptyList()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_navigation, this)
        ButterKnife.bind(this)

        // This snapshot serves only set-up; the listeners read the store afresh, as a switch
        // changes it.
        val state = StoreProvider.store.state

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = CategoryAdapter.create(context, MapSelectors.getCurrentGroups(state))

        // Assigned here before any listener that uses it is attached.
        mapSelectorAdapter = MapSelectorAdapter(context, state.configState.game)
        mapSelectorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mapPicker.adapter = mapSelectorAdapter
        // Set before the listener exists, but the picker still reports this position once laid
        // out, which the map id check below skips.
        mapPicker.setSelection(mapSelectorAdapter.getPositionForMap(state.mapState.selectedMap))
        mapPicker.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The position comes from this adapter, so the item exists.
                val mapConfig = mapSelectorAdapter.getItem(position)!!
                // The picker also reports the map it was set to, which needs no switch.
                if (mapConfig.id == StoreProvider.store.state.mapState.selectedMap) {
                    return
                }

                // The switch is dispatched first: the category list and the regions are then read
                // from the state of the new map.
                StoreProvider.store.dispatch(MapAction.SwitchMap(mapConfig))
                (recyclerView.adapter as CategoryAdapter).setItems(MapSelectors.getCurrentGroups(StoreProvider.store.state))
                setupRegions()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        regionSelectorPicker.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The prompt heads the list and is shown again after each pick, as a picker reports
                // no pick of the item it shows. It reports the prompt once it is laid out, which is
                // not the user's pick.
                if (position == 0) return
                // The prompt takes index 0 in the picker but is not in regions, so picker position
                // 3 is regions[2].
                MapManager.instance.focusOnPolygon(regions[position - 1].polygon)
                (context as MapActivity).closeDrawers()
                // Back to the prompt, so the same region can be picked again; its position 0 is
                // ignored above.
                regionSelectorPicker.setSelection(0)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        setupRegions()

        // Zones are shown until switched off
        zonesButton.isChecked = true
        // Attached after isChecked is set, so the initial check does not call setPolygonsVisible.
        zonesButton.setOnCheckedChangeListener { _, isChecked ->
            MapManager.instance.setPolygonsVisible(isChecked)
        }

        val user = state.userState.user
        // No user counts as not PRO, so the upgrade button shows.
        if (user != null && user.isPro) {
            upgradeView.visibility = View.GONE
        } else {
            upgradeView.visibility = View.VISIBLE
            upgradeButton.setOnClickListener {
                ProUpgradeHelper.showPromptForProUpgrade(context as MapActivity, "")
            }
        }
    }

    /**
     * Fills the region picker with the regions of the selected map; a map without regions hides it.
     */
    private fun setupRegions() {
        // A null from the selector is treated as no regions.
        regions = MapSelectors.getRegionsForMap(StoreProvider.store.state).orEmpty()
        if (regions.isEmpty()) {
            regionSelectorView.visibility = View.GONE
            return
        }

        regionSelectorView.visibility = View.VISIBLE
        // Titles are offset by one from regions: titles[i + 1] is regions[i].
        val titles = listOf(context.getString(R.string.navigation_region_prompt)) + regions.map { it.title }
        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, titles)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // A new adapter puts the picker back on position 0, the prompt.
        regionSelectorPicker.adapter = adapter
    }

    /**
     * Handles both show all and hide all, told apart by the button's id.
     */
    @OnClick(R.id.button_show_all, R.id.button_hide_all)
    fun onShowAll(view: View) {
        MapManager.instance.setAllCategoriesVisible(view.id == R.id.button_show_all)
        // Every category may have changed, so the whole list and the progress tracker are redrawn.
        refresh()
        (context as MapActivity).refreshProgressTracker()
    }

    /**
     * Redraws the category list, after visibility changed elsewhere.
     */
    fun refresh() {
        // Does nothing while no adapter is set.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Picks the map in the map picker, which switches to it.
     */
    fun selectMap(mapId: Int) {
        // The switch runs in the picker's listener, so picking the map already shown switches
        // nothing.
        mapPicker.setSelection(mapSelectorAdapter.getPositionForMap(mapId))
    }
}
