/*
 * Keeps the map objects for locations and notes so they can be found by id and removed together.
 * Location markers are keyed by location id, and note markers by note id. Polygons and circles
 * share one shape map keyed by location id, so each location holds at most one shape. Each add
 * call tags the map object with its id before storing it, and a later add for the same id replaces
 * the stored entry.
 */
package io.zaltalia.rdr2map.domain

import android.annotation.SuppressLint
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.utils.setLocation
import io.zaltalia.rdr2map.utils.setNote
import timber.log.Timber

class MarkerManager {

    @SuppressLint("UseSparseArrays")
    private val locationMarkers = HashMap<Int, Marker>(1000)

    private val noteMarkers = HashMap<String, Marker>(50)

    /**
     * Values are either a Polygon or a Circle, so the typed getters cast and return null for the
     * other kind.
     */
    @SuppressLint("UseSparseArrays")
    private val locationShapes = HashMap<Int, Any>(30)

    /**
     * Removes every object from the map before emptying the maps; clearing first would lose the
     * references needed to remove them.
     */
    fun clear() {
        locationMarkers.values.forEach { it.remove() }
        noteMarkers.values.forEach { it.remove() }
        locationShapes.values.forEach {
            when (it) {
                is Polygon -> it.remove()
                is Circle -> it.remove()
                else -> Timber.e(IllegalArgumentException("Unknown shape in map manager: $it"))
            }
        }
        locationMarkers.clear()
        noteMarkers.clear()
        locationShapes.clear()
    }

    fun addLocation(marker: Marker, location: Location) {
        marker.setLocation(location.id)
        locationMarkers[location.id] = marker
    }

    fun addLocationPolygon(polygon: Polygon, location: Location) {
        polygon.setLocation(location.id)
        locationShapes[location.id] = polygon
    }

    fun addLocationCircle(circle: Circle, location: Location) {
        circle.setLocation(location.id)
        locationShapes[location.id] = circle
    }

    fun getLocationMarker(id: Int): Marker? {
        return locationMarkers[id]
    }

    /**
     * Returns null both when no shape exists and when the stored shape is a Circle.
     */
    fun getLocationPolygon(id: Int): Polygon? {
        return locationShapes[id] as? Polygon
    }

    fun getLocationCircle(id: Int): Circle? {
        return locationShapes[id] as? Circle
    }

    fun addNote(marker: Marker, note: Note) {
        marker.setNote(note)
        noteMarkers[note.id] = marker
    }

    fun getNoteMarker(note: Note): Marker? {
        return noteMarkers[note.id]
    }

    /**
     * Removing a note that has no marker does nothing.
     */
    fun removeNoteMarker(note: Note) {
        noteMarkers[note.id]?.remove()
        noteMarkers.remove(note.id)
    }

    /**
     * Returns a live view of the map's values, so it reflects later adds and removals.
     */
    fun getAllNoteMarkers(): Collection<Marker> {
        return noteMarkers.values
    }
}
