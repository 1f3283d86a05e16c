package io.zaltalia.rdr2map.utils

import android.graphics.Point
import com.google.android.gms.maps.model.UrlTileProvider
import java.net.URL

/**
 * For a map whose image covers only part of the tile grid: the table gives, per zoom, the last
 * tile x and y that exist. Tiles beyond them, or at a zoom not in the table, are left empty.
 */
class ScaledTileProvider(private val baseUrl: String, private val tileFormat: String,
                         private val maxTiles: Map<Int, Point>) : UrlTileProvider(256, 256) {

    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        // A null URL means no tile here, so the map draws nothing for it.
        val max = maxTiles[zoom] ?: return null
        // Bounds are inclusive: an entry of (3, 2) allows x 0 to 3 and y 0 to 2, 12 tiles.
        if (x > max.x || y > max.y) return null
        return URL("$baseUrl/$zoom/$x/$y.$tileFormat")
    }
}
