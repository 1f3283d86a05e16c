/*
 * Attaches fixed headers to every request: the app version, an API secret, the platform with the
 * Android SDK level, and a JSON Accept type.
 */
package io.zaltalia.rdr2map.backend.api

import android.os.Build
import io.zaltalia.rdr2map.utils.StringUtils
import okhttp3.Interceptor
import okhttp3.Response

class DefaultHeadersInterceptor : Interceptor {

    private val key = "API_SECRET_KEY_PLACEHOLDER".toByteArray(Charsets.UTF_8)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.addHeader("X-App-Version", "48-1.8.14")

        // The header value is StringUtils.transform applied to the key text with argument 5, and
        // it is recomputed on each request.
        val secret = StringUtils.transform(key.toString(charset = Charsets.UTF_8), 5)
        request.addHeader("X-Api-Secret", secret)

        request.addHeader("X-Platform", "Android: ${Build.VERSION.SDK_INT}")

        request.addHeader("Accept", "application/json")

        return chain.proceed(request.build())
    }
}
