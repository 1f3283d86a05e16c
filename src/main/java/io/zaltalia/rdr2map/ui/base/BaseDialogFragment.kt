package io.zaltalia.rdr2map.ui.base

import androidx.fragment.app.DialogFragment
import butterknife.Unbinder
import io.reactivex.disposables.CompositeDisposable

/**
 * Base for dialogs; subclasses set unbinder when they bind views and add their requests to
 * subscription. Both are released when the dialog's view is destroyed.
 */
abstract class BaseDialogFragment : DialogFragment() {
	var unbinder: Unbinder? = null

	val subscription = CompositeDisposable()

	override fun onDestroyView() {
		super.onDestroyView()
		// clear() disposes the requests but keeps the container usable when the view is created
		// again.
		subscription.clear()
		unbinder?.unbind()
		// Null after unbinding, so a later onDestroyView does not unbind twice.
		unbinder = null
	}
}
