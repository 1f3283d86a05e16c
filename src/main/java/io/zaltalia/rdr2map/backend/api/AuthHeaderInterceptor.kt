/*
 * Adds a bearer Authorization header from Preferences when a token is stored; otherwise the
 * request is forwarded untouched.
 */
package io.zaltalia.rdr2map.backend.api

import io.zaltalia.rdr2map.utils.Preferences
import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor(
        private val preferences: Preferences
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Without a stored token, the original request goes on with no Authorization header.
        if (!preferences.hasAuthToken()) {
            return chain.proceed(chain.request())
        }

        val request = chain.request().newBuilder()
        request.addHeader("Authorization", "Bearer ${preferences.getAuthToken()}")

        return chain.proceed(request.build())
    }
}
