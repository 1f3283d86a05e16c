/*
 * Runs the main map screen. It hosts the map fragment driven by the shared MapManager, plus the
 * drawers, the search box, the sliding info panel, ads and the in-app PRO purchase. Searches,
 * resets and note deletions go through the ApiProvider API, and their results update MapManager
 * visibility or are dispatched to StoreProvider.store. A purchase result travels from the Checkout
 * purchase flow to upgradeAccount, which verifies it on the server, consumes it, logs the user out
 * and restarts through SplashScreenActivity. onCreate needs MapManager and the store to be
 * initialized first, and checkout must be started before its purchase flow is created or used.
 */
package io.zaltalia.rdr2map.ui

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import com.vorlonsoft.android.rate.AppRate
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.zaltalia.rdr2map.App
import io.zaltalia.rdr2map.AppConfig
import io.zaltalia.rdr2map.backend.UserManager
import io.zaltalia.rdr2map.backend.api.ApiProvider
import io.zaltalia.rdr2map.backend.request.VerifyPurchaseRequestBody
import io.zaltalia.rdr2map.data.store.ConfigSelectors
import io.zaltalia.rdr2map.data.store.MapAction
import io.zaltalia.rdr2map.data.store.MapSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserAction
import io.zaltalia.rdr2map.domain.UserInteractor
import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.repository.NazarRepository
import io.zaltalia.rdr2map.ui.base.BaseActivity
import io.zaltalia.rdr2map.ui.fragment.AddNoteFragment
import io.zaltalia.rdr2map.ui.fragment.EditNoteFragment
import io.zaltalia.rdr2map.ui.view.InfoPanel
import io.zaltalia.rdr2map.ui.view.NavigationView
import io.zaltalia.rdr2map.ui.view.SearchBox
import io.zaltalia.rdr2map.ui.view.UserPanelView
import io.zaltalia.rdr2map.utils.Analytics
import io.zaltalia.rdr2map.utils.DeepLinkParser
import io.zaltalia.rdr2map.utils.ErrorCodes
import io.zaltalia.rdr2map.utils.LocationDeepLink
import io.zaltalia.rdr2map.utils.MapDeepLink
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.rdr2map.utils.OtherMapLocationDeepLink
import io.zaltalia.rdr2map.utils.Preferences
import io.zaltalia.rdr2map.utils.ProUpgradeHelper
import io.zaltalia.rdr2map.utils.SimpleSearchListener
import io.zaltalia.rdr2map.utils.applySchedulers
import io.zaltalia.rdr2map.utils.showToast
import io.zaltalia.rdr2map.utils.withLoadingSpinner
import io.zaltalia.temtemmap.R
import io.reactivex.Completable
import io.reactivex.rxkotlin.addTo
import org.solovyev.android.checkout.BillingRequests
import org.solovyev.android.checkout.Checkout
import org.solovyev.android.checkout.Purchase
import org.solovyev.android.checkout.Purchases
import org.solovyev.android.checkout.RequestListener
import retrofit2.HttpException
import timber.log.Timber

class MapActivity : BaseActivity() {

    /**
     * These views are bound by ButterKnife.bind in onCreate, so they are unusable until that call
     * has run.
     */
    @BindView(R.id.drawer_layout) lateinit var drawerLayout: DrawerLayout
    @BindView(R.id.navigation) lateinit var navigationView: NavigationView
    @BindView(R.id.sliding_panel) lateinit var infoPanel: InfoPanel
    @BindView(R.id.sliding_layout) lateinit var slidingPanel: SlidingUpPanelLayout
    @BindView(R.id.searchbox) lateinit var searchBox: SearchBox
    @BindView(R.id.user_panel) lateinit var userPanel: UserPanelView
    @BindView(R.id.ad_view) lateinit var adView: AdView
    @BindView(R.id.map_layers_button) lateinit var layersButton: FloatingActionButton


    // Purchase flow results are delivered through this activity's checkout
    private val checkout = Checkout.forActivity(this, App.get().billing)
    private val prefs: Preferences = Preferences.instance

    /**
     * Assigned only once onCreate passes its initialization check, which is why onStart and onStop
     * test isInitialized before touching it.
     */
    private lateinit var mapManager: MapManager

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If either singleton is missing, the splash screen takes over and onCreate returns before
        // setContentView and binding. No views, map, checkout flow or instance reference are set
        // up in that case.
        if (!MapManager.isInitialized || !StoreProvider.isInitialized()) {
            SplashScreenActivity.show(this)
            return
        }

        setContentView(R.layout.activity_map)
        ButterKnife.bind(this)
        // Published only after binding, so callers of getInstance reach an activity whose views
        // are already bound.
        instance = this

        mapManager = MapManager.instance
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // MapManager is passed as the map-ready callback; the map arrives asynchronously, after
        // onCreate has finished.
        mapFragment.getMapAsync(mapManager)

        // Configure the themed dialog helper, then let it check whether to show
        AppRate.with(this)
            .setThemeResId(R.style.AppTheme_Dialog_WithBackground)
            .setInstallDays(2.toByte())
            .setLaunchTimes(3.toByte())
            .setRemindInterval(2.toByte())
            .setDebug(false)
            .monitor()
        // With these settings the rating prompt may appear once the app is at least 2 days
        // installed and launched 3 times, and it reminds again after 2 days.
        AppRate.showRateDialogIfMeetsConditions(this)

        /**
         * Setup Sliding panel
         */
        slidingPanel.setDragView(infoPanel)
        // Anchoring at 0.4 makes the panel rest at 40% of the layout height. It starts hidden and
        // appears only through showInfoWindow.
        slidingPanel.setAnchorPoint(0.4f)
        slidingPanel.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        // Panel movement needs no extra handling
        slidingPanel.setPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {
            }

            override fun onPanelCollapsed(panel: View) {
            }

            override fun onPanelExpanded(panel: View) {
            }

            override fun onPanelAnchored(panel: View) {
            }

            override fun onPanelHidden(panel: View) {
            }
        })
        // Toggles between the two open heights: anchored goes to expanded, and any other state
        // (expanded, collapsed, hidden) goes to anchored.
        val panelViewClickListener = View.OnClickListener {
            if (slidingPanel.panelState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                slidingPanel.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            } else {
                slidingPanel.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
            }
        }
        // The same listener is set on the child views too, so taps on the icon, category or title
        // toggle the panel like a tap on its background.
        infoPanel.setOnClickListener(panelViewClickListener)
        infoPanel.iconView.setOnClickListener(panelViewClickListener)
        infoPanel.categoryView.setOnClickListener(panelViewClickListener)
        infoPanel.titleView.setOnClickListener(panelViewClickListener)

        /**
         * Setup Searchbox
         */
        searchBox.setMenuListener(object : SearchBox.MenuListener {
            override fun onMenuClick() {
                drawerLayout.openDrawer(Gravity.LEFT)
            }

            override fun onRightMenuClick() {
                drawerLayout.openDrawer(Gravity.RIGHT)
            }
        })
        searchBox.setSearchListener(object : SimpleSearchListener() {
            // Holds the category ids that were visible before the first successful search, or null
            // when no search filter is active. onSearchCleared restores them.
            private var visibleCategoryIds: Set<Int>? = null

            override fun onSearch(query: String) {
                // The indeterminate progress dialog is dismissed in both the success and the error
                // callback.
                val dialog = ProgressDialog.show(this@MapActivity, "",
                        getString(R.string.progress_search_title), true)

                // Results are copied into an ArrayList for MapManager. The subscription joins the
                // activity's shared disposables.
                val disposable = ApiProvider.getApi().search(query)
                        .map { results -> ArrayList<Location>(results) }
                        .applySchedulers()
                        .subscribe({ locations ->
                            dialog.dismiss()

                            // The camera moves to the results drawn on this map. A result with
                            // none drawn, empty or only locations this user can't see (a locked
                            // PRO category's), leaves the map untouched and shows only a toast.
                            if (!mapManager.zoomToFit(locations)) {
                                this@MapActivity.showToast(getString(R.string.progress_toast_no_results))
                            } else {
                                // Records which categories were visible, then hides every current
                                // category, so that only the search results stay on the map.
                                val ids = mutableSetOf<Int>()
                                val currentCategories = MapSelectors.getCurrentCategories(StoreProvider.store.state)
                                currentCategories.forEach { category ->
                                    if (category.isVisible) {
                                        ids.add(category.id)
                                    }
                                    mapManager.setCategoryVisible(category, false)
                                }

                                // Result locations are shown individually even though their
                                // categories are now hidden. The drawer is refreshed to reflect
                                // the changed visibility.
                                mapManager.setLocationsVisible(locations, true)
                                navigationView.refresh()

                                // Only a single result opens the info panel. If that location has
                                // no marker, the panel stays closed.
                                if (locations.size == 1) {
                                    val location = locations[0]
                                    val marker = mapManager.markerManager.getLocationMarker(location.id)
                                    marker?.let {
                                        showInfoWindow(marker)
                                    }
                                }

                                // Put all IDs into visibleCategoryIds, unless an earlier search's
                                // results still show and its saved ids are kept
                                visibleCategoryIds = visibleCategoryIds ?: ids
                            }
                        }, { error ->
                            dialog.dismiss()

                            // A 404 from the search endpoint means nothing matched and gets a long
                            // toast. Any other error is logged and reported as a loading failure.
                            if (error is HttpException && error.code() == 404) {
                                this@MapActivity.showToast(getString(R.string.error_no_results), Toast.LENGTH_LONG)
                            } else {
                                Timber.w(error)
                                this@MapActivity.showToast(getString(R.string.error_loading_data))
                            }
                        })
                disposable.addTo(subscription)
            }

            // Does nothing unless a search saved ids. Example: categories 3 and 7 are visible, and
            // two searches in a row both keep {3, 7}; clearing shows 3 and 7 again and resets the
            // saved set to null.
            override fun onSearchCleared() {
                visibleCategoryIds?.let {
                    mapManager.setCategoriesVisible(it, true)
                    navigationView.refresh()
                    visibleCategoryIds = null
                }
            }
        })
        // Maps whose id is above 8 tint the search and clear icons with the search icon colour.
        if (AppConfig.AppSettings.getInstance().mapId > 8) {
            searchBox.searchIcon.setColorFilter(resources.getColor(R.color.search_icon_color))
            searchBox.clearIcon.setColorFilter(resources.getColor(R.color.search_icon_color))
        }

        userPanel.setAddNoteClickListener(View.OnClickListener {
            // UserInteractor decides whether another note is allowed. Otherwise the PRO prompt is
            // shown and no marker is added.
            if (UserInteractor.canAddMoreNotes()) {
                drawerLayout.closeDrawers()
                mapManager.addNewNoteMarker()
            } else {
                ProUpgradeHelper.showPromptForProUpgrade(this, "Free users can only save 5 notes. Upgrade your account to PRO to add unlimited notes!")
            }
        })

        // Ads are set up again after login through onLogin, so a PRO user's ad view is hidden
        // then.
        setupAds()

        // Prepare purchases
        checkout.start()
        // The flow is created once here, after checkout.start. showPurchaseFlow reuses it through
        // checkout.purchaseFlow, and its results arrive via onActivityResult.
        checkout.createPurchaseFlow(object : RequestListener<Purchase> {
            override fun onSuccess(result: Purchase) {
                // A successful purchase goes straight to upgradeAccount, which verifies it with
                // the server.
                Timber.d("Purchase successful: " + result.orderId)
                Timber.d("Purchase signature: " + result.signature)
                Timber.d("Purchase data: " + result.data)
                upgradeAccount(result)
            }

            override fun onError(response: Int, e: Exception) {
                Timber.w(e, "Error completing purchase: " + ErrorCodes.getName(response))

                // The Play Store reports the item as already owned. The user may then look up
                // their owned purchases and apply the existing one to the account.
                if (response == ErrorCodes.itemAlreadyOwned) {
                    Timber.e(e, "Error creating purchase flow: " + ErrorCodes.getName(response))
                    // User already owns this item, offer to apply the existing purchase to the account
                    AlertDialog.Builder(this@MapActivity)
                            .setTitle("Item Already Owned")
                            .setMessage("It looks like you've already purchased PRO, but the upgrade might not have been applied to your account yet.  Would you like to apply the upgrade to your account now?")
                            .setPositiveButton("Upgrade", { _, _ ->
                                val dialog = ProgressDialog.show(this@MapActivity, "Loading purchases...", null, true)

                                // whenReady defers the query until billing is connected. The
                                // progress dialog is dismissed in both outcomes.
                                checkout.whenReady(object : Checkout.EmptyListener() {
                                    override fun onReady(requests: BillingRequests) {
                                        requests.getAllPurchases("inapp", object : RequestListener<Purchases> {
                                            override fun onSuccess(result: Purchases) {
                                                // Only purchases of the PRO SKU count, and the first
                                                // match is the one applied.
                                                val filtered = result.list.filter { it.sku == PRO_UPGRADE_SKU }

                                                dialog.dismiss()

                                                if (filtered.isNotEmpty()) {
                                                    upgradeAccount(filtered.first())
                                                } else {
                                                    // No purchases found
                                                    AlertDialog.Builder(this@MapActivity)
                                                            .setTitle("Something went wrong")
                                                            .setMessage("We didn't find any purchases on your account - which is very strange :/ Please email support@mail.example and we'll get you sorted ASAP!")
                                                            .setPositiveButton("Send Email", { _, _ ->
                                                                ProUpgradeHelper.sendSupportEmail(this@MapActivity, "Android PRO Upgrade Issue")
                                                            })
                                                            .show()
                                                }
                                            }

                                            override fun onError(response: Int, e: Exception) {
                                                Timber.e(e, "Couldn't load purchases: " + response)
                                                dialog.dismiss()

                                                AlertDialog.Builder(this@MapActivity)
                                                        .setTitle("Something went wrong")
                                                        .setMessage("We couldn't load your Play Store account purchases - which is very strange :/ Please email support@mail.example and we'll get you sorted ASAP!")
                                                        .setPositiveButton("Send Email", { _, _ ->
                                                            ProUpgradeHelper.sendSupportEmail(this@MapActivity, "Android PRO Upgrade Issue")
                                                        })
                                                        .show()
                                            }
                                        })
                                    }
                                })
                            }).setNegativeButton("Not now", null).show()
                } else if (response == ErrorCodes.userCanceled) {
                    // Cancelling shows only a toast; no dialog appears and nothing is logged.
                    this@MapActivity.showToast("Purchase cancelled")
                } else {
                    // Any other billing error shows its error-code name in a dialog.
                    Timber.e(e, "Error creating purchase flow: " + ErrorCodes.getName(response))
                    AlertDialog.Builder(this@MapActivity)
                            .setTitle("Error")
                            .setMessage("Couldn't complete Google Play purchase.\n\nError : " + ErrorCodes.getName(response))
                            .setPositiveButton("Ok", null)
                            .show()
                }
            }
        })

        // On map 1 the button alternates between two icons. Example: the first tap sets index 1
        // and shows the filled icon, and the second tap sets 2 % 2 = 0 and shows the outline
        // again.
        if (AppConfig.AppSettings.getInstance().mapId == 1) {
            val layers = intArrayOf(R.drawable.ic_layers_outline_black_24dp, R.drawable.ic_layers_filled_black_24dp)
            var index = 0
            layersButton.setImageResource(layers[index])
            layersButton.visibility = View.VISIBLE
            layersButton.setOnClickListener(View.OnClickListener {
                // The tile layer switches on every tap, and the icon then follows it.
                mapManager.switchTileLayer()

                if (AppConfig.AppSettings.getInstance().mapId == 1) {
                    // Increment counter so that a different icon is used
                    index++
                    layersButton.setImageResource(layers[index % layers.size])
                }
            })
        }
        // On map 10 the icon stays fixed. The toast names the tileset that switchTileLayer
        // returned.
        if (AppConfig.AppSettings.getInstance().mapId == 10) {
            layersButton.setImageResource(R.drawable.ic_layers_outline_black_24dp)
            layersButton.visibility = View.VISIBLE
            layersButton.setOnClickListener(View.OnClickListener {
                val tileset = mapManager.switchTileLayer()
                this@MapActivity.showToast(tileset.name + " map activated!")
            })
        }

        // A shared link opens its map and focuses its location once that map is shown (setMap).
        // The map comes after onCreate; markers held before then are an earlier screen's.
        mapManager.setActivity(this)
        // No intent data means no link. The location id is stored before selectMap, so it is
        // already pending when the newly selected map is shown. A LocationDeepLink only sets the
        // id for the current map.
        when (val link = intent.data?.let { DeepLinkParser().parseLink(it) }) {
            is LocationDeepLink -> mapManager.pendingLocationId = link.locationId
            is OtherMapLocationDeepLink -> {
                mapManager.pendingLocationId = link.locationId
                selectMap(link.mapId)
            }
            is MapDeepLink -> selectMap(link.mapId)
        }
    }

    override fun onStart() {
        super.onStart()
        // onCreate may have returned early to the splash screen, leaving mapManager unassigned.
        if (this::mapManager.isInitialized) {
            mapManager.setActivity(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (this::mapManager.isInitialized) {
            mapManager.onStop()
        }
    }

    override fun onDestroy() {
        checkout.stop()
        // Cleared only when it still points here, so an older activity destroyed later does not
        // wipe a newer one's reference.
        if (instance === this) instance = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding lets Checkout finish a purchase started by showPurchaseFlow and call the
        // purchase flow listener.
        checkout.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back closes any open drawer first and leaves the screen only when both are closed.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT) || drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    fun openRightMenu() = drawerLayout.openDrawer(Gravity.RIGHT)

    fun closeDrawers() = drawerLayout.closeDrawers()

    fun showInfoWindow(marker: Marker) {
        infoPanel.setMarker(marker)
        // Every marker or polygon selection opens the panel at its anchor height.
        slidingPanel.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
    }

    fun showInfoWindow(polygon: Polygon) {
        infoPanel.setPolygon(polygon)
        slidingPanel.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
    }

    fun closeInfoWindow() {
        // Collapses rather than hides the panel, leaving its header visible.
        slidingPanel.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    /**
     * Re-evaluates the user's PRO status so the ad view is hidden or loaded for the logged-in
     * account.
     */
    fun onLogin() = setupAds()

    fun refreshProgressTracker() = userPanel.refreshProgressTracker()

    fun refreshCategories() = navigationView.refresh()

    /**
     * The purchase request waits until billing is connected. The outcome arrives in the flow
     * listener set up in onCreate.
     */
    fun showPurchaseFlow() {
        checkout.whenReady(object : Checkout.EmptyListener() {
            override fun onReady(requests: BillingRequests) {
                requests.purchase("inapp", PRO_UPGRADE_SKU, null, checkout.purchaseFlow)
            }
        })
    }

    /**
     * Opens the upgrade sheet for a locked PRO category.
     */
    fun showProUpgradeModal() {
        ProUpgradeHelper.showPromptForProUpgrade(this, "This category is only available to PRO users. Upgrade your account to PRO to unlock it!")
    }

    /**
     * The heatmaps live on the web app: the current map's page opens in the browser.
     */
    fun openAnimalHeatmaps() {
        // Opens the current map config's url in any app that handles ACTION_VIEW.
        val url = ConfigSelectors.getCurrentMapConfig(StoreProvider.store.state).url
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Loads the Nazar cycles again, after their saved data was cleared, and applies them as tag
     * filters.
     */
    fun refreshMap() {
        // The cycles map is dispatched with all of its keys as the active filters, then the drawer
        // is refreshed.
        NazarRepository.getInstance().getNazarCycles()
                .applySchedulers()
                .subscribe({ nazar ->
                    StoreProvider.store.dispatch(MapAction.SetTagFilters(nazar.cycles, nazar.cycles.keys))
                    navigationView.refresh()
                }, { error ->
                    Timber.w(error)
                    this@MapActivity.showToast(getString(R.string.error_loading_data))
                })
                .addTo(subscription)
    }

    fun selectMap(mapId: Int) {
        navigationView.selectMap(mapId)
    }

    fun resetFoundLocations(tagId: Int) {
        // The reset is scoped to the current map id and the given tag, with the tag sent as a
        // string and the middle argument left null.
        ApiProvider.getApi().resetLocations(AppConfig.AppSettings.getInstance().mapId, null, tagId.toString())
                // Locations with this tag, to be unmarked in the store
                .toSingle { MapSelectors.getLocationsByTag(StoreProvider.store.state, tagId) }
                .withLoadingSpinner(this, "Resetting progress...")
                .applySchedulers()
                .subscribe({ locations ->
                    // Tell the store to update the progress
                    // The local store changes only after a successful server reset. On failure,
                    // local progress is left as it was.
                    StoreProvider.store.dispatch(UserAction.UnmarkLocationsFound(locations))

                    this@MapActivity.showToast("Progress reset!")
                }, { error ->
                    Timber.w(error)
                    // The error's message is shown to the user as well as logged.
                    this@MapActivity.showToast("Error resetting progress: ${error.message}")
                })
                .addTo(subscription)
    }

    fun upgradeAccount(purchase: Purchase) {
        // Verification is retried once, so at most two attempts are made. Consumption begins only
        // after verification succeeds.
        ApiProvider.getApi().verifyPurchase(VerifyPurchaseRequestBody(purchase.signature, purchase.data))
                .retry(1) // Let it retry once automatically
                .applySchedulers()
                .andThen(Completable.create { emitter ->
                    checkout.whenReady(object : Checkout.EmptyListener() {
                        override fun onReady(requests: BillingRequests) {
                            requests.consume(purchase.token, object : RequestListener<Any> {
                                override fun onSuccess(result: Any) {
                                    emitter.onComplete()
                                    Timber.i("Purchase consumed: " + result)
                                }

                                override fun onError(response: Int, e: Exception) {
                                    Timber.e(e, "Error consuming purchase: " + purchase.orderId)
                                    // A failed consume still completes, so an account verified by
                                    // the server is upgraded regardless.
                                    emitter.onComplete()
                                }
                            })
                        }
                    })
                }).withLoadingSpinner(this, "Upgrading account...")
                .subscribe({
                    // Reached only after verification and the consume attempt have both finished.
                    Timber.i("Account upgraded: " + UserManager.getInstance().user?.id)

                    // Reset the user session, then restart
                    UserManager.getInstance().logoutWithoutDeinitializing()
                    this@MapActivity.showToast("Upgrade to pro successful! Restarting...")
                    SplashScreenActivity.show(this@MapActivity)
                }, { error ->
                    Timber.w(error)
                    // The dialog cannot be dismissed; Retry runs the whole verify-and-consume
                    // chain again with the same purchase.
                    AlertDialog.Builder(this)
                            .setTitle("Error")
                            .setMessage("Something went wrong while upgrading your account :(").setCancelable(false)
                            .setPositiveButton("Retry", { _, _ -> upgradeAccount(purchase) })
                            .show()
                })
                .addTo(subscription)
    }

    /**
     * Consumes the first owned in-app purchase of any SKU, with no UI. Results are only logged.
     */
    private fun attemptToConsumePurchase() {
        checkout.whenReady(object : Checkout.EmptyListener() {
            override fun onReady(requests: BillingRequests) {
                requests.getAllPurchases("inapp", object : RequestListener<Purchases> {
                    override fun onSuccess(result: Purchases) {
                        // Consume the first owned purchase, if there is one
                        if (result.list.isNotEmpty()) {
                            // Only the first purchase in the list is consumed, even when several
                            // are owned.
                            requests.consume(result.list[0].token, object : RequestListener<Any> {
                                override fun onSuccess(result: Any) {
                                    Timber.d("onSuccess: " + result)
                                }

                                override fun onError(response: Int, e: Exception) {
                                    Timber.e(e, "Couldn't consume purchase: $response")
                                }
                            })
                        }
                    }

                    override fun onError(response: Int, e: Exception) {
                        Timber.e(e, "Couldn't load purchases: $response")
                    }
                })
            }
        })
    }

    /**
     * A null note stands for a new note not yet saved. Deleting it just closes the add screen and
     * removes its temporary marker, with no server call.
     */
    fun onPressNoteDelete(note: Note?) {
        if (note != null) {
            // The store, info panel and edit screen change only after the server confirms the
            // deletion. On error the failure is only logged and the edit screen stays open.
            ApiProvider.getApi().deleteNote(note.id)
                    .withLoadingSpinner(this)
                    .applySchedulers()
                    .subscribe({
                        // Delete the note
                        StoreProvider.store.dispatch(UserAction.DeleteNote(note))
                        closeInfoWindow()
                        Analytics.trackDeleteNote()
                        EditNoteFragment.dismiss(supportFragmentManager)

                        this@MapActivity.showToast("Note deleted!")
                    }, {
                        Timber.w(it)
                    })
                    .addTo(subscription)
        } else {
            AddNoteFragment.dismiss(supportFragmentManager)
            mapManager.removeNewNoteMarker()
        }
    }

    fun showEditNoteScreen(note: Note) {
        // Shown under EditNoteFragment.TAG, the tag EditNoteFragment.dismiss uses to find it.
        val fragment = EditNoteFragment.newInstance(note)
        fragment.show(supportFragmentManager, EditNoteFragment.TAG)
    }

    private fun setupAds() {
        val user = UserManager.getInstance().user
        // A missing user counts as not PRO and gets an ad. For a PRO user the ad view is hidden
        // and no request is made.
        if (user != null && user.isPro) {
            adView.visibility = View.GONE
        } else {
            val request = AdRequest.Builder().build()
            adView.loadAd(request)
        }
    }

    companion object {
        /**
         * The same SKU is used to start purchases and to pick the matching owned purchase when the
         * item is already owned.
         */
        private const val PRO_UPGRADE_SKU = "io.zaltalia.temtemmap.pro"

        // The map screen that is currently created, for callers that hold no reference to it.
        private var instance: MapActivity? = null

        /**
         * Returns null when no map screen has finished onCreate or after it has been destroyed.
         */
        fun getInstance(): MapActivity? = instance
    }

}
