/*
 * Drives the PRO upgrade paths of the map screen under Robolectric. A locked drawer category or
 * the drawer's upgrade button opens the upgrade sheet, and the sheet's purchase ends in a dialog
 * or toast chosen by the billing service's answer. billingAnswers binds TestBilling to the billing
 * bind intent, so every buy request returns one chosen code and nothing is owned. These answers
 * arrive asynchronously, so settle polls the main looper until the expected dialog or toast
 * exists. Other tests cover purchase verification, ads and the rate prompt, each on a map screen
 * opened afresh through TestBackend.
 */
package io.zaltalia.rdr2map

import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.android.vending.billing.IInAppBillingService
import com.vorlonsoft.android.rate.AppRate
import io.zaltalia.rdr2map.backend.UserManager
import io.zaltalia.rdr2map.data.store.MapSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.adapter.CategoryAdapter
import io.zaltalia.rdr2map.ui.fragment.UpgradeFragment
import io.zaltalia.rdr2map.utils.ErrorCodes
import io.zaltalia.rdr2map.utils.MapManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.solovyev.android.checkout.Purchase

@RunWith(RobolectricTestRunner::class)
class ProUpgradeTest {

    /** Runs the main looper until Checkout's background thread has answered. */
    private fun settle(done: () -> Boolean) {
        // Idles before each check so posted results get handled. It runs up to 100 rounds with 20
        // ms sleeps, about two seconds. If done never turns true it returns quietly, and the
        // caller's assertion reports the failure.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /**
     * Gives null when there is no dialog, when it isn't an androidx AlertDialog, or when it has no
     * message view; the settle conditions read null as nothing shown yet.
     */
    private fun message(dialog: Dialog?) = (dialog as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun openSheet(activity: MapActivity, click: View): UpgradeFragment {
        click.performClick()
        // Idling lets the sheet's fragment transaction run so the lookup by tag can find it; the
        // cast throws if no fragment carries that tag.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag("upgrade_dialog") as UpgradeFragment
    }

    @Test
    fun lockedCategoryOpensTheSheetWhosePurchaseEndsInBillingsError() {
        val activity = TestBackend.openMapScreen()
        val list = activity.navigationView.recyclerView
        val adapter = list.adapter as CategoryAdapter
        // Creates and binds the row for adapter position 2 directly, without laying the list out,
        // so its view can be clicked.
        val locked = adapter.createViewHolder(list, adapter.getItemViewType(2)).also { adapter.bindViewHolder(it, 2) }
        assertEquals("Treasures  PRO", (locked as CategoryAdapter.CategoryViewHolder).title.text.toString())
        val sheet = openSheet(activity, locked.itemView)
        assertTrue(sheet.messageView.text.startsWith("This category is only available to PRO users"))

        sheet.upgradeButton.performClick()
        // No billing service is bound in this test, so the purchase ends in the
        // SERVICE_NOT_CONNECTED dialog.
        settle { message(ShadowDialog.getLatestDialog()) != null }
        assertEquals("Couldn't complete Google Play purchase.\n\nError : SERVICE_NOT_CONNECTED", message(ShadowDialog.getLatestDialog()))
        // The screen opened logged out, so user is null and the elvis counts that as not PRO.
        assertFalse(UserManager.getInstance().user?.isPro ?: false)
    }

    @Test
    fun splashClearsTheProCategoriesLocationsForAUserWithoutPro() {
        TestBackend.openMapScreen(loggedIn = true)
        val state = StoreProvider.store.state
        // For this logged-in user without PRO, category 102 arrives with no locations while 101
        // keeps all 3, and location 1004 never gets a marker.
        assertTrue(MapSelectors.getCategory(state, 102).locations.isEmpty())
        assertEquals(3, MapSelectors.getCategory(state, 101).locations.size)
        assertNull(MapManager.instance.markerManager.getLocationMarker(1004))
    }

    /** Google Play's billing service as this test sets it: every purchase answers [buyResponse]; nothing is owned. */
    private class TestBilling(val buyResponse: Int) : IInAppBillingService.Stub() {
        private fun answer(code: Int) = Bundle().apply { putInt("RESPONSE_CODE", code) }
        /**
         * 0 is the billing API's OK code, so billing counts as supported for any version and type.
         */
        override fun isBillingSupported(v: Int, p: String?, t: String?) = 0
        override fun isBillingSupportedExtraParams(v: Int, p: String?, t: String?, b: Bundle?) = 0
        override fun getSkuDetails(v: Int, p: String?, t: String?, b: Bundle?) = answer(0)
        /**
         * All three buy-intent calls answer the same code, whichever one the purchase flow uses.
         * The bundle holds no buy intent, so no purchase screen opens.
         */
        override fun getBuyIntent(v: Int, p: String?, s: String?, t: String?, d: String?) = answer(buyResponse)
        override fun getBuyIntentExtraParams(v: Int, p: String?, s: String?, t: String?, d: String?, b: Bundle?) = answer(buyResponse)
        override fun getBuyIntentToReplaceSkus(v: Int, p: String?, o: List<String>?, s: String?, t: String?, d: String?) = answer(buyResponse)
        /**
         * Empty data and signature lists mean the purchase query finds nothing owned, which ends
         * the already-owned test in its no-purchases message.
         */
        override fun getPurchases(v: Int, p: String?, t: String?, c: String?) = answer(0).apply {
            putStringArrayList("INAPP_PURCHASE_DATA_LIST", arrayListOf())
            putStringArrayList("INAPP_DATA_SIGNATURE_LIST", arrayListOf())
        }
        override fun getPurchaseHistory(v: Int, p: String?, t: String?, c: String?, b: Bundle?) = answer(0)
        override fun consumePurchase(v: Int, p: String?, t: String?) = 0
        override fun stub(v: Int, p: String?, t: String?) = 0
    }

    private fun billingAnswers(buyResponse: Int) {
        // Robolectric's shadow application hands TestBilling's binder, under this component name,
        // to every later bindService call with this action and package.
        val bind = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, ComponentName("com.android.vending", "Billing"), TestBilling(buyResponse))
    }

    @Test
    fun cancelShowsOnlyAToast() {
        billingAnswers(ErrorCodes.userCanceled)
        val activity = TestBackend.openMapScreen()
        openSheet(activity, activity.navigationView.upgradeButton).upgradeButton.performClick()
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun alreadyOwnedLoadsThePurchasesToApplyThem() {
        // itemAlreadyOwned leads to a dialog offering to load the owned purchases. Its positive
        // button loads them, and with nothing owned the second dialog reports none found.
        billingAnswers(ErrorCodes.itemAlreadyOwned)
        val activity = TestBackend.openMapScreen()
        openSheet(activity, activity.navigationView.upgradeButton).upgradeButton.performClick()
        settle { message(ShadowDialog.getLatestDialog())?.startsWith("It looks like") == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { message(ShadowDialog.getLatestDialog())?.startsWith("We didn't find any purchases") == true }
        assertTrue(message(ShadowDialog.getLatestDialog())!!.startsWith("We didn't find any purchases"))
    }

    @Test
    fun refusedVerificationOffersARetry() {
        val activity = TestBackend.openMapScreen(loggedIn = true)
        // Builds a Checkout Purchase through its declared (String, String) constructor, made
        // accessible by reflection, from purchase JSON and a signature string.
        val purchase = Purchase::class.java.getDeclaredConstructor(String::class.java, String::class.java)
                .apply { isAccessible = true }
                .newInstance("""{"productId":"io.zaltalia.temtemmap.pro","orderId":"1","purchaseTime":1,"purchaseState":0,"purchaseToken":"t"}""", "signature")
        activity.upgradeAccount(purchase)
        // TestBackend makes the Rx chains run on this thread, so one idle is enough to run the
        // remaining posted UI work.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Something went wrong while upgrading your account :(", message(dialog))
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        assertFalse(UserManager.getInstance().user!!.isPro)
    }

    @Test
    fun adsAreRequestedWithoutProAndHiddenForPro() {
        val activity = TestBackend.openMapScreen(loggedIn = true)
        val first = activity.adView.lastRequest
        assertNotNull(first)
        assertEquals(View.VISIBLE, activity.adView.visibility)

        activity.onLogin()
        // A further onLogin without PRO makes a new ad request, replacing the first.
        assertNotSame(first, activity.adView.lastRequest)

        // A PRO user, as only this test can make one
        UserManager.getInstance().user = UserManager.getInstance().user!!.copy(isPro = true)
        activity.onLogin()
        assertEquals(View.GONE, activity.adView.visibility)
    }

    @Test
    fun ratePromptShowsFromTheThirdLaunchTwoDaysAfterInstall() {
        // A fresh AppRate for this test's application, and for the next test's
        val singleton = AppRate::class.java.getDeclaredField("singleton").apply { isAccessible = true }
        singleton.set(null, null)
        TestBackend.openMapScreen()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("androidrate_pref_file", 0)
        assertEquals(1, prefs.getInt("androidrate_launch_times", 0))
        // Backdates the install to two days and a minute ago: 2 × 86,400,000 ms plus 60,000 ms is
        // 172,860,000 ms.
        prefs.edit().putLong("androidrate_install_date", System.currentTimeMillis() - 2 * 86400000L - 60000L).apply()

        var activity = TestBackend.openMapScreen()
        // The second launch is past the two days but is only the second launch, so there is no
        // prompt. The third launch meets both conditions.
        assertFalse(AppRate.with(activity).isShowingRateDialog)
        activity = TestBackend.openMapScreen()
        assertTrue(AppRate.with(activity).isShowingRateDialog)
        singleton.set(null, null)
    }
}
