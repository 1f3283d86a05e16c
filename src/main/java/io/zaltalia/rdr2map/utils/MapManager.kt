/*
 * Draws a set of game maps onto one GoogleMap and keeps what is visible there in step with the
 * store. onMapReady stores the map, builds hidden tile overlays for every configured game map,
 * installs UI settings and click and drag listeners, starts an asynchronous polygon load and then
 * calls setMap. setMap switches maps: it clears the draft note marker, sets the zoom limits and
 * camera, swaps tile and polygon overlays, then draws every location of the current categories as
 * a polygon, circle or marker and registers it in markerManager. The visibility methods then
 * combine category visibility, the store's excludedLocations and the showFoundLocations flag. Any
 * method that dereferences googleMap with !! needs onMapReady to have run first.
 */
package io.zaltalia.rdr2map.utils

import android.graphics.Color
import android.graphics.Point
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import io.zaltalia.rdr2map.App
import io.zaltalia.rdr2map.AppConfig
import io.zaltalia.rdr2map.data.store.ConfigSelectors
import io.zaltalia.rdr2map.data.store.MapSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import io.zaltalia.rdr2map.data.store.UserSelectors
import io.zaltalia.rdr2map.domain.LoadPolygonsUseCase
import io.zaltalia.rdr2map.domain.MarkerManager
import io.zaltalia.rdr2map.model.Category
import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.LocationPolygon
import io.zaltalia.rdr2map.model.MapColors
import io.zaltalia.rdr2map.model.MapConfig
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.model.TileSet
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.fragment.AddNoteFragment
import io.zaltalia.temtemmap.R
import timber.log.Timber

/**
 * Built only through reinit, which stores the single instance; mapConfig is the map being shown
 * and is replaced by setMap.
 */
class MapManager private constructor(private var mapConfig: MapConfig)
    : OnMapReadyCallback {

    /**
     * Null until onMapReady runs.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Registry that setMap and addNoteMarker fill and that the visibility, focus and zoom methods
     * query by location id or by note.
     */
    val markerManager = MarkerManager()
    /**
     * Set by setActivity and cleared in onStop; listeners reach it with safe calls, so their UI
     * actions are skipped while it is null.
     */
    private var activity: MapActivity? = null

    /**
     * Draggable draft marker for a note being created; its position is updated only at drag end
     * and is handed to AddNoteFragment when the marker is clicked.
     */
    private var newNoteMarker: Marker? = null
    private var newNoteMarkerPosition: LatLng? = null

    /**
     * One index shared by all maps, used modulo each map's tile set count; with index 3, a map
     * with 2 sets uses set 1 and a map with 4 sets uses set 3.
     */
    private var selectedTileOverlayIndex = 0

    /**
     * Map id to the area polygons filled in by the asynchronous load in onMapReady; kept apart
     * from the per-location polygons in markerManager.
     */
    private val polygonOverlays = mutableMapOf<Int, Array<Polygon>>()
    /**
     * Map id to one overlay per tile set, built once in onMapReady with every overlay hidden, so
     * switching maps only toggles visibility.
     */
    private val tileOverlays = mutableMapOf<Int, Array<TileOverlay>>()
    private val infoWindowAdapter = CustomInfoWindowAdapter()

    /**
     * Cleared at the end of setMap only when focusOnLocation finds a marker for it; otherwise it
     * is kept and tried again on the next setMap.
     */
    var pendingLocationId: Int? = null

    private var showFoundLocations = true
    private var showPolygonOverlay = true

    fun setMap(config: MapConfig) {
        // Taken before mapConfig is overwritten so the old map's tile layer and polygon overlay
        // can be hidden below.
        val oldMapId = mapConfig.id
        mapConfig = config

        newNoteMarker?.remove()
        newNoteMarker = null
        newNoteMarkerPosition = null

        // Zoom limits come from the first tile set; first() throws if the map has none.
        val tileSet = mapConfig.config.tileSets.first()

        googleMap!!.setMinZoomPreference(tileSet.minZoom)
        googleMap!!.setMaxZoomPreference(tileSet.maxZoom)

        // Map id 1 uses this fixed camera position and zoom instead of the config's start values.
        if (mapConfig.id == 1) {
            val blackwaterLatLng = LatLng(61.0, 22.0)
            val update = CameraUpdateFactory.newLatLngZoom(blackwaterLatLng, 2f)
            googleMap!!.moveCamera(update)
        } else {
            val latLng = LatLng(mapConfig.config.startLat, mapConfig.config.startLng)
            val update = CameraUpdateFactory.newLatLngZoom(latLng, mapConfig.config.startZoom.toFloat())
            googleMap!!.moveCamera(update)
        }

        // The registry is emptied before this map's locations are registered, so lookups by id
        // only find the map now shown.
        markerManager.clear()

        // With mapType 5, onMapReady built no tile overlays, so the styled normal base map is used
        // and tileOverlays is not read.
        if (AppConfig.getSettings().mapType == 5) {
            googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
            googleMap!!.isIndoorEnabled = true
            googleMap!!.isBuildingsEnabled = true
            val styleOptions = MapStyleOptions.loadRawResourceStyle(App.get(), R.raw.google_map_style)
            googleMap!!.setMapStyle(styleOptions)
        } else {
            // Both ids must have entries built in onMapReady from configState.game, or the !!
            // throws.
            val oldTileLayers = tileOverlays[oldMapId]!!
            val newTileLayers = tileOverlays[mapConfig.id]!!
            oldTileLayers[selectedTileOverlayIndex % oldTileLayers.size].isVisible = false
            newTileLayers[selectedTileOverlayIndex % newTileLayers.size].isVisible = true
        }

        // If the polygon load has not finished yet, neither map has an entry here and the load
        // sets visibility itself when it arrives.
        polygonOverlays[oldMapId]?.let { polygons ->
            for (polygon in polygons) {
                polygon.isVisible = false
            }
        }

        polygonOverlays[mapConfig.id]?.let { polygons ->
            for (polygon in polygons) {
                polygon.isVisible = showPolygonOverlay
            }
        }

        // One store snapshot is used for the whole redraw.
        val state = StoreProvider.store.state
        val categories = MapSelectors.getCurrentCategories(state)
        val hiddenIds = state.mapState.excludedLocations

        for (category in categories) {
            // A location is shown only when its category is visible and its id is not in
            // excludedLocations.
            val visible = category.isVisible

            for (location in category.locations) {
                if (location.polygon != null) {
                    // Categories without their own colors fall back to the default pair, parsed
                    // with Color.parseColor.
                    val colors = MapColors.colorsByCategory[location.categoryId] ?: MapColors.defaultColors
                    val options = PolygonOptions()
                            .addAll(location.polygon.path)
                            .fillColor(Color.parseColor(colors.fill))
                            .strokeColor(Color.parseColor(colors.stroke))
                            .strokeWidth(2F)
                            .clickable(true)
                            .zIndex(99F)
                    val polygon = googleMap!!.addPolygon(options)
                    markerManager.addLocationPolygon(polygon, location)
                    polygon.isVisible = visible && !hiddenIds.contains(location.id)
                } else if (location.hasCircle) {
                    val colors = MapColors.colorsByCategory[location.categoryId] ?: MapColors.defaultColors
                    // Circle locations must carry markerOptions, since their centre is read from
                    // it; the radius is in metres.
                    val options = CircleOptions()
                            .center(location.markerOptions!!.position)
                            .fillColor(Color.parseColor(colors.fill))
                            .strokeColor(Color.parseColor(colors.stroke))
                            .strokeWidth(2F)
                            .zIndex(99F)
                            .radius(750.0)
                            .clickable(false)
                    val circle = googleMap!!.addCircle(options)
                    markerManager.addLocationCircle(circle, location)
                    circle.isVisible = visible && !hiddenIds.contains(location.id)
                } else {
                    val markerOptions = location.markerOptions
                    // Locations with neither a polygon nor a circle become plain markers built
                    // from their own markerOptions.
                    val marker = googleMap!!.addMarker(markerOptions)
                    markerManager.addLocation(marker, location)
                    marker.isVisible = visible && !hiddenIds.contains(location.id)
                }
            }
        }

        // Found-location fading is applied only after every marker exists, then note markers are
        // added, which also zooms to fit the current map's locations.
        updateFoundMarkerIcons()
        addNoteMarkers(UserSelectors.getNotesForMap(state))
        // A shared link's location is focused once its map is shown
        if (pendingLocationId?.let { focusOnLocation(it) } == true) pendingLocationId = null
    }

    fun setActivity(activity: MapActivity) {
        this.activity = activity
    }

    /**
     * Drops the activity reference so listeners stop calling into it, and clears the info window
     * adapter.
     */
    fun onStop() {
        activity = null
        infoWindowAdapter.clear()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        Timber.d("onMapReady")
        this.googleMap = googleMap
        // No base map is drawn, so only tile overlays show; setMap switches to the normal type
        // when mapType is 5.
        googleMap.mapType = GoogleMap.MAP_TYPE_NONE
        googleMap.isIndoorEnabled = false
        googleMap.isBuildingsEnabled = false

        // Overlays for every game map are created up front and hidden, so setMap needs only the
        // old and new map ids.
        if (AppConfig.getSettings().mapType != 5) {
            val state = StoreProvider.store.state
            val requiredMaps = state.configState.game
            for (config in requiredMaps) {
                val tileLayers = Array(config.config.tileSets.size) { i ->
                    val options = getTileOverlayOptions(config, config.config.tileSets[i])
                    googleMap.addTileOverlay(options)
                }
                tileOverlays[config.id] = tileLayers
            }
        }

        if (AppConfig.getSettings().useBlankTiles) {
            // The blank tile layer sits at z index 0, under the game map overlays, whose z index
            // is their map id.
            googleMap.addTileOverlay(TileOverlayOptions()
                .tileProvider(BlankTileProvider())
                .zIndex(0f)
                .visible(true))
        }

        val uiSettings = googleMap.uiSettings
        uiSettings.isIndoorLevelPickerEnabled = false
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isCompassEnabled = false
        uiSettings.isMapToolbarEnabled = false
        uiSettings.isRotateGesturesEnabled = false
        uiSettings.isTiltGesturesEnabled = false

        googleMap.setInfoWindowAdapter(infoWindowAdapter)

        googleMap.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                // The draft note marker opens the add-note dialog at its last dropped position
                // instead of an info window.
                if (marker == newNoteMarker) {
                    AddNoteFragment.newInstance(newNoteMarkerPosition!!)
                        .show(activity!!.supportFragmentManager, AddNoteFragment.TAG)
                } else {
                    activity?.showInfoWindow(marker)
                }

                // Returning false keeps the map's default click handling, which centres on the
                // marker and opens its info window.
                return false
            }
        })

        googleMap.setOnPolygonClickListener(object : GoogleMap.OnPolygonClickListener {
            override fun onPolygonClick(polygon: Polygon) {
                activity?.showInfoWindow(polygon)
            }
        })

        googleMap.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
            override fun onMapClick(point: LatLng) {
                // A tap on empty map closes any open info window; circles are not clickable, so
                // taps on them also land here.
                activity?.closeInfoWindow()
            }
        })

        googleMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDrag(marker: Marker)  {
            }
            override fun onMarkerDragEnd(marker: Marker) {
                if (marker == newNoteMarker) {
                    // Only the final drop position is recorded; positions during the drag are
                    // ignored.
                    newNoteMarkerPosition = marker.position
                }
            }
            override fun onMarkerDragStart(marker: Marker) {
            }
        })

        // Loading errors are only logged, leaving polygonOverlays without the maps that failed.
        LoadPolygonsUseCase().loadPolygons()
            .applySchedulers()
            .subscribe({ polygonData ->
                val resources = App.get().resources

                for ((key, value) in polygonData.maps) {
                    // Keys arrive as strings; toInt throws on a key that is not a number.
                    val mapId = key.toInt()

                    // Polygons load asynchronously, so they may arrive after setMap has run; each
                    // is shown only if its map id matches the map current at that moment and
                    // showPolygonOverlay is set.
                    polygonOverlays[mapId] = Array(value.size) { i ->
                        val polygon = value[i]
                        // Every overlay polygon uses the same white border and fill colours.
                        val strokeColor = resources.getColor(R.color.polygon_border_white)
                        val fillColor = resources.getColor(R.color.polygon_fill_white)

                        googleMap.addPolygon(PolygonOptions()
                            .addAll(polygon.path)
                            .strokeColor(strokeColor)
                            .strokeWidth(5f)
                            .fillColor(fillColor)
                            .clickable(false)
                            .visible(mapConfig.id == mapId && showPolygonOverlay))
                    }
                }
            }, { error -> Timber.e(error) })

        // The first map is drawn only now, after tileOverlays is filled and listeners are in
        // place.
        setMap(mapConfig)
    }

    fun addNoteMarkers(notes: List<Note>) {
        val state = StoreProvider.store.state
        for (note in notes)
            // Each note starts shown or hidden per the store's isShowingNotes flag.
            addNoteMarker(note).isVisible = state.mapState.isShowingNotes

        val locations = state.mapState.currentMapLocations
        // Fits the camera to the current map's locations; nothing moves if none of them is drawn.
        zoomToFit(locations)
    }

    private fun addNoteMarker(note: Note): Marker {
        // The note's title and description become the marker's info window text.
        val markerOptions = MarkerOptions()
            .title(note.title)
            .snippet(note.description)
            .position(LatLng(note.latitude, note.longitude))
            .icon(BitmapDescriptorFactory.fromAsset(AssetsManager.getNoteIcon(note)))
        val marker = googleMap!!.addMarker(markerOptions)
        markerManager.addNote(marker, note)
        return marker
    }

    fun addNewNoteMarker() {
        // A single draft exists at a time; the new one is placed at the current camera target.
        removeNewNoteMarker()

        val markerOptions = MarkerOptions()
            .draggable(true)
        newNoteMarker = googleMap!!.addMarker(markerOptions.position(googleMap!!.cameraPosition.target))
        newNoteMarkerPosition = newNoteMarker!!.position
    }

    fun removeNewNoteMarker() {
        newNoteMarker?.remove()
        newNoteMarker = null
        newNoteMarkerPosition = null
    }

    fun setCategoryVisible(category: Category, visible: Boolean) {
        // The category's own flag is written first, so later reads of isVisible, such as in
        // updateFoundMarkerIcons, see the new value.
        category.visible = visible
        setLocationsVisible(category.locations, visible)
    }

    /**
     * Returns whether the camera moved; each location adds its marker position, all its polygon
     * points, or its circle centre, looked up in that order.
     */
    fun zoomToFit(locations: List<Location>): Boolean {
        val builder = LatLngBounds.Builder()
        var included = false

        for (i in locations.indices) {
            // A location is drawn as a marker, a polygon or a circle
            val id = locations[i].id
            val points = markerManager.getLocationMarker(id)?.let { listOf(it.position) }
                ?: markerManager.getLocationPolygon(id)?.points
                ?: listOfNotNull(markerManager.getLocationCircle(id)?.center)
            points.forEach { builder.include(it) }
            // For example, one marker and one four-point polygon include five points.
            included = included || points.isNotEmpty()
        }

        // LatLngBounds.Builder.build throws when nothing was included, so the camera stays and
        // false is returned when none of the locations is drawn on the map.
        if (!included) return false
        // The bounds are fitted with 200 pixels of padding.
        val update = CameraUpdateFactory.newLatLngBounds(builder.build(), 200)
        googleMap!!.animateCamera(update)
        return true
    }

    fun setAllCategoriesVisible(visible: Boolean) {
        val state = StoreProvider.store.state
        val categories = MapSelectors.getCurrentCategories(state)

        for (category in categories)
            setCategoryVisible(category, visible)
    }

    /**
     * Listed categories get the given visibility and all others the opposite; with ids {2} and
     * true, category 2 is shown and every other is hidden.
     */
    fun setCategoriesVisible(categoryIds: Set<Int>, visible: Boolean) {
        val state = StoreProvider.store.state
        val categories = MapSelectors.getCurrentCategories(state)

        for (category in categories) {
            if (categoryIds.contains(category.id))
                setCategoryVisible(category, visible)
            else
                setCategoryVisible(category, !visible)
        }

        // TODO: If location for some reason belongs to multiple categories, this will not work properly
    }

    /**
     * Markers combine three conditions; polygons and circles take the flag alone, ignoring found
     * and excluded ids.
     */
    fun setLocationsVisible(locations: List<Location>, visible: Boolean) {
        val numLocations = locations.size

        val state = StoreProvider.store.state
        val foundMarkers = UserSelectors.getFoundLocationsForMap(state)
        val hiddenIds = state.mapState.excludedLocations

        for (i in 0 until numLocations) {
            val location = locations[i]

            val marker = markerManager.getLocationMarker(location.id)
            if (marker != null) {
                // A found marker with showFoundLocations false stays hidden even when visible is
                // true.
                marker.isVisible = visible &&
                    (showFoundLocations || !foundMarkers.contains(location.id)) &&
                    (!hiddenIds.contains(location.id))
            } else {
                markerManager.getLocationPolygon(location.id)?.let { polygon -> polygon.isVisible = visible }
                markerManager.getLocationCircle(location.id)?.let { circle -> circle.isVisible = visible }
            }
        }
    }

    /**
     * Same rules as setLocationsVisible, keyed by id so callers need no Location objects.
     */
    fun setLocationsVisibleById(locations: Collection<Int>, visible: Boolean) {
        val state = StoreProvider.store.state
        val foundMarkers = UserSelectors.getFoundLocationsForMap(state)
        val hiddenIds = state.mapState.excludedLocations

        for (id in locations) {
            val marker = markerManager.getLocationMarker(id)
            if (marker != null) {
                marker.isVisible = visible &&
                    (showFoundLocations || !foundMarkers.contains(id)) &&
                    (!hiddenIds.contains(id))
                continue
            }

            markerManager.getLocationPolygon(id)?.let { polygon -> polygon.isVisible = visible }
            markerManager.getLocationCircle(id)?.let { circle -> circle.isVisible = visible }
        }
    }

    /**
     * Only marker locations can be focused; polygon or circle locations and ids not drawn return
     * false, which leaves pendingLocationId set.
     */
    fun focusOnLocation(id: Int): Boolean {
        val marker = markerManager.getLocationMarker(id)
        if (marker != null) {
            // Forced visible even if its category is hidden, found or excluded.
            marker.isVisible = true
            val update = CameraUpdateFactory.newLatLng(marker.position)
            googleMap!!.animateCamera(update)
            activity?.showInfoWindow(marker)
            startDropMarkerAnimation(marker)
            return true
        }
        return false
    }

    /**
     * Fits the camera to the polygon with 50 pixels of padding; an empty path makes build() throw.
     */
    fun focusOnPolygon(polygon: LocationPolygon) {
        val builder = LatLngBounds.Builder()

        for (latLng in polygon.path)
            builder.include(latLng)

        val update = CameraUpdateFactory.newLatLngBounds(builder.build(), 50)
        googleMap!!.animateCamera(update)
    }

    fun updateFoundMarkerIcons() {
        val state = StoreProvider.store.state
        val foundLocationIds = UserSelectors.getFoundLocationsForMap(state)
        // Found ids with no entry in locationEntities are skipped.
        val locations = state.mapState.locationEntities

        // TODO: Only update markers for each category visibility
        foundLocationIds.forEach { id ->
            if (locations[id] != null) {
                if (showFoundLocations) {
                    // Shown only while its category is visible and its id is not hidden
                    markerManager.getLocationMarker(id)?.isVisible = !state.mapState.excludedLocations.contains(id) &&
                        MapSelectors.getCategoryForPanel(state, locations[id].categoryId)?.isVisible == true
                    // Found markers are faded to FOUND_MARKER_ALPHA instead of being hidden.
                    markerManager.getLocationMarker(id)?.alpha = FOUND_MARKER_ALPHA
                } else {
                    // With found locations turned off, each found marker is hidden whatever its
                    // category state.
                    markerManager.getLocationMarker(id)?.isVisible = false
                }
            }
        }
    }

    /**
     * With found true and showFoundLocations false the marker becomes faded and hidden; with found
     * false it gets full alpha and is set visible.
     */
    fun markLocationFound(id: Int, found: Boolean) {
        val marker = markerManager.getLocationMarker(id)
        marker?.alpha = if (found) FOUND_MARKER_ALPHA else 1f
        marker?.isVisible = !found || showFoundLocations
    }

    /**
     * Only restores full opacity; visibility is left to the caller, as reset does next.
     */
    fun unmarkLocationsFound(locations: List<Location>) {
        val numLocations = locations.size
        for (i in 0 until numLocations) {
            val location = locations[i]
            markerManager.getLocationMarker(location.id)?.alpha = 1f
        }
    }

    fun setNotesVisible(visible: Boolean) {
        // Affects only registered note markers, not the draft note marker.
        for (marker in markerManager.getAllNoteMarkers())
            marker.isVisible = visible
    }

    /**
     * Takes the earlier session's note markers off the map, brings the markers it faded or hid as
     * found back as for a user with nothing found, and applies the found locations now in the
     * store; the current user's notes are added afterwards through addNoteMarkers.
     */
    fun reset() {
        // map builds a separate list of notes first, so removing entries from the registry does
        // not change what the loop walks.
        for (note in markerManager.getAllNoteMarkers().map { it.getNote() })
            markerManager.removeNoteMarker(note)
        for (category in MapSelectors.getCurrentCategories(StoreProvider.store.state)) {
            unmarkLocationsFound(category.locations)
            setLocationsVisible(category.locations, category.isVisible)
        }
        updateFoundMarkerIcons()
    }

    fun setFoundLocationsVisible(visible: Boolean) {
        // The flag is read by setLocationsVisible, setLocationsVisibleById and markLocationFound
        // as well.
        showFoundLocations = visible
        updateFoundMarkerIcons()
    }

    fun addNote(note: Note) {
        // Saving a note replaces the draft marker; the new note is shown even if notes are hidden.
        removeNewNoteMarker()
        addNoteMarker(note).isVisible = true
    }

    fun updateNote(note: Note) {
        // The old marker is taken off the map before a fresh one is built from the edited note.
        markerManager.getNoteMarker(note)?.remove()
        addNoteMarker(note)
    }

    fun removeNote(note: Note) {
        markerManager.getNoteMarker(note)?.remove()
        // The marker is removed from the map and then dropped from the registry.
        markerManager.removeNoteMarker(note)
    }

    fun setPolygonsVisible(visible: Boolean) {
        // Stored so setMap and the asynchronous polygon load apply it too; this call acts on the
        // store's selectedMap id rather than on mapConfig.
        showPolygonOverlay = visible
        val state = StoreProvider.store.state
        val selectedMapId = state.mapState.selectedMap
        polygonOverlays[selectedMapId]?.let { polygons ->
            for (polygon in polygons) {
                polygon.isVisible = visible
            }
        }
    }

    fun switchTileLayer(): TileSet {
        // Requires tile overlays for the current map, so it cannot run when mapType is 5.
        val tileLayers = tileOverlays[mapConfig.id]!!
        // Like setMap, takes the shared index modulo this map's number of tile sets first.
        selectedTileOverlayIndex %= tileLayers.size
        tileLayers[selectedTileOverlayIndex].isVisible = false
        // Cycles through the current map's tile sets; with 3 sets the index goes 0, 1, 2, 0.
        selectedTileOverlayIndex = (selectedTileOverlayIndex + 1) % tileLayers.size
        tileLayers[selectedTileOverlayIndex].isVisible = true

        // The returned tile set is read from the store's current map config, not from the
        // mapConfig field.
        val state = StoreProvider.store.state
        val mapConfig = ConfigSelectors.getCurrentMapConfig(state)
        return mapConfig.config.tileSets[selectedTileOverlayIndex]
    }

    private fun startDropMarkerAnimation(marker: Marker) {
    }

    private fun getTileOverlayOptions(config: MapConfig, tileSet: TileSet): TileOverlayOptions {
        // Each tile URL root is the settings base URL joined to the tile set's own path.
        val path = "${AppConfig.getSettings().baseUrl}/${tileSet.path}"

        // Maps with id up to 5, except 3, use RemoteTileProvider; map 27 uses ScaledTileProvider
        // with a per-zoom Point table; all others use RemoteTileProviderV2.
        val provider = when {
            config.id <= 5 && config.id != 3 -> RemoteTileProvider(path)
            config.id == 27 ->
                ScaledTileProvider(path, tileSet.tileFormat,
                    mapOf(
                        0 to Point(0, 0),
                        1 to Point(0, 0),
                        2 to Point(1, 1),
                        3 to Point(2, 2),
                        4 to Point(4, 5),
                        5 to Point(9, 10),
                        6 to Point(20, 20),
                        7 to Point(42, 42)
                    ))
            else -> RemoteTileProviderV2(path, tileSet.tileFormat)
        }

        // The z index is the map id and every overlay starts hidden; setMap and switchTileLayer
        // show one at a time.
        return TileOverlayOptions()
            .tileProvider(provider)
            .zIndex(config.id.toFloat())
            .visible(false)
    }

    companion object {
        /**
         * Reading it before reinit throws UninitializedPropertyAccessException; isInitialized lets
         * callers check first.
         */
        lateinit var instance: MapManager
            private set
        var isInitialized = false
            private set

        /**
         * Replaces any earlier instance with a new one, whose overlays and registry start empty.
         */
        fun reinit(mapConfig: MapConfig) {
            instance = MapManager(mapConfig)
            isInitialized = true
        }

        /**
         * Opacity of found markers, against 1 for markers not found.
         */
        private const val FOUND_MARKER_ALPHA = 0.3f
    }
}
