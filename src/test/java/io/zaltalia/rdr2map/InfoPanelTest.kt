/*
 * Drives the map screen's sliding info panel through the listeners the map has registered, as a
 * user's taps would. It checks what the panel shows, how far it slides, and what its buttons do to
 * the store, the backend, the share chooser and the fragment stack. Markers and polygons are found
 * by their tag, which is a location id or, for a note, the Note object itself. Each helper drains
 * the main looper after a tap so posted UI work has run before the asserts. settledState also
 * advances the clock and steps the scroll, so the slide animation has finished before the state is
 * read.
 */
package io.zaltalia.rdr2map

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import io.zaltalia.rdr2map.backend.UserManager
import io.zaltalia.rdr2map.backend.api.ApiProvider
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserAction
import io.zaltalia.rdr2map.data.store.UserSelectors
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.fragment.EditNoteFragment
import io.zaltalia.rdr2map.ui.gallery.MediaGalleryFragment
import io.zaltalia.rdr2map.ui.view.MediaGalleryItemView
import io.zaltalia.rdr2map.ui.view.MediaGalleryView
import io.zaltalia.rdr2map.utils.DeepLinkParser
import io.zaltalia.rdr2map.utils.LocationDeepLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InfoPanelTest {

    private fun tapMarker(map: GoogleMap, tag: Any) {
        // Calls the registered listener directly with the marker whose tag matches; first throws
        // if no marker carries that tag.
        map.onMarkerClickListener.onMarkerClick(map.markers.first { it.tag == tag })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the panel's slide run to its end, as the frames drawn on a device would. */
    private fun settledState(activity: MapActivity): PanelState {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Once the clock has moved past the animation, two computeScroll calls let the panel step
        // its scroll to the end. Without them, panelState would report a value taken mid-slide.
        repeat(2) { activity.slidingPanel.computeScroll() }
        shadowOf(Looper.getMainLooper()).idle()
        return activity.slidingPanel.panelState
    }

    private fun sharedText(activity: MapActivity): String {
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Share must start a chooser. The text sent is the EXTRA_TEXT of the intent wrapped in its
        // EXTRA_INTENT, and either !! fails the test if that intent or text is missing.
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test
    fun markerOrPolygonTapOpensThePanelAndMapTapClosesIt() {
        val activity = TestBackend.openMapScreen()
        val map = TestBackend.map(activity)
        val panel = activity.infoPanel
        // Before any tap, the panel is hidden.
        assertEquals(PanelState.HIDDEN, activity.slidingPanel.panelState)

        tapMarker(map, 1001)
        // A marker tap opens the panel only partway, to ANCHORED, not EXPANDED.
        assertEquals(PanelState.ANCHORED, settledState(activity))
        assertEquals("General Store", panel.titleView.text.toString())
        assertEquals("Shops", panel.categoryView.text.toString())
        assertEquals("Supplies and provisions.", panel.descriptionView.text.toString())
        assertEquals(View.VISIBLE, panel.imageView.visibility)
        assertEquals(View.VISIBLE, panel.foundView.visibility)
        // The edit button is hidden for a plain location; the note test below shows and uses it.
        assertEquals(View.GONE, panel.editButton.visibility)

        click(panel.titleView)
        // Tapping the title expands the panel fully; tapping the panel itself then brings it back
        // to ANCHORED.
        assertEquals(PanelState.EXPANDED, settledState(activity))
        click(panel)
        assertEquals(PanelState.ANCHORED, settledState(activity))

        // A polygon tap fills the same panel, here with location 1003, which shows no image.
        map.onPolygonClickListener.onPolygonClick(map.polygons.first { it.tag == 1003 })
        assertEquals("Old Town Square", panel.titleView.text.toString())
        assertEquals(View.GONE, panel.imageView.visibility)

        map.onMapClickListener.onMapClick(LatLng(0.0, 0.0))
        // A tap on bare map collapses the panel rather than hiding it, so it does not return to
        // the HIDDEN state it started in.
        assertEquals(PanelState.COLLAPSED, settledState(activity))
    }

    @Test
    fun foundChipMarksTheLocationOnTheMapStoreAndBackend() {
        // The user is logged in, so the found state can also be checked on the backend user below.
        val activity = TestBackend.openMapScreen(loggedIn = true)
        val map = TestBackend.map(activity)
        tapMarker(map, 1001)
        val marker = map.markers.first { it.tag == 1001 }

        click(activity.infoPanel.foundView)
        assertTrue(activity.infoPanel.foundView.isChecked)
        assertTrue(UserSelectors.isLocationFound(StoreProvider.store.state, 1001))
        // A found location's marker is dimmed to alpha 0.3; unmarking it brings it back to 1.
        assertEquals(0.3f, marker.alpha)
        // blockingGet waits for the backend user, whose found set must then hold only 1001.
        assertEquals(setOf(1001), UserManager.getInstance().fetchUser().blockingGet().locations)

        click(activity.infoPanel.foundView)
        assertFalse(activity.infoPanel.foundView.isChecked)
        assertFalse(UserSelectors.isLocationFound(StoreProvider.store.state, 1001))
        assertEquals(1f, marker.alpha)
        assertEquals(emptySet<Int>(), UserManager.getInstance().fetchUser().blockingGet().locations)
    }

    @Test
    fun shareSendsALinkThatOpensTheLocation() {
        val activity = TestBackend.openMapScreen()
        tapMarker(TestBackend.map(activity), 1002)

        click(activity.infoPanel.shareButton)
        // The link is the last line of the shared text, and it must parse back to the tapped
        // location, 1002.
        val link = sharedText(activity).lines().last()
        assertEquals(LocationDeepLink(1002), DeepLinkParser().parseLink(Uri.parse(link)))
    }

    @Test
    fun noteMarkerShowsTheNoteWithItsEditorAndShare() {
        val activity = TestBackend.openMapScreen(loggedIn = true)
        // The note is created on the backend for map 1 and then added to the store by hand. Its
        // marker is tagged with the Note object itself, which is how tapMarker finds it.
        val note = ApiProvider.getApi().addNote("Camp", "By the lake", null, 61.0, 22.0, 1).blockingGet()
        StoreProvider.store.dispatch(UserAction.AddNote(note))
        tapMarker(TestBackend.map(activity), note)

        assertEquals("Camp", activity.infoPanel.titleView.text.toString())
        // Notes have no found chip.
        assertEquals(View.GONE, activity.infoPanel.foundView.visibility)
        click(activity.infoPanel.shareButton)
        // A note's shared text links to its map, frontier.
        assertTrue(sharedText(activity).contains("https://maps.example.org/frontier"))

        click(activity.infoPanel.editButton)
        // single fails unless exactly one editor is open, and that editor must hold the tapped
        // note.
        val editor = activity.supportFragmentManager.fragments.filterIsInstance<EditNoteFragment>().single()
        assertEquals(note.id, editor.note.id)
    }

    @Test
    fun imageOpensTheGalleryOfTheLocationMedia() {
        val activity = TestBackend.openMapScreen()
        tapMarker(TestBackend.map(activity), 1001)

        click(activity.infoPanel.imageView)
        val gallery = activity.supportFragmentManager.fragments.filterIsInstance<MediaGalleryFragment>().single()
        val pager = (gallery.view as MediaGalleryView).viewPager
        // Location 1001 has one media item, so the pager has one page. The page's first child
        // being a MediaGalleryItemView shows the page was actually built.
        assertEquals(1, pager.adapter!!.count)
        assertTrue(pager.getChildAt(0) is MediaGalleryItemView)
    }
}
