/*
 * Answers every tile request, whatever the x, y and zoom, with one shared 256-pixel white PNG. The
 * tile is built lazily on the first request and reused after that, so the bitmap is encoded only
 * once.
 */
package io.zaltalia.rdr2map.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayOutputStream

/**
 * Serves the same plain one-colour tile everywhere, as a background under the map's own tiles.
 */
class BlankTileProvider : TileProvider {

    private val tile: Tile by lazy {
        val bitmap = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        val out = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        Tile(TILE_SIZE, TILE_SIZE, out.toByteArray())
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile = tile

    companion object {
        private const val TILE_SIZE = 256
    }
}
