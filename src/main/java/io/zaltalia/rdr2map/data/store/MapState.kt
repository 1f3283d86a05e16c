/*
 * Holds one map screen's state in a single value: groups, categories, locations and regions per
 * Int key, note and found-location toggles, id lookups, exclusions and tag filters.
 */
package io.zaltalia.rdr2map.data.store

import android.util.SparseArray
import io.zaltalia.rdr2map.model.Category
import io.zaltalia.rdr2map.model.CategoryGroup
import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.Region

/**
 * Data-class equality and copy cover all thirteen properties; the SparseArray fields compare by
 * reference.
 */
data class MapState(
    val selectedMap: Int,
    val mapGroups: Map<Int, List<CategoryGroup>>,
    val mapCategories: Map<Int, List<Category>>,
    val mapLocations: Map<Int, List<Location>>,
    val mapRegions: Map<Int, List<Region>?>,
    val isShowingNotes: Boolean,
    val isShowingFoundLocations: Boolean,
    val locationEntities: SparseArray<Location>,
    val categoryEntities: Map<Int, SparseArray<Category>>,
    val currentMapLocations: List<Location>,
    val excludedLocations: Set<Int>,
    val excludedLocationCounts: Map<Int, Int>,
    val tagFilters: Map<Int, Int>
)
