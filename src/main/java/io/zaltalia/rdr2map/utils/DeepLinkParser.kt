/*
 * Turns an incoming URI into a DeepLink: URIs without the configured prefix become
 * UnknownDeepLink, and prefixed ones are matched to a map config from the store state. A
 * non-numeric location id or any other error is logged and yields null.
 */
package io.zaltalia.rdr2map.utils

import android.net.Uri
import io.zaltalia.rdr2map.AppConfig
import io.zaltalia.rdr2map.data.store.ConfigSelectors
import io.zaltalia.rdr2map.data.store.StoreProvider
import timber.log.Timber

class DeepLinkParser {

    fun parseLink(uri: Uri): DeepLink? {
        try {
            val url = uri.toString()

            if (url.startsWith(AppConfig.settings.deepLinkPrefix)) {

                val state = StoreProvider.store.state
                val currentMapConfig = ConfigSelectors.getCurrentMapConfig(state)
                // Prefers the current map when its url prefixes the link, and otherwise takes the
                // first matching game map, so list order decides between overlapping urls.
                val mapConfig =
                    currentMapConfig
                        .let { // try to find the matching map config
                            when {
                                url.startsWith(it.url) -> it
                                else -> StoreProvider.store.state.configState.game.firstOrNull { map ->
                                    url.startsWith(map.url)
                                }
                            }
                        }

                if (mapConfig == null) {
                    Timber.d("Couldn't find map for deep link: $url")
                    return null
                }

                val locations = uri.getQueryParameter("locationIds")
                    ?.split(",")
                    ?.map { it.toInt() }
                return locations?.firstOrNull()?.let { locationId ->
                    val mapLink = if (mapConfig === currentMapConfig) {
                        LocationDeepLink(locationId)
                    } else {
                        OtherMapLocationDeepLink(locationId, mapConfig.id)
                    }
                    mapLink
                } ?: MapDeepLink(mapConfig.id)
            } else
                return UnknownDeepLink(uri)
        } catch (t: Throwable) {
            Timber.d(t)
            return null
        }
    }
}
