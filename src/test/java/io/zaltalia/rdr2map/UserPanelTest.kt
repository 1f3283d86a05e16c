/*
 * Tests the user panel on the map screen: logging in and out, the buttons that open web pages, the
 * notes and found-locations toggles, and the progress tracker of followed categories. Server-side
 * data is made through UserManager and ApiProvider, and local changes are dispatched to
 * StoreProvider's store. The assertions read back the store's state, the markers and the panel's
 * views. rows lays the tracker list out and returns its children. Their last row holds the info
 * button that opens the category picker pickFirstCategory uses.
 */
package io.zaltalia.rdr2map

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import io.zaltalia.rdr2map.backend.UserManager
import io.zaltalia.rdr2map.backend.api.ApiProvider
import io.zaltalia.rdr2map.backend.api.UpdateFoundLocationsBody
import io.zaltalia.rdr2map.data.store.MapSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserAction
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.view.UserPanelView
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.temtemmap.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserPanelTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun state() = StoreProvider.store.state

    @Test
    fun loginPutsTheUserAndTheirNotesOnTheMapAndWrongDetailsAreRefused() {
        val activity = TestBackend.openMapScreen()
        val panel = activity.userPanel
        val mapId = state().mapState.selectedMap
        // Registering logs this user in, so the note and found locations below are stored on the
        // server for it before the logout.
        val user = UserManager.getInstance().register("panel", "login@example.org", "secret").blockingGet()
        ApiProvider.getApi().addNote("Camp", "", null, 1.0, 2.0, mapId).blockingGet()
        ApiProvider.getApi().updateFoundLocations(UpdateFoundLocationsBody(setOf(1001, 1002))).blockingAwait()
        UserManager.getInstance().logout()
        // The progress tracker belongs to the logged-in view.
        fun shown(view: View): Boolean = view == panel || view.visibility == View.VISIBLE && shown(view.parent as View)
        assertEquals(false, shown(panel.recyclerView))
        assertEquals(true, shown(panel.loggedOutView))

        panel.emailInput.setText("login@example.org")
        panel.passwordInput.setText("wrong")
        panel.loginButton.performClick()
        idle()
        // A wrong password is refused with its own message and puts no user in the store.
        assertEquals("Incorrect login details", ShadowToast.getTextOfLatestToast())
        assertEquals(null, state().userState.user)

        panel.passwordInput.setText("secret")
        panel.loginButton.performClick()
        idle()
        assertEquals(user.id, state().userState.user!!.id)
        assertEquals(true, shown(panel.recyclerView))
        assertEquals(false, shown(panel.loggedOutView))
        assertTrue(TestBackend.map(activity).markers.any { it.title == "Camp" && it.isVisible })
        val found = listOf(1001, 1002).map { MapManager.instance.markerManager.getLocationMarker(it)!! }
        // After login, the markers of the found locations are faded to alpha 0.3.
        assertEquals(listOf(0.3f, 0.3f), found.map { it.alpha })
        // Hiding found locations here lets the logout below show that it also undoes the hiding,
        // not only the fading.
        panel.toggleFoundLocationsButton.performClick()

        // A long press on the title logs out: no user, no token, no notes on the map, nothing
        // faded or hidden as found
        panel.titleView.performLongClick()
        idle()
        assertEquals(null, state().userState.user)
        assertEquals(false, UserManager.getInstance().hasAuthToken())
        assertEquals(true, shown(panel.loggedOutView))
        assertTrue(TestBackend.map(activity).markers.none { it.title == "Camp" })
        assertEquals(listOf(1f, 1f), found.map { it.alpha })
        assertEquals(listOf(true, true), found.map { it.isVisible })

        // With the backend unreachable the login fails with the generic message (a restarted
        // backend has forgotten its users, so this comes last)
        TestBackend.stop()
        // The email and password are still in the inputs, so this repeats the same login against a
        // stopped server.
        panel.loginButton.performClick()
        idle()
        TestBackend.start()
        assertEquals("Couldn't log in :(", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun registerWebsiteAndMoreMapsOpenTheirPages() {
        val activity = TestBackend.openMapScreen()
        val panel = activity.userPanel
        // Clicks a button and returns the URL of the ACTION_VIEW intent it started; the assertion
        // fails if the intent carries another action.
        fun opened(button: View): String {
            button.performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            return intent.dataString!!
        }
        val gameUrl = AppConfig.instance.gameUrl
        assertEquals("$gameUrl/register", opened(panel.registerButton))
        assertEquals(gameUrl, opened(panel.visitWebsiteButton))
        // The more-maps address only has to be a prefix of the game's URL.
        assertTrue(gameUrl.startsWith(opened(panel.moreMapsButton)))
    }

    @Test
    fun notesAndFoundLocationsToggleThroughTheStore() {
        val activity = TestBackend.openMapScreen(loggedIn = true)
        val panel = activity.userPanel
        val location = state().mapState.currentMapLocations.first()
        // The note and the found location go straight to the store without the server, and each
        // button label shows its count, here 1.
        StoreProvider.store.dispatch(UserAction.AddNote(Note("n1", state().mapState.selectedMap, "Den", "", null, 1.0, 2.0)))
        StoreProvider.store.dispatch(UserAction.MarkLocationFound(location.id, true))
        assertEquals(activity.getString(R.string.user_panel_button_show_notes, 1), panel.showNotesButton.text)
        assertEquals(activity.getString(R.string.user_panel_button_toggle_found_locations, 1), panel.toggleFoundLocationsButton.text)

        val note = TestBackend.map(activity).markers.single { it.title == "Den" }
        // Notes start shown, on the map and on the button.
        assertEquals(listOf(true, true), listOf(state().mapState.isShowingNotes, note.isVisible))
        assertEquals(1f, panel.showNotesButton.alpha)
        panel.showNotesButton.performClick()
        // The button shows the toggle's state by alpha, 1 when showing and 0.3 when hidden, and
        // the note marker follows it.
        assertEquals(0.3f, panel.showNotesButton.alpha)
        assertEquals(false, note.isVisible)
        panel.showNotesButton.performClick()
        assertEquals(1f, panel.showNotesButton.alpha)
        assertEquals(true, note.isVisible)

        // The found-locations toggle flips isShowingFoundLocations in the map state and dims its
        // button the same way.
        panel.toggleFoundLocationsButton.performClick()
        assertEquals(false, state().mapState.isShowingFoundLocations)
        assertEquals(0.3f, panel.toggleFoundLocationsButton.alpha)
        panel.toggleFoundLocationsButton.performClick()
        assertEquals(1f, panel.toggleFoundLocationsButton.alpha)
    }

    /** Lays the list out after each change, as a frame would, and gives back its rows. */
    private fun rows(panel: UserPanelView): List<View> {
        val list: RecyclerView = panel.recyclerView
        repeat(50) {
            idle()
            // Waits for the adapter to hold one row per tracked category plus one more, the last
            // row with the info button.
            if (list.adapter!!.itemCount == state().userState.trackedCategories.size + 1) return@repeat
            Thread.sleep(20)
        }
        // Measuring and laying out at 800 × 2000 pixels makes the RecyclerView create its child
        // views; only rows that fit are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun pickFirstCategory(panel: UserPanelView): String {
        // The last row's info button opens a dialog listing categories; the first entry is picked,
        // and its title is returned.
        rows(panel).last().findViewById<View>(R.id.item_progress_info_button)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val title = dialog.listView.adapter.getItem(0) as String
        dialog.listView.performItemClick(null, 0, 0)
        return title
    }

    @Test
    fun progressTrackerAddsCountsAndRemovesTrackedCategories() {
        val activity: MapActivity = TestBackend.openMapScreen(loggedIn = true)
        val panel = activity.userPanel
        // With nothing tracked, the list holds only the info-button row.
        assertEquals(1, rows(panel).size)

        val title = pickFirstCategory(panel)
        val category = MapSelectors.getCurrentCategories(state()).single { it.title == title }
        assertEquals(setOf(category.id), state().userState.trackedCategories)
        // Marking one of its locations found makes the row read 1 out of the category's location
        // count.
        StoreProvider.store.dispatch(UserAction.MarkLocationFound(category.locations.first().id, true))
        val row = rows(panel).first()
        assertEquals(title, row.findViewById<TextView>(R.id.item_progress_category_title)!!.text)
        assertEquals("1 / ${MapSelectors.getLocationsCountForCategory(state(), category.id)}",
            row.findViewById<TextView>(R.id.item_progress_category_progress)!!.text.toString())

        // A free user may track two categories; the third tap shows the upgrade sheet instead.
        pickFirstCategory(panel)
        rows(panel).last().findViewById<View>(R.id.item_progress_info_button)!!.performClick()
        idle()
        assertEquals(2, state().userState.trackedCategories.size)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("upgrade_dialog"))

        // A long press on a tracked row asks for confirmation, and accepting removes it. That
        // leaves one tracked row plus the info-button row.
        rows(panel).first().performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, state().userState.trackedCategories.size)
        assertEquals(2, rows(panel).size)
    }
}
