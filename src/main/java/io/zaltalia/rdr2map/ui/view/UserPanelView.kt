package io.zaltalia.rdr2map.ui.view

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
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
import io.zaltalia.rdr2map.data.store.MapSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserAction
import io.zaltalia.rdr2map.data.store.UserSelectors
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.SplashScreenActivity
import io.zaltalia.rdr2map.ui.adapter.CategoryComparators
import io.zaltalia.rdr2map.ui.adapter.CategoryItem
import io.zaltalia.rdr2map.ui.adapter.CategoryProgressAdapter
import io.zaltalia.rdr2map.utils.Analytics
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.rdr2map.utils.applySchedulers
import io.zaltalia.rdr2map.utils.hideKeyboard
import io.zaltalia.rdr2map.utils.showToast
import io.zaltalia.temtemmap.R
import io.reactivex.rxkotlin.plusAssign
import redux.asObservable
import retrofit2.HttpException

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

    init {
        // Inflation must come before ButterKnife.bind, because binding looks up the view ids
        // inside the layout that was just added to this frame.
        LayoutInflater.from(context).inflate(R.layout.view_user_panel, this)
        ButterKnife.bind(this)

        registerButton.setOnClickListener(RegisterClickListener)

        val adapter = CategoryProgressAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // The progress dialog is dismissed on both the success and the error path, so it never
        // stays on screen after the request ends.
        loginButton.setOnClickListener { view ->
            hideKeyboard(view)
            val progress = ProgressDialog.show(context, "", "Logging in...", true)

            val email = emailInput.text.toString()
            val password = passwordInput.text.toString()

            UserManager.getInstance().login(email, password)
                .applySchedulers()
                .subscribe({
                    progress.dismiss()
                    StoreProvider.store.dispatch(UserAction.SetUser(it))

                    Analytics.setLoginStatus()

                    // The map is reset first, and then the notes of the user who just logged in
                    // are applied, so notes from an earlier session do not stay on the map.
                    MapManager.getInstance().reset()

                    val notes = UserSelectors.getNotesForMap(StoreProvider.store.state)
                    MapManager.getInstance().setNotes(notes)

                    (context as? MapActivity)?.refreshAds()

                    // Pro accounts on this app type go back through the splash screen
                    if (AppConfig.getInstance().appType == 1 && it.isPro) {
                        // The session is dropped without deinitializing, and the splash screen is
                        // then restarted. This only happens on app type 1 for pro users.
                        UserManager.getInstance().logoutWithoutDeinitializing()
                        SplashScreenActivity.restart(context as Activity)
                    }
                }, {
                    progress.dismiss()
                    a.a.b.d(it)
                    // A 401 or 403 means the credentials were rejected. Any other HTTP code is
                    // shown as a number, and non-HTTP failures get a generic message.
                    if (it is HttpException
                        && (it.code() == 401 || it.code() == 403)
                    ) {
                        showToast(context, "Incorrect login details")
                    } else if (it is HttpException) {
                        showToast(context, "Couldn't log in: ${it.code()}")
                    } else {
                        showToast(context, "Couldn't log in :(")
                    }
                })
        }

        showNotesButton.setOnClickListener(ShowNotesClickListener)
        toggleFoundLocationsButton.setOnClickListener(ToggleFoundLocationsClickListener)
        visitWebsiteButton.setOnClickListener(VisitWebsiteClickListener(context))
        moreMapsButton.setOnClickListener(MoreMapsClickListener(context))

        // Returning false means the event is not consumed, so the IME keeps its default handling
        // after the login click.
        passwordInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                loginButton.performClick()
            }
            false
        }

        titleView.setOnLongClickListener(TitleLongClickListener(context))

        // The panel is rendered once right away, so it has content before the first store emission
        // arrives.
        renderProgress(StoreProvider.store.state)

        (context as MapActivity).subscription += StoreProvider.store.asObservable()
            .m(StoreProvider.store.state)
            .a(ProFilter)
            .subscribe({
                renderLoginState(it)
                renderProgress(it)

                if (it.userState.user?.isPro == true) {
                    proTitleView.visibility = View.VISIBLE
                } else {
                    proTitleView.visibility = View.GONE
                }

            }, ProErrorHandler)

        (context as MapActivity).subscription += StoreProvider.store.asObservable()
            .m(StoreProvider.store.state)
            .subscribe({
                // These read the store's current state, not the emitted value.
                showNotesButton.alpha = if (StoreProvider.store.state.mapState.showNotes) { 1f } else { 0.3f }
                toggleFoundLocationsButton.alpha = if (StoreProvider.store.state.mapState.showFoundLocations) { 1f } else { 0.3f }
            }, AlphaErrorHandler)

        (context as MapActivity).subscription += StoreProvider.store.asObservable()
            .m(StoreProvider.store.state)
            .a(NotesFilter)
            .subscribe({
                val notes = UserSelectors.getNotesForMap(it)
                showNotesButton.text = context.getString(R.string.user_panel_button_show_notes, notes.size)
            }, NotesCountErrorHandler)

        (context as MapActivity).subscription += StoreProvider.store.asObservable()
            .a(LoginFilter)
            .subscribe({
                renderProgress(it)
            }, LoginErrorHandler)
    }

    private fun renderLoginState(state: AppState) {
        // Which view is visible depends on UserManager, not on the state passed in.
        if (UserManager.getInstance().isLoggedIn) {
            loggedInView.visibility = View.VISIBLE
            loggedOutView.visibility = View.GONE
        } else {
            loggedInView.visibility = View.GONE
            loggedOutView.visibility = View.VISIBLE
        }
    }

    private fun renderProgress(state: AppState) {
        val foundLocations = UserSelectors.getFoundLocationsForMap(state)

        // Tracked categories that resolve to null for this panel are dropped, so they get no row.
        val categories = state.userState.trackedCategoryIds
            .map { MapSelectors.getCategoryForPanel(state, it) }
            .filterNotNull()

        // This maps category id to the count of found locations. It keeps first-seen order and
        // allows a null key. Found ids with no matching location are skipped. For example, found
        // ids whose locations are in categories 3, 3 and 7 give {3=2, 7=1}.
        val locationCountForCategory = LinkedHashMap<Int?, Int>()
        val locations = state.mapState.locations

        foundLocations.forEach { locationId ->
            val location = locations.get(locationId)
            if(location!=null) {
                val categoryId = location.categoryId
                locationCountForCategory[location.categoryId] =
                    locationCountForCategory.getOrElse(categoryId) { 0 } + 1
            }
        }

        // The map id comes from the store's current state, not from the state argument.
        val mapId = StoreProvider.store.state.mapState.mapId
        val items = categories.map {
            // A tracked category with no found locations shows a count of 0.
            CategoryItem(mapId,it,locationCountForCategory[it.id] ?: 0)
        }
        // CategoryComparators is always appended as the last item, after every category row.
        val allItems = items + listOf(CategoryComparators)

        (recyclerView.adapter as CategoryProgressAdapter).setItems(allItems)

        // The button shows how many locations are found on this map, including those whose
        // location data is missing.
        toggleFoundLocationsButton.text =
            context.getString(R.string.user_panel_button_toggle_found_locations, foundLocations.size)
    }

    /**
     * This redraws the current items without rebuilding them from state.
     */
    fun refreshProgressTracker() {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    fun setAddNoteClickListener(listener: OnClickListener) {
        addNoteButton.setOnClickListener(listener)
    }
}
