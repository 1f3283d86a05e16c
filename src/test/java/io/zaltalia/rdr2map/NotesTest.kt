/*
 * Walks through adding, editing and deleting user notes on the map screen the way a user does,
 * then checks that the store, the backend and the map markers agree. Adding taps the user panel's
 * add button, which drops a draggable draft marker at the camera target. The test drags that
 * marker through the map's drag listener and taps it to open AddNoteFragment. Editing goes from a
 * note marker through the info panel's edit button to EditNoteFragment. That fragment is found
 * under AddNoteFragment.TAG and is passed to press, so it is a kind of AddNoteFragment. In both
 * dialogs the positive button saves; the negative one discards a draft or deletes a saved note.
 */
package io.zaltalia.rdr2map

import android.content.DialogInterface
import android.os.Looper
import android.view.Gravity
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import io.zaltalia.rdr2map.backend.api.ApiProvider
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserAction
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.fragment.AddNoteFragment
import io.zaltalia.rdr2map.ui.fragment.EditNoteFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotesTest {

    /**
     * An opaque colour whose RGB part is the c0392b that saved notes store as their color.
     */
    private val red = 0xFFC0392B.toInt()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Null when no note dialog is showing. The add and edit dialogs are both looked up by
     * AddNoteFragment.TAG.
     */
    private fun noteDialog(activity: MapActivity) =
        activity.supportFragmentManager.findFragmentByTag(AddNoteFragment.TAG) as AddNoteFragment?

    private fun press(fragment: AddNoteFragment, which: Int) {
        (fragment.dialog as AlertDialog).getButton(which).performClick()
        // Drains the looper, so the work the button posts has run before the caller checks the
        // store, the backend or the markers.
        idle()
    }

    /**
     * The notes held in the store, read fresh on each call.
     */
    private fun storedNotes() = StoreProvider.store.state.userState.notes

    /** Drops the draft marker from the user panel, drags it and taps it, as the user does. */
    private fun openAddDialog(activity: MapActivity, map: GoogleMap, to: LatLng): AddNoteFragment {
        activity.userPanel.addNoteButton.performClick()
        idle()
        val draft = map.markers.single { it.isDraggable }
        // single fails unless exactly one draggable marker, the draft, exists, and it must sit at
        // the camera target.
        assertEquals(map.cameraPosition.target, draft.position)
        draft.position = to
        map.onMarkerDragListener.run { onMarkerDragStart(draft); onMarkerDrag(draft); onMarkerDragEnd(draft) }
        map.onMarkerClickListener.onMarkerClick(draft)
        idle()
        // The !! fails the test if tapping the draft opened no dialog.
        return noteDialog(activity)!!
    }

    /** Fills the dialog in, picking the red colour as a tap on the palette does, and saves. */
    private fun save(dialog: AddNoteFragment, title: String) {
        dialog.titleInput.setText(title)
        dialog.descriptionInput.setText("by the river")
        dialog.colorPickerView.setSelectedColor(red)
        press(dialog, DialogInterface.BUTTON_POSITIVE)
    }

    private fun addNote(activity: MapActivity, map: GoogleMap, title: String, at: LatLng): Note {
        save(openAddDialog(activity, map, at), title)
        // The new note is expected to be the last in the store's list.
        return storedNotes().last()
    }

    private fun openEditDialog(activity: MapActivity, map: GoogleMap, marker: Marker): EditNoteFragment {
        map.onMarkerClickListener.onMarkerClick(marker)
        activity.infoPanel.editButton.performClick()
        idle()
        // The marker tap fills the info panel, and its edit button opens the editor.
        return noteDialog(activity) as EditNoteFragment
    }

    /**
     * Reads the notes from the backend user, not from the store.
     */
    private fun serverNotes() = ApiProvider.getApi().getUser().blockingGet().notes

    @Test
    fun addingANoteSavesItAtTheDraggedPosition() {
        val activity = TestBackend.openMapScreen(loggedIn = true)
        val map = TestBackend.map(activity)
        // The right drawer is opened first, so the test can check further down that the add flow
        // closes it.
        activity.drawerLayout.openDrawer(Gravity.RIGHT, false)
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.RIGHT))

        // Delete in the add dialog only discards the draft marker.
        press(openAddDialog(activity, map, LatLng(1.0, 2.0)), DialogInterface.BUTTON_NEGATIVE)
        // The dialog is gone and no draggable marker remains.
        assertNull(noteDialog(activity))
        assertTrue(map.markers.none { it.isDraggable })

        val dialog = openAddDialog(activity, map, LatLng(10.5, 20.25))
        // The drawer's slide settles as frames are drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.drawerLayout.computeScroll()
        idle()
        // The add flow has closed the drawer.
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.RIGHT))
        press(dialog, DialogInterface.BUTTON_POSITIVE)
        // Saving with no title is refused with a toast: nothing is stored and the dialog stays
        // open.
        assertEquals("You must add a title", ShadowToast.getTextOfLatestToast())
        assertTrue(storedNotes().isEmpty())
        assertNotNull(noteDialog(activity))

        save(dialog, "Camp")

        val note = storedNotes().single()
        // The colour is stored as the hex string c0392b, without alpha.
        assertEquals(listOf("Camp", "by the river", "c0392b"), listOf(note.title, note.description, note.color))
        assertEquals(listOf(10.5, 20.25), listOf(note.latitude, note.longitude))
        // The note takes the map selected at the time it is saved.
        assertEquals(StoreProvider.store.state.mapState.selectedMap, note.mapId)
        assertEquals(listOf(note.id), serverNotes().map { it.id })
        assertNull(noteDialog(activity))
        // Note markers are tagged with the Note object held in the store, hence the identity
        // check.
        val marker = map.markers.single { it.tag === note }
        assertEquals("pins/pin-c0392b.png", marker.icon.assetName)
        assertEquals(LatLng(10.5, 20.25), marker.position)
        // The draft marker is gone after the save, leaving only the note's own marker.
        assertTrue(map.markers.none { it.isDraggable })
    }

    @Test
    fun notesSwitchedOffStayHiddenWhenTheirMapIsShownAgain() {
        val activity = TestBackend.openMapScreen(loggedIn = true)
        val map = TestBackend.map(activity)
        addNote(activity, map, "Camp", LatLng(3.0, 4.0))
        activity.userPanel.showNotesButton.performClick()
        for (position in listOf(1, 0)) {
            activity.navigationView.mapPicker.setSelection(position)
            idle()
        }
        // Notes are switched off, then map 2 and map 1 are picked in turn so the notes are drawn
        // again. The note marker must still be hidden.
        assertFalse(map.markers.single { it.tag is Note }.isVisible)
    }

    @Test
    fun freeUsersGetTheProPromptAfterFiveNotes() {
        val activity = TestBackend.openMapScreen(loggedIn = true)
        // Five notes go straight into the store. The next add by this free user opens the upgrade
        // dialog and drops no draft marker.
        repeat(5) { StoreProvider.store.dispatch(UserAction.AddNote(Note("n$it", 1, "Note", "", null, 0.0, 0.0))) }
        activity.userPanel.addNoteButton.performClick()
        idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("upgrade_dialog"))
        assertTrue(TestBackend.map(activity).markers.none { it.isDraggable })
    }

    @Test
    fun editingANoteUpdatesItAndReplacesItsMarker() {
        val activity = TestBackend.openMapScreen(loggedIn = true)
        val map = TestBackend.map(activity)
        val note = addNote(activity, map, "Camp", LatLng(3.0, 4.0))

        val dialog = openEditDialog(activity, map, map.markers.single { it.tag === note })
        assertEquals(listOf("Camp", "by the river"), listOf(dialog.titleInput.text.toString(), dialog.descriptionInput.text.toString()))
        // The editor is filled in from the note, colour included.
        assertEquals(red, dialog.selectedColor)
        dialog.titleInput.setText("Old camp")
        press(dialog, DialogInterface.BUTTON_POSITIVE)

        val edited = storedNotes().single()
        // The id, colour and position are kept; only the title changes.
        assertEquals(listOf(note.id, "Old camp", "c0392b", 3.0, 4.0),
            listOf(edited.id, edited.title, edited.color, edited.latitude, edited.longitude))
        assertEquals(listOf("Old camp"), serverNotes().map { it.title })
        // The old marker is replaced: exactly one note marker remains, with the new title.
        assertEquals(listOf("Old camp"), map.markers.filter { it.tag is Note }.map { it.title })
        assertNull(noteDialog(activity))
    }

    @Test
    fun deletingANoteRemovesItEverywhere() {
        val activity = TestBackend.openMapScreen(loggedIn = true)
        val map = TestBackend.map(activity)
        val note = addNote(activity, map, "Camp", LatLng(3.0, 4.0))
        // A second note, so the checks can show that delete removes only the note being edited.
        addNote(activity, map, "Mine", LatLng(5.0, 6.0))

        // In the edit dialog, the negative button deletes the note.
        press(openEditDialog(activity, map, map.markers.single { it.tag === note }), DialogInterface.BUTTON_NEGATIVE)

        assertEquals(listOf("Mine"), storedNotes().map { it.title })
        assertEquals(listOf("Mine"), serverNotes().map { it.title })
        assertEquals(listOf("Mine"), map.markers.filter { it.tag is Note }.map { it.title })
        // Delete closes the dialog as well.
        assertNull(noteDialog(activity))
    }
}
