/*
 * Shows an upgrade offer in a bottom sheet, with an optional message passed through the arguments.
 * The dialog gets a show listener that sets the sheet's peek height. Views are bound in
 * onViewCreated and unbound in onDestroyView, so the bindings follow the view's lifecycle. The
 * button asks the hosting MapActivity to start the purchase flow.
 */
package io.zaltalia.rdr2map.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.utils.px
import io.zaltalia.temtemmap.R

class UpgradeFragment : BottomSheetDialogFragment() {

    /**
     * Holds the ButterKnife binding from onViewCreated until onDestroyView releases it.
     */
    lateinit var unbinder: Unbinder

    @BindView(R.id.upgrade_message) lateinit var messageView: TextView
    @BindView(R.id.upgrade_button) lateinit var upgradeButton: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The listener runs only once the dialog is shown, when the sheet view exists and its
        // behavior can be resized.
        dialog.setOnShowListener(SheetShowListener)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_upgrade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unbinder = ButterKnife.bind(this, view)

        // Needs arguments from newInstance, or the assertion throws; a null or empty message hides
        // the text view, while the button stays visible either way.
        val message = arguments!!.getString(ARG_MESSAGE)
        if (message.isNullOrEmpty()) {
            messageView.visibility = View.GONE
        } else {
            messageView.text = message
        }

        // The host must be a MapActivity, or the click throws on the cast.
        upgradeButton.setOnClickListener {
            (activity as MapActivity).showPurchaseFlow()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder.unbind()
    }

    /**
     * Holds no state, so one instance serves every dialog that uses it.
     */
    private object SheetShowListener : DialogInterface.OnShowListener {
        override fun onShow(di: DialogInterface?) {
            val d = di as BottomSheetDialog
            // Finds the Material bottom sheet container inside the dialog; the assertion throws if
            // it is absent.
            val sheetView: View = d.findViewById(R.id.design_bottom_sheet)!!
            val bottomSheet = BottomSheetBehavior.from(sheetView)
            // size the bottom sheet to 500dp
            bottomSheet.setPeekHeight(500.px)
        }
    }

    companion object {
        const val ARG_MESSAGE = "ARG_MESSAGE"

        fun newInstance(message: String): UpgradeFragment {
            val fragment = UpgradeFragment()
            val args = Bundle()
            args.putString(ARG_MESSAGE, message)
            fragment.arguments = args
            return fragment
        }
    }
}
