/*
 * Sets up process-wide services when the application starts: debug logging through Timber, an
 * optional default font for inflated views, the billing client and the assets manager. The
 * instance stores itself in a companion field so other code can reach it through get().
 */
package io.zaltalia.rdr2map

import android.app.Application
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import io.zaltalia.rdr2map.utils.AssetsManager
import timber.log.Timber.DebugTree
import io.zaltalia.temtemmap.R
import org.solovyev.android.checkout.Billing
import timber.log.Timber

class App : Application() {

    lateinit var billing: Billing

    override fun onCreate() {
        super.onCreate()
        app = this

        Timber.plant(DebugTree())

        val defaultFontName = getString(R.string.font_default)
        // ViewPump and its font interceptor are installed only when the font_default resource is
        // non-empty.
        if (defaultFontName.isNotEmpty()) {
            val configuration = CalligraphyConfig.Builder()
                    .setDefaultFontPath(defaultFontName)
                    .build()

            ViewPump.init(
                    ViewPump.builder()
                            .addInterceptor(CalligraphyInterceptor(configuration))
                            .build()
            )
        }

        billing = Billing(this, object : Billing.DefaultConfiguration() {
            override fun getPublicKey(): String {
                return getString(R.string.iab_key)
            }
        })

        AssetsManager.init()
    }

    companion object {

        private lateinit var app: App

        /**
         * The app field is lateinit, so calling this before onCreate has run throws.
         */
        fun get(): App {
            return app
        }
    }
}
