package io.zaltalia.rdr2map.model

/**
 * A polygon of the polygons file has the same form as a location's polygon, and shares its adapter.
 */
typealias Polygon = LocationPolygon
