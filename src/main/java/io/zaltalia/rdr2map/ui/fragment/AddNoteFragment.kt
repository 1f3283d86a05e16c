/*
 * Shows a frameless alert dialog for creating a map note at the LatLng given to newInstance.
 * onCreateDialog inflates the content, binds it with ButterKnife and then calls
 * onDialogViewCreated to set up the color picker. Subclasses can override that method, getTitle
 * and the button handlers. Save checks the title, sends the note with the selected map id to the
 * API and, on success, dispatches it to the store before dismissing. Delete hands off to
 * MapActivity.
 */
package io.zaltalia.rdr2map.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.gms.maps.model.LatLng
import com.thebluealliance.spectrum.SpectrumPalette
import io.zaltalia.rdr2map.backend.api.ApiProvider
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserAction
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.base.BaseDialogFragment
import io.zaltalia.rdr2map.utils.Analytics
import io.zaltalia.rdr2map.utils.applySchedulers
import io.zaltalia.rdr2map.utils.showToast
import io.zaltalia.rdr2map.utils.withLoadingSpinner
import io.zaltalia.temtemmap.R
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

open class AddNoteFragment : BaseDialogFragment() {
	companion object {
		const val TAG = "add_note_dialog"

		/**
		 * The position is stored in the arguments Bundle so it survives fragment recreation.
		 * onPressSave reads it back under ARG_POSITION.
		 */
		fun newInstance(position: LatLng): AddNoteFragment = AddNoteFragment().apply {
			arguments = Bundle().apply {
				putParcelable(ARG_POSITION, position)
			}
		}

		private const val ARG_POSITION = "ARG_POSITION"

		/**
		 * Finds only a dialog that was shown under TAG, and does nothing if there is none.
		 */
		fun dismiss(fm: FragmentManager) = (fm.findFragmentByTag(TAG) as? DialogFragment)?.dismiss()
	}

	@BindView(R.id.add_note_title) lateinit var titleInput: EditText
	@BindView(R.id.add_note_description) lateinit var descriptionInput: EditText
	@BindView(R.id.add_note_color_picker) lateinit var colorPickerView: SpectrumPalette

	/**
	 * Stays null until the user taps a color, so getSelectedColorHex returns null even though the
	 * picker shows a default color.
	 */
	var selectedColor: Int? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setStyle(STYLE_NO_FRAME, 0)
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val contentView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_add_note, null, false)

		// Delete and Save get null listeners here and are rewired in the show listener, which
		// replaces the default click-and-dismiss, so a failed title check leaves the dialog open.
		// Cancel keeps the default dismiss.
		val dialog = AlertDialog.Builder(requireActivity(), R.style.AppTheme_Dialog)
			.setTitle(getTitle())
			.setView(contentView)
			.setCancelable(false)
			.setNeutralButton("Cancel", null)
			.setNegativeButton("Delete", null)
			.setPositiveButton("Save", null)
			.create()

		dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

		// getButton only returns the buttons once the dialog is showing, so they are wired here.
		dialog.setOnShowListener {
			val backgroundView = dialog.findViewById<View>(android.R.id.content)
			if (backgroundView != null) {
				backgroundView.background = resources.getDrawable(R.drawable.background)
			}

			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { onPressDelete() }
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { onPressSave() }
		}

        // Binding has to come before onDialogViewCreated, which uses colorPickerView.
        unbinder = ButterKnife.bind(this, contentView)

		onDialogViewCreated(contentView)

		return dialog
	}

	open fun onDialogViewCreated(view: View) {
		colorPickerView.setSelectedColor(requireContext().resources.getColor(R.color.color_picker_default_color))
		colorPickerView.setOnColorSelectedListener {
			selectedColor = it
		}
	}

	open fun onPressDelete() {
		(activity as MapActivity).apply {
			onPressNoteDelete(null)
		}
	}

	open fun onPressSave() {
		val title = titleInput.text.toString()
		val description = descriptionInput.text.toString()

		// A blank title, including one of only whitespace, stops the save with a toast and leaves
		// the dialog open.
		if (title.isBlank()) {
			context?.showToast("You must add a title")
			return
		}

		val position = arguments!!.getParcelable<LatLng>(ARG_POSITION)!!

		val api = ApiProvider.getApi()

		val request = api
			.addNote(
				title,
				description,
				getSelectedColorHex(),
				position.latitude,
				position.longitude,
                StoreProvider.store.state.mapState.selectedMap
			)
			.withLoadingSpinner(requireContext(), "Saving note...")
			.applySchedulers()
			.subscribe({ note ->
				StoreProvider.store.dispatch(UserAction.AddNote(note))
				// The note is dispatched to the store before the dialog is dismissed.
				dismiss()
				context?.showToast("Note added!")
				Analytics.trackAddNote()
			}, {
				Timber.w(it)
				context?.showToast("Error adding note: ${it.message}")
			})

		// The request joins the other disposables held in subscription.
		request.addTo(subscription)
	}

	/**
	 * Masking drops alpha, and %06x zero-pads to lowercase hex. For example, 0xFF3366CC gives
	 * "3366cc" and 0xFF0000FF gives "0000ff".
	 */
	fun getSelectedColorHex(): String? {
		// Color as six hex digits without the alpha channel
		return String.format("%06x", 0xFFFFFF and (selectedColor ?: return null))
	}

	open fun getTitle(): String = "Add Note"
}
