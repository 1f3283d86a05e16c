/*
 * Wraps loadPolygonsCallable in a Single, so loading is deferred until subscription.
 */
package io.zaltalia.rdr2map.domain

import io.reactivex.Single

class LoadPolygonsUseCase {

    fun loadPolygons(): Single<PolygonData> {
        return Single.fromCallable(loadPolygonsCallable)
    }
}
