/*
 * Tests the note rules of UserModule's reducer and how EditNoteFragment reads a stored colour. The
 * reduce helper runs one action on a UserState that holds only the given notes and returns the
 * resulting note list.
 */
package io.zaltalia.rdr2map.data.store

import android.os.Looper
import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import io.zaltalia.rdr2map.model.GameData
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.ui.fragment.EditNoteFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoteRulesTest {

    private val module = UserModule(GameData(1, "", listOf(), ""),
        MapState(1, mapOf(), mapOf(), mapOf(), mapOf(), false, true, SparseArray(), mapOf(), listOf(), setOf(), mapOf(), mapOf()))

    /**
     * The title is built from the id, so two notes made with the same id and colour have equal
     * fields, as a and editedA have below.
     */
    private fun note(id: String, color: String? = null) = Note(id, 1, "Note $id", "", color, 0.0, 0.0)

    private fun reduce(notes: List<Note>, action: UserAction) =
        module.reduce(UserState(null, mapOf(), setOf(), notes), action).notes

    @Test
    fun noteActionsAddReplaceAndDeleteById() {
        val a = note("1")
        val b = note("2")
        assertEquals(listOf(a, b), reduce(listOf(a), UserAction.AddNote(b)))
        // An edit replaces the note with the same id where it stands, or adds one it doesn't know.
        val editedA = note("1")
        assertEquals(listOf(editedA, b), reduce(listOf(a, b), UserAction.EditNote(editedA)))
        assertEquals(listOf(a, b), reduce(listOf(a), UserAction.EditNote(b)))
        // Deletion matches the id, not the instance.
        assertEquals(listOf(b), reduce(listOf(a, b), UserAction.DeleteNote(note("1"))))
        // Deleting an id that is not in the list leaves the list as it was.
        assertEquals(listOf(a), reduce(listOf(a), UserAction.DeleteNote(note("3"))))
    }

    @Test
    fun editDialogReadsAStoredColourWithItsHash() {
        // NotesTest edits a colour stored without one
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val edit = EditNoteFragment.newInstance(note("1", "#8e44ad"))
        edit.show(activity.supportFragmentManager, "edit")
        // Idling the main looper runs the pending fragment transaction, so the dialog and the
        // colour it reads exist before the assert.
        shadowOf(Looper.getMainLooper()).idle()
        // "#8e44ad" read together with its hash gives the opaque ARGB int 0xFF8E44AD.
        assertEquals(0xFF8E44AD.toInt(), edit.selectedColor)
    }
}
