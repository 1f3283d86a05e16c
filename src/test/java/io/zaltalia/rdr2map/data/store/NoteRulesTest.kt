package io.zaltalia.rdr2map.data.store

import android.os.Looper
import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import io.zaltalia.rdr2map.model.GameData
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.ui.fragment.AddNoteFragment
import io.zaltalia.rdr2map.ui.fragment.EditNoteFragment
import io.zaltalia.rdr2map.utils.AssetsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoteRulesTest {

    private val module = UserModule(GameData(1, "", listOf(), ""),
        MapState(1, mapOf(), mapOf(), mapOf(), mapOf(), false, true, SparseArray(), mapOf(), listOf(), setOf(), mapOf(), mapOf()))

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
        assertEquals(listOf(a), reduce(listOf(a), UserAction.DeleteNote(note("3"))))
    }

    @Test
    fun colourIsSentWithoutAlphaAndPicksItsPin() {
        val fragment = AddNoteFragment()
        assertNull(fragment.getSelectedColorHex())
        fragment.selectedColor = 0xFF3366CC.toInt()
        assertEquals("3366cc", fragment.getSelectedColorHex())
        fragment.selectedColor = 0x800000AB.toInt()
        assertEquals("0000ab", fragment.getSelectedColorHex())

        assertEquals("pins/pin-8e44ad.png", AssetsManager.getNoteIcon(note("1", "8e44ad")))
        assertEquals("pins/pin-668f56.png", AssetsManager.getNoteIcon(note("1", "123456")))
        assertEquals("pins/pin-668f56.png", AssetsManager.getNoteIcon(note("1")))

        // The edit dialog reads a stored colour with or without its '#'.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        for (stored in listOf("8e44ad", "#8e44ad")) {
            val edit = EditNoteFragment.newInstance(note(stored, stored))
            edit.show(activity.supportFragmentManager, stored)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(0xFF8E44AD.toInt(), edit.selectedColor)
        }
    }
}
