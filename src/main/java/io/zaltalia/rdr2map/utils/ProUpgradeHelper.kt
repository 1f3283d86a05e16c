package io.zaltalia.rdr2map.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import io.zaltalia.rdr2map.ui.fragment.UpgradeFragment

object ProUpgradeHelper {

    private const val SUPPORT_EMAIL = "support@mail.example"

    /**
     * Opens the upgrade sheet with the given message; its button starts the purchase flow.
     */
    fun showPromptForProUpgrade(activity: FragmentActivity, message: String) {
        UpgradeFragment.newInstance(message).show(activity.supportFragmentManager, "upgrade_dialog")
    }

    /**
     * Tells a free user about a limit they reached, through the same upgrade sheet.
     */
    fun showFreeLimitMessage(context: Context, message: String) {
        // The context must be a FragmentActivity, or this cast throws.
        showPromptForProUpgrade(context as FragmentActivity, message)
    }

    fun sendSupportEmail(context: Context, subject: String) {
        // ACTION_SENDTO with a mailto: Uri matches only apps that handle email; the chooser lets
        // the user pick one.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", SUPPORT_EMAIL, null))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
        context.startActivity(Intent.createChooser(intent, "Send email"))
    }
}
