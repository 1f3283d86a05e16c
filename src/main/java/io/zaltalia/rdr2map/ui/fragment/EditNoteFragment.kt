/*
 * Edits an existing note through the add-note form. The note arrives serialized in the fragment
 * arguments and is read in onCreate. Its title, description and color fill the inputs once the
 * dialog view exists. Saving sends an update for the same id and coordinates with the current
 * user's token. On success it publishes the returned note to the store, closes the map's info
 * window and dismisses the dialog. Deleting is handed to the hosting MapActivity.
 */
package io.zaltalia.rdr2map.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import io.zaltalia.rdr2map.backend.api.ApiProvider
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserAction
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.utils.applySchedulers
import io.zaltalia.rdr2map.utils.showToast
import io.zaltalia.rdr2map.utils.withLoadingSpinner
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

class EditNoteFragment : AddNoteFragment() {

    /**
     * Set in onCreate from the arguments, so it must not be read before then.
     */
    lateinit var note: Note

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needs arguments built by newInstance; without them the non-null assertion throws, and a
        // value that is not a Note fails the cast.
        note = arguments!!.getSerializable(ARG_NOTE) as Note
    }

    /**
     * The host activity must be a MapActivity, or the cast throws.
     */
    override fun onPressDelete() {
        val activity = activity as MapActivity
        activity.onPressNoteDelete(note)
    }

    override fun onDialogViewCreated(view: View) {
        super.onDialogViewCreated(view)

        // populate form with values
        titleInput.setText(note.title, TextView.BufferType.EDITABLE)
        descriptionInput.setText(note.description, TextView.BufferType.EDITABLE)

        // A null color leaves the picker unchanged; values with or without a leading '#' both
        // parse, e.g. "ff0000" becomes "#ff0000", while an unparseable value makes parseColor
        // throw.
        note.color?.also { colorHex ->
            val color = if (colorHex.startsWith("#")) {
                Color.parseColor(colorHex)
            } else {
                Color.parseColor("#$colorHex")
            }
            colorPickerView.setSelectedColor(color)
        }
    }

    override fun onPressSave() {
        val title = titleInput.text.toString()
        val description = descriptionInput.text.toString()

        // Blank or whitespace-only titles stop the save before any request is made.
        if (title.isBlank()) {
            context?.also { it.showToast("You must add a title") }
            return
        }

        val api = ApiProvider.getApi()
        val token = StoreProvider.store.state.userState.user?.authToken
        // Only title, description and color come from the form; id and coordinates are resent from
        // the original note, and the token is null when no user is logged in.
        val savedNoteSingle = api.updateNote(note.id, title, description, getSelectedColorHex(), note.latitude, note.longitude, token)
                .withLoadingSpinner(context!!, "Saving note...")
                .applySchedulers()
                .subscribe({
                    // dispatch edit event
                    StoreProvider.store.dispatch(UserAction.EditNote(it))
                    // close the open info window
                    val activity = activity as MapActivity
                    activity.closeInfoWindow()
                    // close this dialog
                    dismiss()

                    context?.also { it.showToast("Note updated!") }
                }, { error ->
                    Timber.d(error)
                    context?.also { it.showToast("Error updating note: ${error.message}") }
                })
        // Keeps the request in the subscription container so it is disposed along with it.
        savedNoteSingle.addTo(subscription)
    }

    override fun getTitle() = "Edit Note"

    companion object {
        const val TAG = "add_note_dialog"
        private const val ARG_NOTE = "ARG_NOTE"

        fun newInstance(note: Note): EditNoteFragment {
            val fragment = EditNoteFragment()
            val args = Bundle()
            args.putSerializable(ARG_NOTE, note)
            fragment.arguments = args
            return fragment
        }

        /**
         * Does nothing when no fragment has this tag or the one found is not a DialogFragment.
         */
        fun dismiss(fm: FragmentManager) = (fm.findFragmentByTag(TAG) as? DialogFragment)?.dismiss()
    }
}
