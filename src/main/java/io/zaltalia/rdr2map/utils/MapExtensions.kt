/*
 * Extension functions attach data to map objects through their tag field and read it back.
 * Markers, polygons and circles keep an Int id that the getters look up in the store's current map
 * state, while a marker may carry a Note instead.
 */
package io.zaltalia.rdr2map.utils

import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import io.zaltalia.rdr2map.data.store.store
import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.Note

// The tag holds the location id, resolved against the store's location entities.
fun Marker.getLocation(): Location {
    return store.state.mapState.locationEntities[tag as Int]
}

fun Marker.setLocation(id: Int) {
    tag = id
}

fun Polygon.getLocation(): Location {
    return store.state.mapState.locationEntities[tag as Int]
}

fun Polygon.setLocation(id: Int) {
    tag = id
}

fun Circle.getLocation(): Location {
    return store.state.mapState.locationEntities[tag as Int]
}

fun Circle.setLocation(id: Int) {
    tag = id
}

/**
 * The cast succeeds only if setNote ran last on this marker; an Int tag from setLocation throws
 * ClassCastException.
 */
fun Marker.getNote(): Note {
    return tag as Note
}

fun Marker.setNote(note: Note) {
    tag = note
}
