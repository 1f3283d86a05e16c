/*
 * Holds the map part of the app state. getInitialState builds per-map lookups of groups,
 * categories, locations and regions from the game data, and reduce turns map actions into new
 * MapState copies. Lookups are keyed by map id, and most actions read or replace the entries for
 * selectedMap. The per-map location lists stay untouched, while currentMapLocations,
 * excludedLocations, excludedLocationCounts and tagFilters form a filtered view that is rebuilt
 * from them.
 */
package io.zaltalia.rdr2map.data.store

import android.util.SparseArray
import io.zaltalia.rdr2map.model.Category
import io.zaltalia.rdr2map.model.CategoryGroup
import io.zaltalia.rdr2map.model.GameData
import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.Region
import io.zaltalia.rdr2map.utils.AssetsManager
import redux.api.Reducer
import timber.log.Timber
import java.io.IOException

class MapModule(private val gameData: GameData, private val initialMapId: Int) : Reducer<MapState> {

    override fun reduce(state: MapState, action: Any): MapState {
        return when (action) {
            is MapAction.SwitchMap -> state.copy(selectedMap = action.mapConfig.id).let {
                // The list is read from the unfiltered per-map lists, so switching maps drops any
                // tag filtering shown before, with its filters and exclusions; getValue throws if
                // the map id is unknown.
                it.copy(currentMapLocations = state.mapLocations.getValue(it.selectedMap),
                        excludedLocations = setOf(), excludedLocationCounts = mapOf(), tagFilters = mapOf())
            }
            is MapAction.SetCategoryVisible -> state
            is MapAction.SetNotesVisible -> state.copy(isShowingNotes = action.notesVisible)
            is MapAction.SetFoundLocationsVisible -> state.copy(isShowingFoundLocations = action.foundLocationsVisible)
            is MapAction.SetTagFilters -> {
                val filters = action.tagFilters

                // Filtering starts from the full list for the map each time, so a new set of
                // filters replaces the previous one instead of narrowing it.
                val currentLocations = state.mapLocations.getValue(state.selectedMap)

                val excluded = mutableSetOf<Int>()
                val excludedCounts = mutableMapOf<Int, Int>()

                // A location is excluded when its category has a tag filter the location doesn't carry
                val filteredLocations = currentLocations.filter {
                    // With filters {5: 12}, a location of category 5 tagged [3] is excluded and
                    // counted, one of category 5 tagged [12] stays, and any location of a category
                    // without a filter stays.
                    val excludedTag = filters[it.categoryId] != null && filters[it.categoryId] !in it.tags
                    if (excludedTag) {
                        excluded.add(it.id)
                        excludedCounts[it.categoryId] = (excludedCounts[it.categoryId] ?: 0) + 1
                    }
                    !excludedTag
                }

                action.modifiedCategoryIds.forEach {
                    // Category objects are changed in place rather than copied, so each modified
                    // category is left visible in every state that shares them.
                    state.categoryEntities.getValue(state.selectedMap)[it].visible = true
                }

                state.copy(
                    currentMapLocations = filteredLocations,
                    excludedLocations = excluded,
                    excludedLocationCounts = excludedCounts,
                    tagFilters = filters
                )
            }
            else -> state
        }
    }

    @Throws(IOException::class)
    fun getInitialState(): MapState {
        val categoryEntities = mutableMapOf<Int, SparseArray<Category>>()
        // One index of locations across all maps, keyed by location id; a later put with the same
        // id replaces the earlier entry.
        val locationEntities = SparseArray<Location>(1400)
        val mapGroups = mutableMapOf<Int, List<CategoryGroup>>()
        val mapCategories = mutableMapOf<Int, List<Category>>()
        val mapLocations = mutableMapOf<Int, List<Location>>()
        val mapRegions = mutableMapOf<Int, List<Region>?>()

        gameData.maps.forEach { map ->
            mapGroups[map.id] = map.groups

            val mapCategoriesList = map.groups.flatMap { it.categories }
            val categoryModels = SparseArray<Category>(mapCategoriesList.size)
            val locationModels = mutableListOf<Location>()

            // Categories whose icon asset is missing get the default marker path, and that path is
            // only checked to exist after all maps are read.
            mapCategoriesList.forEach { category ->
                val markerPath = if (AssetsManager.hasIcon(category)) {
                    category.markerIconPath
                } else {
                    Timber.d("No icon found for: ${category.icon}")
                    Category.defaultIconPath
                }

                categoryModels.put(category.id, category)
                category.locations.forEach { location ->
                    location.initialize(category, markerPath)
                    locationEntities.put(location.id, location)
                    locationModels.add(location)
                }
            }

            categoryEntities[map.id] = categoryModels
            mapCategories[map.id] = mapCategoriesList
            mapLocations[map.id] = locationModels
            mapRegions[map.id] = map.regions
        }

        // Checked after the loop because the default path may already have been handed to
        // locations above; without that asset this method throws.
        if (!AssetsManager.hasIcon(Category.defaultIconName)) {
            throw IllegalStateException("No default icon found!")
        }

        // first throws if no map has initialMapId, so the id must be one of gameData.maps.
        val initialMap = gameData.maps.first { it.id == initialMapId }
        val mapId = initialMap.id

        // The starting state shows found locations and notes and has no tag filters, so the
        // current list is the map's full list.
        return MapState(
            selectedMap = mapId,
            mapGroups = mapGroups,
            mapCategories = mapCategories,
            mapLocations = mapLocations,
            mapRegions = mapRegions,
            isShowingFoundLocations = true,
            isShowingNotes = true,
            locationEntities = locationEntities,
            categoryEntities = categoryEntities,
            currentMapLocations = mapLocations[mapId]!!,
            excludedLocations = setOf(),
            excludedLocationCounts = mapOf(),
            tagFilters = mapOf())
    }
}
