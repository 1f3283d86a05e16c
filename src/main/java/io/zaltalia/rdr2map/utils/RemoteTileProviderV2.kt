/*
 * Serves 256x256 tiles from a zoom/x/y path with a given extension, e.g. zoom 3, x 2, y 5, format
 * png gives baseUrl/3/2/5.png.
 */
package io.zaltalia.rdr2map.utils

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.URL

class RemoteTileProviderV2(private val baseUrl: String, private val tileFormat : String) : UrlTileProvider(256, 256) {

    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL {
        return URL("$baseUrl/$zoom/$x/$y.$tileFormat")
    }
}
