/*
 * Lists map changes as a closed set of action types: switching maps, and setting category, notes,
 * found-location visibility or tag filters.
 */
package io.zaltalia.rdr2map.data.store

import io.zaltalia.rdr2map.model.MapConfig

sealed class MapAction {
    class SwitchMap(val mapConfig: MapConfig) : MapAction()
    class SetCategoryVisible(val categoryId: Int, val visible: Boolean) : MapAction()
    class SetNotesVisible(val notesVisible: Boolean) : MapAction()
    class SetFoundLocationsVisible(val foundLocationsVisible: Boolean) : MapAction()
    class SetTagFilters(val tagFilters: Map<Int, Int>, val modifiedCategoryIds: Collection<Int>) : MapAction()
}
