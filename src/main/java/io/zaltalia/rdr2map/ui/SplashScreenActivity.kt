/*
 * Gates entry to the map. It checks Google Play services, then loads the game data, the user and,
 * in mode 1, the Nazar cycles before opening `MapActivity`. When `MapManager`, `UserManager` and
 * `StoreProvider` are all initialized, `load` goes straight to the map. Otherwise it zips the
 * three requests, filters the maps, fills `StoreProvider` and reinitializes `MapManager`. A
 * failure shows an error text that reruns `load` when tapped. The load subscription is added to
 * `subscription` and cleared in `onStop`, so every `onStart` issues it again.
 */
package io.zaltalia.rdr2map.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.maps.MapsInitializer

import io.zaltalia.rdr2map.App
import io.zaltalia.rdr2map.AppConfig
import io.zaltalia.rdr2map.backend.UserManager
import io.zaltalia.rdr2map.backend.api.ApiProvider
import io.zaltalia.rdr2map.data.store.MapAction
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.model.MapConfig
import io.zaltalia.rdr2map.model.TagFilters
import io.zaltalia.rdr2map.repository.NazarRepository
import io.zaltalia.rdr2map.ui.base.BaseActivity
import io.zaltalia.rdr2map.utils.Analytics
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.rdr2map.utils.None
import io.zaltalia.rdr2map.utils.Optional
import io.zaltalia.rdr2map.utils.Some
import io.zaltalia.rdr2map.utils.applySchedulers
import io.zaltalia.temtemmap.R

import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.zipWith

import timber.log.Timber

class SplashScreenActivity : BaseActivity() {

    /**
     * Visible while loading and hidden when the error text appears.
     */
    @BindView(R.id.splash_logo) lateinit var logoView: View
    /**
     * Gone until a load fails; the click listener set in `onCreate` makes it a retry button.
     */
    @BindView(R.id.splash_error_view) lateinit var errorView: TextView

    lateinit var userManager: UserManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        ButterKnife.bind(this)

        // If Play services are missing or outdated, only a dialog is shown; setup and loading
        // still continue.
        val errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
        if (errorCode != ConnectionResult.SUCCESS) {
            val dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, 10)
            dialog.show()
        }

        userManager = UserManager.getInstance()

        // Preload the maps
        MapsInitializer.initialize(App.get())

        errorView.setOnClickListener { load() }
    }

    override fun onStart() {
        super.onStart()

        MapsInitializer.initialize(App.get())

        load()

        // A stored token without a logged-in user starts a background fetch, independent of the
        // `load` call above.
        if (!userManager.isLoggedIn && userManager.hasAuthToken()) {
            userManager.fetchUserInBackground()
        }
    }

    override fun onStop() {
        super.onStop()
        // Disposing here drops an unfinished load, so its callbacks cannot change views or open
        // `MapActivity` while stopped.
        subscription.clear()
    }

    private fun load() {
        logoView.visibility = View.VISIBLE
        errorView.visibility = View.GONE

        // A warm start, with all three singletons ready, needs no network work.
        if (MapManager.isInitialized && UserManager.getInstance().isInitialized && StoreProvider.isInitialized()) {
            showMapScreen()
        } else {
            val dataObservable = ApiProvider.getApi().getGameData()

            // Start the user request early
            val userObservable = userManager.initialize().toSingleDefault(Unit)

            // The Nazar cycles are only loaded in mode 1
            val nazarObservable: Single<Optional<TagFilters>> = if (AppConfig.getSettings().mode == 1) {
                NazarRepository.getInstance().getNazarCycles().map { Some(it) }
            } else Single.just(None)


            // `zipWith` emits only after all three sources succeed. If any one fails, the whole
            // chain fails and ends in the error callback below.
            val mapObservable = dataObservable
                    .zipWith(userObservable)
                    .zipWith(nazarObservable)
                    .map { (dataAndUser, nazar) ->
                        val data = dataAndUser.first
                        // The user is read from `userManager` after `initialize` has completed,
                        // because the zipped value is only `Unit`; no user counts as not pro.
                        val user = userManager.user
                        val showPro = user != null && user.isPro

                        // Remove any maps that are not marked for publishing
                        val maps = data.maps.filter { it.enabled == true}

                        // Get the categories for each map config
                        val configMaps = maps.map { map ->
                            // Remove the locations from pro only cats if they dont have pro
                            val groups = map.groups.map { group ->
                                val cats = group.categories.map { cat ->
                                    if (cat.isPro && !showPro) {
                                        // Clear locations - this is a bit cheeky
                                        cat.copy (
                                                locations = emptyList()
                                        )
                                    } else cat
                                }
                                // For a non-pro user, each pro category is kept but holds zero
                                // locations; a pro user gets every category unchanged.
                                group.copy(categories = cats)
                            }
                            map.copy(groups = groups)
                        }

                        // Make sure there are maps available
                        if (configMaps.isEmpty()) throw NoMapsFoundException

                        // Update the maps in the gamedata to filter them
                        data.copy(maps = configMaps) to nazar
                    }
                    .applySchedulers()

            mapObservable.subscribe(
                    { (data, nazar) ->
                        val configs = data.maps.map { map ->
                            MapConfig(map.id, map.title, map.url, map.available, map.enabled, map.workInProgress, map.config)
                        }

                        // Just set the first map as the current one - for now
                        val currentMap = configs[0]
                        // `configs[0]` cannot be out of range, because an empty map list already
                        // threw `NoMapsFoundException`. The store is loaded first, then
                        // `MapManager` is reinitialized with that same first map.
                        StoreProvider.load(data, configs, currentMap.id)
                        MapManager.reinit(currentMap)

                        // Apply the loaded Nazar cycles as tag filters
                        if (AppConfig.getSettings().mode == 1 && nazar != None) {
                            // The `None` check above guarantees `toNullable` returns a value.
                            // Every cycle key is passed as the set of active tags.
                            val cycles = nazar.toNullable()!!.cycles
                            StoreProvider.store.dispatch(
                                    MapAction.SetTagFilters(cycles, cycles.keys))
                        }

                        showMapScreen()
                    },
                    { e ->
                        Timber.d(e)
                        logoView.visibility = View.GONE
                        // Only `NoMapsFoundException` gets its own message; any other error,
                        // network failures included, gets the generic one.
                        if (e is NoMapsFoundException) {
                            errorView.setText(R.string.error_splash_no_maps)
                        } else {
                            errorView.setText(R.string.error_splash_unknown)
                        }
                        // The error stays on screen until tapped, which hides it and reruns
                        // `load`.
                        errorView.visibility = View.VISIBLE
                    }
            ).addTo(subscription)
        }
    }

    private fun showMapScreen() {
        Analytics.setLoginStatus()
        // A shared link that started the app goes on to the map screen
        startActivity(Intent(this@SplashScreenActivity, MapActivity::class.java).setData(intent.data))
        // Finishing removes the splash from the back stack, so Back from the map does not return
        // here.
        finish()
    }

    companion object {
        fun show(activity: Activity) {
            activity.startActivity(newIntent(activity))
        }

        fun newIntent(activity: Activity): Intent {
            val intent = Intent(activity, SplashScreenActivity::class.java)
            // Clearing the task into a new one leaves the splash as the only activity. The
            // caller's intent data is copied so a shared link survives the restart.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = activity.intent.data
            return intent
        }
    }
}
