package io.zaltalia.rdr2map.ui.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.material.chip.Chip
import io.zaltalia.rdr2map.backend.api.ApiProvider
import io.zaltalia.rdr2map.backend.api.UpdateFoundLocationsBody
import io.zaltalia.rdr2map.data.store.ConfigSelectors
import io.zaltalia.rdr2map.data.store.MapSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserAction
import io.zaltalia.rdr2map.data.store.UserSelectors
import io.zaltalia.rdr2map.domain.UserInteractor
import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.gallery.MediaGalleryFragment
import io.zaltalia.rdr2map.utils.Analytics
import io.zaltalia.rdr2map.utils.AssetsManager
import io.zaltalia.rdr2map.utils.ProUpgradeHelper
import io.zaltalia.rdr2map.utils.applySchedulers
import io.zaltalia.rdr2map.utils.getLocation
import io.zaltalia.rdr2map.utils.showToast
import io.zaltalia.temtemmap.R
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

/**
 * Content of the sliding panel: the details of the selected location or note. Locations can be
 * marked found, notes can be edited, both can be shared, and the image opens the media gallery.
 */
class InfoPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.info_icon)
    lateinit var iconView: ImageView

    @BindView(R.id.info_title)
    lateinit var titleView: TextView

    @BindView(R.id.info_category)
    lateinit var categoryView: TextView

    @BindView(R.id.info_description)
    lateinit var descriptionView: TextView

    @BindView(R.id.info_image)
    lateinit var imageView: ImageView

    @BindView(R.id.info_found_chip)
    lateinit var foundView: Chip

    @BindView(R.id.info_edit_chip)
    lateinit var editButton: Chip

    @BindView(R.id.info_share)
    lateinit var shareButton: View

    // What the panel shows: a location or a note, never both.
    private var location: Location? = null
    private var note: Note? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_info_panel, this)
        // Must follow the inflate, since binding looks the views up in this layout.
        ButterKnife.bind(this)

        // Listeners read location and note at click time, so one set serves every item the panel
        // shows.
        foundView.setOnClickListener { location?.let { onFoundClick(it) } }
        // context is cast to MapActivity, so the panel works only inside that activity.
        editButton.setOnClickListener { note?.let { (context as MapActivity).showEditNoteScreen(it) } }
        shareButton.setOnClickListener { share() }
        imageView.setOnClickListener {
            location?.let {
                MediaGalleryFragment.newInstance(it.media)
                    .show((context as MapActivity).supportFragmentManager, "media_gallery")
            }
        }
    }

    /**
     * Note markers carry their note as tag, location markers the location id.
     */
    fun setMarker(marker: Marker) {
        val tag = marker.tag
        if (tag is Note) setNote(tag) else setLocation(marker.getLocation())
    }

    fun setPolygon(polygon: Polygon) = setLocation(polygon.getLocation())

    fun setLocation(location: Location) {
        this.location = location
        // Clearing note stops edit and share from acting on a note shown before.
        this.note = null

        val state = StoreProvider.store.state
        val category = MapSelectors.getCategoryForPanel(state, location.categoryId)

        Glide.with(context).load(category?.iconAssetFullPath).into(iconView)
        titleView.text = location.title
        categoryView.text = category?.title
        descriptionView.text = location.description

        // Only the first image shows here; the gallery pages through all of them.
        val image = location.media.firstOrNull()
        // Without images the image view is hidden, so tapping the image can never open an empty
        // gallery.
        if (image == null) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            Glide.with(context).load(image.url).into(imageView)
        }

        foundView.visibility = View.VISIBLE
        // Shown unchecked while signed out, whatever the stored found set holds.
        foundView.isChecked = state.userState.user != null && UserSelectors.isLocationFound(state, location.id)
        editButton.visibility = View.GONE
    }

    fun setNote(note: Note) {
        this.note = note
        this.location = null

        // Note icons are asset paths, loaded through the android_asset file prefix.
        Glide.with(context).load("file:///android_asset/" + AssetsManager.getNoteIcon(note)).into(iconView)
        titleView.text = note.title
        categoryView.text = "Note"
        descriptionView.text = note.description

        imageView.visibility = View.GONE
        foundView.visibility = View.GONE
        editButton.visibility = View.VISIBLE
    }

    private fun onFoundClick(location: Location) {
        val activity = context as MapActivity
        val state = StoreProvider.store.state

        // Found locations are kept on the user's account, so a logged out user is sent to log in.
        if (state.userState.user == null) {
            // The chip toggles itself on tap, so it is reset whenever the change is refused.
            foundView.isChecked = false
            activity.showToast("Log in to keep track of the locations you have found")
            activity.openRightMenu()
            return
        }

        // The state the tap asks for: the opposite of the stored one.
        val found = !UserSelectors.isLocationFound(state, location.id)
        // Only marking is limited; unmarking always goes through.
        if (found && !UserInteractor.canMarkMoreLocations(state.mapState.selectedMap)) {
            foundView.isChecked = false
            ProUpgradeHelper.showPromptForProUpgrade(activity, "Free users can only mark a limited number of locations as found. Upgrade your account to PRO to mark unlimited locations!")
            return
        }
        // Shown at once; the error handler reverts it if saving fails.
        foundView.isChecked = found

        // The server keeps the whole found set of the current map; the store follows once it is saved.
        val foundLocations = UserSelectors.getFoundLocationsForMap(state).toMutableSet()
        if (found) foundLocations.add(location.id) else foundLocations.remove(location.id)

        ApiProvider.getApi().updateFoundLocations(UpdateFoundLocationsBody(foundLocations))
            .applySchedulers()
            .subscribe({
                // The store changes only after the server accepted the set, so it never holds an
                // unsaved change.
                StoreProvider.store.dispatch(UserAction.MarkLocationFound(location.id, found))
            }, { error ->
                Timber.w(error)
                // Reverted only if the panel still shows this location; another item may be shown
                // by now.
                if (this.location?.id == location.id) foundView.isChecked = !found
                activity.showToast("Error updating found locations: ${error.message}")
            })
            .addTo(activity.subscription)
    }

    private fun share() {
        // The same link form that DeepLinkParser reads back: the map's url with the location id;
        // a note has no id a link can carry, so its link is the map's.
        val mapConfig = ConfigSelectors.getCurrentMapConfig(StoreProvider.store.state)
        val location = location
        // For a location with id 42 the link is the map url followed by "?locationIds=42".
        val link = if (location != null) mapConfig.url + "?locationIds=" + location.id else mapConfig.url
        if (location != null) Analytics.INSTANCE.trackShareStarted() else Analytics.INSTANCE.trackShareStartedForNote()

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // Uses the note's title when no location is set; title and link are on separate lines.
        intent.putExtra(Intent.EXTRA_TEXT, (location?.title ?: note?.title) + "\n" + link)
        // The chooser asks each time which app sends the text.
        context.startActivity(Intent.createChooser(intent, "Share"))
    }
}
