/*
 * Tags every request with the game id and, when a map is selected, the current map id; both are
 * read from GameConfigProvider at request time.
 */
package io.zaltalia.rdr2map.backend.api

import okhttp3.Interceptor
import okhttp3.Response

class GameConfigInterceptor(
        private val gameConfigProvider: GameConfigProvider
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()

        val gameId = gameConfigProvider.getGameId()
        request.addHeader("X-Game-ID", gameId.toString())

        val mapId = gameConfigProvider.getCurrentMapId()
        // No X-Map-ID header is sent when no map is selected or the store is not initialized.
        if (mapId != null) {
            request.addHeader("X-Map-ID", mapId.toString())
        }

        return chain.proceed(request.build())
    }
}
