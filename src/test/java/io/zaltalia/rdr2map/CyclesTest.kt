/*
 * Robolectric tests of the cycle filters in the map drawer. Before each test the settings move to
 * mode 1 on map 1, and the default time zone moves to one whose date differs from UTC's. All three
 * are restored afterwards. One test checks that the served filters pick which of two locations
 * show, that flipping the section's filter swaps them, and that reloading today's cycles restores
 * them. The other checks that a confirmed long press on a cycle button resets those found
 * locations on the server and in the store.
 */
package io.zaltalia.rdr2map

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import io.zaltalia.rdr2map.backend.api.ApiProvider
import io.zaltalia.rdr2map.backend.api.UpdateFoundLocationsBody
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserAction
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.adapter.CategoryAdapter
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.temtemmap.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CyclesTest {

    private var mode = 0
    private var mapId = 0
    private val zone = TimeZone.getDefault()

    @Before
    fun cycleSettings() {
        mode = AppConfig.settings.mode
        mapId = AppConfig.settings.mapId
        // The cycles flavour: mode 1 on the map that holds group 8
        AppConfig.settings.mode = 1
        AppConfig.settings.mapId = 1
        // A zone whose date differs from UTC's now: 14 hours ahead or 12 behind
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // At 15:00 UTC, Kiritimati (UTC+14) is already at 05:00 the next day; at 03:00 UTC, UTC-12
        // is still at 15:00 the previous day. Etc/GMT+12 names UTC-12, because Etc zone signs are
        // reversed.
        TimeZone.setDefault(TimeZone.getTimeZone(if (utcHour >= 12) "Pacific/Kiritimati" else "Etc/GMT+12"))
    }

    @After
    fun restoreSettings() {
        AppConfig.settings.mode = mode
        AppConfig.settings.mapId = mapId
        TimeZone.setDefault(zone)
    }

    /** The drawer's rows, bound the way the list binds them; the filter section of 554 is the 10th. */
    private fun drawerRow(activity: MapActivity, position: Int): RecyclerView.ViewHolder {
        val list = activity.navigationView.recyclerView
        val adapter = list.adapter as CategoryAdapter
        // Creates and binds a holder directly through the adapter, so a row can be read without
        // the list laying it out.
        return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
    }

    /**
     * Throws a NullPointerException if the location has no marker.
     */
    private fun visible(id: Int) = MapManager.instance.markerManager.getLocationMarker(id)!!.isVisible

    @Test
    fun filterButtonShowsOnlyTheSectionsLocationsWithThatTag() {
        val activity = TestBackend.openMapScreen()
        val today = StoreProvider.store.state.mapState.tagFilters
        // The splash applied the served cycles: one of the two arrowheads shows
        assertEquals(setOf(554, 564), today.keys)
        assertEquals(today[554] == 1, visible(1008))
        assertEquals(today[554] == 2, visible(1009))
        val date = drawerRow(activity, 4) as CategoryAdapter.LinkItemViewHolder
        assertTrue(date.description.text.endsWith("Cycle data accurate for today"))
        // Today's date in UTC, wherever the device is
        val utc = SimpleDateFormat("d MMMM").apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Because the default zone's date differs from UTC's, this passes only if the drawer dates
        // its text in UTC.
        assertTrue(date.description.text.startsWith(utc.format(Date()) + "\n"))
        assertEquals("Madam Nazar", (drawerRow(activity, 5) as CategoryAdapter.CategoryViewHolder).title.text.toString())

        // Filter values here are 1 or 2, so subtracting from 3 gives the other one: 1 becomes 2
        // and 2 becomes 1.
        val other = 3 - today.getValue(554)
        val section = drawerRow(activity, 9) as CategoryAdapter.FilterViewHolder
        section.toggleGroup.checkButton(if (other == 1) R.id.list_item_filter_button_1 else R.id.list_item_filter_button_2)

        val state = StoreProvider.store.state.mapState
        // Only key 554 changes: adding a pair to a map replaces that entry and keeps the entry for
        // 564.
        assertEquals(today + (554 to other), state.tagFilters)
        assertEquals(other == 1, visible(1008))
        assertEquals(other == 2, visible(1009))
        assertEquals("1", (drawerRow(activity, 10) as CategoryAdapter.CategoryViewHolder).locationCount.text.toString())
        // Another section's filter stays as it was
        assertEquals(today[564] == 1, visible(1006))

        // The date item offers to load today's cycles again, which puts them back
        date.itemView.performClick()
        // Runs whatever the click posted to the main thread before the latest dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(today, StoreProvider.store.state.mapState.tagFilters)
        assertEquals(today[554] == 1, visible(1008))
    }

    @Test
    fun longPressResetsThatCyclesProgressOnTheServerThenInTheStore() {
        val activity = TestBackend.openMapScreen(loggedIn = true)
        val found = setOf(1006, 1008, 1009, 1001)
        // The found set is written to the server first and then mirrored in the store, so both
        // start with the same four locations.
        ApiProvider.getApi().updateFoundLocations(UpdateFoundLocationsBody(found)).blockingAwait()
        found.forEach { StoreProvider.store.dispatch(UserAction.MarkLocationFound(it, true)) }

        val section = drawerRow(activity, 9) as CategoryAdapter.FilterViewHolder
        section.toggleGroup.findViewById<android.view.View>(R.id.list_item_filter_button_1)!!.performLongClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("This will reset your found locations for all Cycle 1 locations",
                dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Progress reset!", ShadowToast.getTextOfLatestToast())
        // After the reset, 1006 and 1008 are gone from the set under key 1, while 1009 and 1001
        // remain.
        assertEquals(setOf(1009, 1001), StoreProvider.store.state.userState.foundLocations[1])
        // A blocking fetch of the user checks that the server's copy matches the store's.
        assertEquals(setOf(1009, 1001), ApiProvider.getApi().getUser().blockingGet().locations)
    }
}
