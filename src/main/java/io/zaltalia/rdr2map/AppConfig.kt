/*
 * Loads the app's settings and game identity from resources and shares them as singletons.
 * AppSettings reads every value in its constructor, and its companion builds one instance on first
 * access, so App.get() must already return the application by then. The outer companion reuses
 * that object as settings and builds instance, a GameConfig, from game resources plus
 * settings.baseUrl.
 */
package io.zaltalia.rdr2map

import android.content.res.Resources
import io.zaltalia.rdr2map.model.GameConfig
import io.zaltalia.temtemmap.R

/**
 * The game this app is built for and the program's settings, from res/values/settings.xml.
 */
class AppConfig {

    /**
     * Each setting is a var, so a test can try another value.
     */
    class AppSettings private constructor(resources: Resources) {
        var mode: Int = resources.getInteger(R.integer.settings_mode)
        var appType: Int = resources.getInteger(R.integer.settings_app_type)
        var mapId: Int = resources.getInteger(R.integer.settings_map_id)
        var platform: String = resources.getString(R.string.settings_platform)
        var accountType: Int = resources.getInteger(R.integer.settings_account_type)
        var mapType: Int = resources.getInteger(R.integer.settings_map_type)
        var useBlankTiles: Boolean = resources.getBoolean(R.bool.settings_use_blank_tiles)
        var baseUrl: String = resources.getString(R.string.settings_base_url)
        var deepLinkPrefix: String = resources.getString(R.string.settings_deep_link_prefix)

        companion object {
            // Built once per process; all three getters of this file hand out this same object.
            private val settings = AppSettings(App.get().resources)

            @JvmStatic
            fun getInstance(): AppSettings = settings
        }
    }

    companion object {
        @JvmField
        val settings: AppSettings = AppSettings.getInstance()

        /**
         * Declared after settings, so settings.baseUrl is already loaded here; instance keeps the
         * String it had then, and a later change to settings.baseUrl does not reach it.
         */
        @JvmField
        val instance: GameConfig = App.get().resources.let {
            GameConfig(it.getInteger(R.integer.settings_game_id),
                    it.getString(R.string.settings_pro_upgrade_sku),
                    settings.baseUrl,
                    it.getString(R.string.settings_game_url))
        }

        @JvmStatic
        fun getSettings(): AppSettings = settings
    }
}
