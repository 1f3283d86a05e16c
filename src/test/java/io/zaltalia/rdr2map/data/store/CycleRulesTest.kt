/*
 * Each test builds a fresh MapModule from the game data the test backend serves, so visibility
 * flags changed in one test don't carry into the next. A filter maps a category id to the tag its
 * locations must carry. Locations of that category without the tag are excluded and dropped from
 * the current locations, and each action replaces the earlier filters.
 */
package io.zaltalia.rdr2map.data.store

import io.zaltalia.rdr2map.TestBackend
import io.zaltalia.rdr2map.backend.api.ApiProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MapModule's SetTagFilters and the selectors that read its result, on the served map 1. */
@RunWith(RobolectricTestRunner::class)
class CycleRulesTest {

    private lateinit var module: MapModule
    private lateinit var initial: MapState

    @Before
    fun load() {
        TestBackend.start()
        module = MapModule(ApiProvider.getApi().getGameData().blockingGet(), 1)
        initial = module.getInitialState()
    }

    private fun filter(state: MapState, filters: Map<Int, Int>, modified: List<Int> = listOf()) =
            module.reduce(state, MapAction.SetTagFilters(filters, modified))

    /**
     * Wraps a map state with an empty config and no user, which is enough for the selectors.
     */
    private fun app(state: MapState) = AppState(ConfigState(listOf()), state, UserState(null, mapOf(), setOf(), listOf()))

    @Test
    fun filtersExcludeTheOtherTagsOfTheirCategoriesAndReplaceEarlierFilters() {
        // 564: 1006 [1], 1007 [2]; 554: 1008 [1], 1009 [2]; other categories carry no filter
        val first = filter(initial, mapOf(564 to 2, 554 to 1))
        // 564 keeps tag 2, excluding 1006, and 554 keeps tag 1, excluding 1009, one exclusion per
        // category.
        assertEquals(setOf(1006, 1009), first.excludedLocations)
        assertEquals(mapOf(564 to 1, 554 to 1), first.excludedLocationCounts)
        assertEquals(initial.currentMapLocations.map { it.id } - listOf(1006, 1009), first.currentMapLocations.map { it.id })

        // The new filter replaces the old ones, so 564 is unfiltered again and 1006 returns, while
        // 554 now keeps tag 2 and loses 1008.
        val second = filter(first, mapOf(554 to 2))
        assertEquals(mapOf(554 to 2), second.tagFilters)
        assertEquals(setOf(1008), second.excludedLocations)
        assertEquals(mapOf(554 to 1), second.excludedLocationCounts)
        assertEquals(initial.currentMapLocations.size - 1, second.currentMapLocations.size)
    }

    @Test
    fun onlyTheModifiedCategoriesAreMadeVisible() {
        val categories = initial.categoryEntities.getValue(1)
        categories[554].visible = false
        categories[564].visible = false
        // Only 554 is in the modified list, so only it is made visible, though both carry a
        // filter.
        filter(initial, mapOf(554 to 1, 564 to 1), listOf(554))
        assertTrue(categories[554].isVisible)
        assertFalse(categories[564].isVisible)
    }

    @Test
    fun countsLeaveOutTheExcludedLocationsWhileTagLookupsIgnoreFilters() {
        val state = app(filter(initial, mapOf(554 to 2)))
        // Filtered to tag 2, 554 loses 1008 and counts 1 of its 2 locations; 564 has no filter and
        // counts 2.
        assertEquals(1, MapSelectors.getLocationsCountForCategory(state, 554))
        assertEquals(2, MapSelectors.getLocationsCountForCategory(state, 564))
        // The lookup by tag 1 still finds 1008, although the filter excludes it.
        assertEquals(listOf(1006, 1008), MapSelectors.getLocationsByTag(state, 1).map { it.id }.sorted())
    }
}
