package io.zaltalia.rdr2map.domain

import io.zaltalia.rdr2map.App
import io.zaltalia.rdr2map.utils.MoshiUtils
import java.util.concurrent.Callable

/**
 * Reads the polygons file that ships in the assets.
 */
val loadPolygonsCallable = Callable<PolygonData> {
    // Reads the whole asset file at once, blocking the calling thread.
    val json = App.get().assets.open("polygons.json").bufferedReader().use { it.readText() }
    // !! throws if the file holds the JSON literal null.
    MoshiUtils.getMoshi().adapter(PolygonData::class.java).fromJson(json)!!
}
