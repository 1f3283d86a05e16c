/*
 * Builds the user side panel of the map screen: a login form when signed out, and when signed in a
 * list of tracked categories with found-location counts plus buttons for notes, found locations,
 * the website and more maps. Buttons either open a browser or dispatch actions to the shared Redux
 * store, and the panel redraws itself from four store subscriptions, each filtered to the part of
 * the state it shows. Logging in goes through UserManager, then stores the user, resets the map
 * and adds the user's note markers; a long press on the title runs the matching logout steps. The
 * view must live in a MapActivity, whose subscription holds every store subscription made here.
 */
package io.zaltalia.rdr2map.ui.view

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import io.zaltalia.rdr2map.AppConfig
import io.zaltalia.rdr2map.backend.UserManager
import io.zaltalia.rdr2map.data.store.AppState
import io.zaltalia.rdr2map.data.store.MapAction
import io.zaltalia.rdr2map.data.store.MapSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserAction
import io.zaltalia.rdr2map.data.store.UserSelectors
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.SplashScreenActivity
import io.zaltalia.rdr2map.ui.adapter.CategoryItem
import io.zaltalia.rdr2map.ui.adapter.CategoryProgressAdapter
import io.zaltalia.rdr2map.ui.adapter.InfoItem
import io.zaltalia.rdr2map.utils.Analytics
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.rdr2map.utils.applySchedulers
import io.zaltalia.rdr2map.utils.hideKeyboard
import io.zaltalia.rdr2map.utils.showToast
import io.zaltalia.temtemmap.R
import io.reactivex.functions.BiPredicate
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign
import redux.asObservable
import retrofit2.HttpException
import timber.log.Timber

/**
 * Everything is wired in init, so a constructed panel is already bound, subscribed and showing the
 * current state.
 */
class UserPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.user_panel_title)
    lateinit var titleView: TextView

    @BindView(R.id.user_panel_title_pro)
    lateinit var proTitleView: TextView

    @BindView(R.id.user_panel_recycler)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.user_panel_button_show_notes)
    lateinit var showNotesButton: TextView

    @BindView(R.id.user_panel_button_account)
    lateinit var accountButton: TextView

    @BindView(R.id.user_panel_button_more_maps)
    lateinit var moreMapsButton: TextView

    @BindView(R.id.user_panel_logged_out_view)
    lateinit var loggedOutView: View

    @BindView(R.id.user_panel_logged_in_view)
    lateinit var loggedInView: View

    @BindView(R.id.user_panel_email_input)
    lateinit var emailInput: EditText

    @BindView(R.id.user_panel_password_input)
    lateinit var passwordInput: EditText

    @BindView(R.id.user_panel_button_login)
    lateinit var loginButton: View

    @BindView(R.id.user_panel_button_register)
    lateinit var registerButton: View

    @BindView(R.id.user_panel_button_toggle_found_locations)
    lateinit var toggleFoundLocationsButton: TextView

    @BindView(R.id.user_panel_button_visit_website)
    lateinit var visitWebsiteButton: TextView

    @BindView(R.id.user_panel_button_add_note)
    lateinit var addNoteButton: View

    @BindView(R.id.user_panel_notes_enabled_switch)
    lateinit var notesEnabledSwitch: SwitchCompat

    /**
     * Inflate must come before bind so ButterKnife can find the views, and bind before any
     * listener or adapter touches a lateinit field.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_user_panel, this)
        ButterKnife.bind(this)

        registerButton.setOnClickListener(RegisterClickListener)

        // The adapter is created once here; renderProgress reaches it by casting
        // recyclerView.adapter back to CategoryProgressAdapter, so that cast depends on this
        // adapter staying in place.
        val adapter = CategoryProgressAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        loginButton.setOnClickListener { view ->
            view.hideKeyboard()
            // The dialog is indeterminate with an empty title, and both result paths dismiss it
            // first.
            val progress = ProgressDialog.show(context, "", "Logging in...", true)

            val email = emailInput.text.toString()
            val password = passwordInput.text.toString()

            UserManager.getInstance().login(email, password)
                .applySchedulers()
                .subscribe({
                    progress.dismiss()
                    // The user is stored before the note selector below reads the store, so the
                    // notes it returns belong to the newly logged-in user and the selected map.
                    StoreProvider.store.dispatch(UserAction.SetUser(it))

                    Analytics.setLoginStatus()

                    // The map is reset first, then markers are added for the notes the store now
                    // holds.
                    MapManager.instance.reset()

                    val notes = UserSelectors.getNotesForMap(StoreProvider.store.state)
                    MapManager.instance.addNoteMarkers(notes)

                    (context as? MapActivity)?.onLogin()

                    // Pro accounts on this app type go back through the splash screen
                    if (AppConfig.getSettings().appType == 1 && it.isPro) {
                        UserManager.getInstance().logoutWithoutDeinitializing()
                        SplashScreenActivity.show(context as Activity)
                    }
                }, {
                    progress.dismiss()
                    Timber.w(it)
                    // Both 401 and 403 count as rejected credentials; any other HTTP status is
                    // shown with its code, so a 500 gives "Couldn't log in: 500", and errors that
                    // are not HTTP errors get the generic toast.
                    if (it is HttpException
                        && (it.code() == 401 || it.code() == 403)
                    ) {
                        context.showToast("Incorrect login details")
                    } else if (it is HttpException) {
                        context.showToast("Couldn't log in: ${it.code()}")
                    } else {
                        context.showToast("Couldn't log in :(")
                    }
                })
        }

        showNotesButton.setOnClickListener(ShowNotesClickListener)
        toggleFoundLocationsButton.setOnClickListener(ToggleFoundLocationsClickListener)
        visitWebsiteButton.setOnClickListener(VisitWebsiteClickListener(context))
        moreMapsButton.setOnClickListener(MoreMapsClickListener(context))

        // The keyboard's Go key on the password field runs the same login as the button; returning
        // false leaves the event unconsumed, so the editor's default handling still runs.
        passwordInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                loginButton.performClick()
            }
            false
        }

        titleView.setOnLongClickListener(TitleLongClickListener(context))

        // Fills the category list synchronously from the current state before any subscription
        // emits.
        renderProgress(StoreProvider.store.state)

        (context as MapActivity).subscription += StoreProvider.store.asObservable()
            .startWith(StoreProvider.store.state)
            .distinctUntilChanged(ProFilter)
            .subscribe({
                renderLoginState(it)
                renderProgress(it)

                // Comparing with true also covers a null user, which hides the PRO title.
                if (it.userState.user?.isPro == true) {
                    proTitleView.visibility = View.VISIBLE
                } else {
                    proTitleView.visibility = View.GONE
                }

            }, ProErrorHandler)

        // context is smart-cast to MapActivity by the cast above, so every subscription joins its
        // subscription and shares its lifetime. This one has no filter and runs on every store
        // change, reading the store's current state rather than the emitted one; alpha 1 marks a
        // layer as shown, 0.3 as hidden.
        context.subscription += StoreProvider.store.asObservable()
            .startWith(StoreProvider.store.state)
            .subscribe({
                showNotesButton.alpha = if (StoreProvider.store.state.mapState.isShowingNotes) { 1f } else { 0.3f }
                toggleFoundLocationsButton.alpha = if (StoreProvider.store.state.mapState.isShowingFoundLocations) { 1f } else { 0.3f }
            }, AlphaErrorHandler)

        context.subscription += StoreProvider.store.asObservable()
            .startWith(StoreProvider.store.state)
            .distinctUntilChanged(NotesFilter)
            .subscribe({
                val notes = UserSelectors.getNotesForMap(it)
                // The number inserted into the string is the count of notes for the selected map.
                showNotesButton.text = context.getString(R.string.user_panel_button_show_notes, notes.size)
            }, NotesCountErrorHandler)

        // There is no startWith here: the first list comes from the direct renderProgress call and
        // the first PRO emission, so this subscription only reacts to later user-state or map
        // changes.
        context.subscription += StoreProvider.store.asObservable()
            .distinctUntilChanged(LoginFilter)
            .subscribe({
                renderProgress(it)
            }, LoginErrorHandler)
    }

    /**
     * Visibility follows UserManager.isLoggedIn; the passed state is not read.
     */
    private fun renderLoginState(state: AppState) {
        if (UserManager.getInstance().isLoggedIn) {
            loggedInView.visibility = View.VISIBLE
            loggedOutView.visibility = View.GONE
        } else {
            loggedInView.visibility = View.GONE
            loggedOutView.visibility = View.VISIBLE
        }
    }

    /**
     * Builds one row for each tracked category that resolves to a panel category, each with its
     * count of found locations, then the trailing InfoItem.
     */
    private fun renderProgress(state: AppState) {
        val foundLocations = UserSelectors.getFoundLocationsForMap(state)

        // Tracked category IDs that MapSelectors cannot resolve give null and are dropped.
        val categories = state.userState.trackedCategories
            .map { MapSelectors.getCategoryForPanel(state, it) }
            .filterNotNull()

        // Keyed by the location's nullable categoryId. Example: found IDs 5, 7 and 9, where 5 and
        // 7 are in category 2 and 9 is missing from locationEntities, give {2: 2}, and 9 is
        // skipped.
        val locationCountForCategory = LinkedHashMap<Int?, Int>()
        val locations = state.mapState.locationEntities

        foundLocations.forEach { locationId ->
            val location = locations.get(locationId)
            if(location!=null) {
                val categoryId = location.categoryId
                locationCountForCategory[location.categoryId] =
                    locationCountForCategory.getOrElse(categoryId) { 0 } + 1
            }
        }

        // mapId comes from the store's current state, not from the state argument; categories with
        // no found locations get a count of 0.
        val mapId = StoreProvider.store.state.mapState.selectedMap
        val items = categories.map {
            CategoryItem(mapId,it,locationCountForCategory[it.id] ?: 0)
        }
        // InfoItem is always appended as the last item, after every category row.
        val allItems = items + listOf(InfoItem)

        (recyclerView.adapter as CategoryProgressAdapter).submitList(allItems)

        // The total uses every found location ID, including any that had no entity and were
        // skipped in the counts above.
        toggleFoundLocationsButton.text =
            context.getString(R.string.user_panel_button_toggle_found_locations, foundLocations.size)
    }

    /**
     * Rebinds every row using the list already submitted, without building a new one.
     */
    fun refreshProgressTracker() {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * The host supplies the add-note action; the panel sets no listener of its own on that button.
     */
    fun setAddNoteClickListener(listener: OnClickListener) {
        addNoteButton.setOnClickListener(listener)
    }
}

private fun openInBrowser(context: Context, url: String) {
    // Starts an ACTION_VIEW intent for the parsed URL from the given context.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * Registration happens on the website, so the button opens its registration page.
 */
private object RegisterClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        openInBrowser(view.context, AppConfig.instance.getRegistrationUrl())
    }
}

private class VisitWebsiteClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(view: View) {
        // Opens the game's page from AppConfig using the context captured at construction.
        openInBrowser(context, AppConfig.instance.gameUrl)
    }
}

/**
 * Opens the front page of the website the game's page belongs to, which lists the other maps.
 */
private class MoreMapsClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(view: View) {
        val gameUri = Uri.parse(AppConfig.instance.gameUrl)
        openInBrowser(context, "${gameUri.scheme}://${gameUri.authority}/")
    }
}

private object ShowNotesClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        // Flips the store's notes flag; the unfiltered alpha subscription then dims or restores
        // the button.
        val showing = StoreProvider.store.state.mapState.isShowingNotes
        StoreProvider.store.dispatch(MapAction.SetNotesVisible(!showing))
    }
}

private object ToggleFoundLocationsClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        // Flips the found-locations flag in the same way, and the alpha subscription redraws the
        // button.
        val showing = StoreProvider.store.state.mapState.isShowingFoundLocations
        StoreProvider.store.dispatch(MapAction.SetFoundLocationsVisible(!showing))
    }
}

/**
 * A long press on the title logs the user out (UserManager.logout, which nothing else calls), the
 * login path in reverse.
 */
private class TitleLongClickListener(private val context: Context) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        // Returns false while logged out, so the long press stays unconsumed; otherwise it clears
        // the store's user with null, resets the map and notifies MapActivity through the same
        // onLogin call a login uses.
        if (!UserManager.getInstance().isLoggedIn) return false
        UserManager.getInstance().logout()
        StoreProvider.store.dispatch(UserAction.SetUser(null))
        Analytics.setLoginStatus()
        MapManager.instance.reset()
        (context as? MapActivity)?.onLogin()
        return true
    }
}

/**
 * Lets a state through when the user's PRO status changes, which logging in or out also does.
 */
private object ProFilter : BiPredicate<AppState, AppState> {
    /**
     * Returning true marks the pair as equal, so distinctUntilChanged drops the new state. A
     * missing user compares as null, so going from logged out to a non-PRO user (null versus
     * false) still emits.
     */
    override fun test(previous: AppState, current: AppState): Boolean {
        return previous.userState.user?.isPro == current.userState.user?.isPro
    }
}

/**
 * Lets a state through when the notes or the selected map change.
 */
private object NotesFilter : BiPredicate<AppState, AppState> {
    override fun test(previous: AppState, current: AppState): Boolean {
        // Uses equals on the notes value, so a new but equal notes value is dropped.
        return previous.userState.notes == current.userState.notes &&
            previous.mapState.selectedMap == current.mapState.selectedMap
    }
}

/**
 * Lets a state through when the signed-in user's state (login, found locations, tracked
 * categories) or the selected map changes.
 */
private object LoginFilter : BiPredicate<AppState, AppState> {
    override fun test(previous: AppState, current: AppState): Boolean {
        // Compares the whole userState with ==, so a change to any of its fields passes and equal
        // copies are dropped.
        return previous.userState == current.userState &&
            previous.mapState.selectedMap == current.mapState.selectedMap
    }
}

private object ProErrorHandler : Consumer<Throwable> {
    /**
     * Each subscription has its own handler; all four only log the error, and in RxJava an error
     * still ends that subscription.
     */
    override fun accept(error: Throwable) = Timber.e(error)
}

private object AlphaErrorHandler : Consumer<Throwable> {
    /**
     * Handler for the button-alpha subscription.
     */
    override fun accept(error: Throwable) = Timber.e(error)
}

private object NotesCountErrorHandler : Consumer<Throwable> {
    /**
     * Handler for the notes-count subscription.
     */
    override fun accept(error: Throwable) = Timber.e(error)
}

private object LoginErrorHandler : Consumer<Throwable> {
    /**
     * Handler for the user-state subscription that redraws the progress list.
     */
    override fun accept(error: Throwable) = Timber.e(error)
}
