/*
 * Serves 256x256 JPEG tiles, e.g. zoom 3, x 2, y 5 gives baseUrl/3-2_5.jpg.
 */
package io.zaltalia.rdr2map.utils

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.URL

class RemoteTileProvider(private val baseUrl: String) : UrlTileProvider(256, 256) {

    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL {
        return URL("$baseUrl/$zoom-${x}_$y.jpg")
    }
}
