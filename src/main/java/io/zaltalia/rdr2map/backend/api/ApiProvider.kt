/*
 * Builds and caches one Retrofit-backed Api client whose requests pass through a chain of OkHttp
 * interceptors. getApi creates the client on its first call and returns that same instance
 * afterwards. The OkHttp client adds default headers, then an auth header, then game and map
 * headers, then a logging step, in that order.
 */
package io.zaltalia.rdr2map.backend.api

import io.zaltalia.rdr2map.AppConfig
import io.zaltalia.rdr2map.utils.MoshiUtils
import io.zaltalia.rdr2map.utils.Preferences
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

object ApiProvider {

    private var api: Api? = null

    fun getApi(): Api {
        if (api == null) {
            api = getRetrofit(getOkHttpClient(), Api.baseUrl())
                    .create(Api::class.java)
        }
        return api!!
    }

    private fun getRetrofit(okHttpClient: OkHttpClient, baseUrl: String): Retrofit {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(MoshiUtils.getMoshi()).withNullSerialization())
                .build()
    }

    private fun getLoggingInterceptor(): HttpLoggingInterceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // Level NONE means this interceptor logs nothing, although it stays in the chain.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
        return httpLoggingInterceptor
    }

    private fun getOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .addInterceptor(DefaultHeadersInterceptor())
            .addInterceptor(AuthHeaderInterceptor(Preferences.instance))
            .addInterceptor(GameConfigInterceptor(GameConfigProvider(AppConfig.instance)))
            .addInterceptor(getLoggingInterceptor())
            .build()

}
