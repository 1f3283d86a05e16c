/*
 * Read-only accessors that resolve the selected map's entries from AppState.mapState. Each per-map
 * lookup uses getValue, so it throws when selectedMap has no entry.
 */
package io.zaltalia.rdr2map.data.store

import io.zaltalia.rdr2map.model.Category
import io.zaltalia.rdr2map.model.CategoryGroup
import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.Region

object MapSelectors {

    fun getCurrentGroups(state: AppState): List<CategoryGroup> {
        return state.mapState.mapGroups.getValue(state.mapState.selectedMap)
    }

    fun getCurrentCategories(state: AppState): List<Category> {
        return state.mapState.mapCategories.getValue(state.mapState.selectedMap)
    }

    /**
     * Returns the tag-filtered list, unlike getLocationsForMap, which returns every location of
     * the map.
     */
    fun getCurrentLocations(state: AppState): List<Location> {
        return state.mapState.currentMapLocations
    }

    fun getLocationsForMap(state: AppState): List<Location> {
        return state.mapState.mapLocations.getValue(state.mapState.selectedMap)
    }

    fun getCategory(state: AppState, id: Int): Category {
        // Fails with !! when the category is absent, where getCategoryForPanel returns null
        // instead.
        return state.mapState.categoryEntities.getValue(state.mapState.selectedMap).get(id)!!
    }

    fun getCategoryForPanel(state: AppState, id: Int): Category? {
        return state.mapState.categoryEntities.getValue(state.mapState.selectedMap).get(id)
    }

    fun getLocation(state: AppState, locationId: Int): Location? {
        // Looked up in the index shared by all maps, so the selected map plays no part.
        return state.mapState.locationEntities.get(locationId)
    }

    fun getLocationsForCategory(state: AppState, id: Int): List<Location> {
        return state.mapState.categoryEntities.getValue(state.mapState.selectedMap).get(id).locations
    }

    fun getLocationsCountForCategory(state: AppState, id: Int): Int {
        // The category's locations less those hidden by tag filters; 20 locations with 5 excluded
        // gives 15.
        val locationCount = state.mapState.categoryEntities.getValue(state.mapState.selectedMap).get(id).locations.size
        val excludedCount = state.mapState.excludedLocationCounts[id] ?: 0
        return locationCount - excludedCount
    }

    fun getRegionsForMap(state: AppState): List<Region>? {
        return state.mapState.mapRegions.getValue(state.mapState.selectedMap)
    }

    /**
     * Every location of the selected map that carries the tag, whatever the tag filters show.
     */
    fun getLocationsByTag(state: AppState, tagId: Int): List<Location> {
        return getLocationsForMap(state).filter { tagId in it.tags }
    }
}
