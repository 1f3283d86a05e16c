/*
 * Wraps the app's default shared preferences to hold a show-search flag and an auth token. Reads
 * are synchronous, and writes use apply, which commits in memory at once and saves to disk in the
 * background.
 */
package io.zaltalia.rdr2map.utils

import android.content.SharedPreferences
import android.preference.PreferenceManager
import io.zaltalia.rdr2map.App

class Preferences {
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.get())

    fun shouldShowSearch(): Boolean {
        // An unset flag reads as true, so search shows until it is turned off.
        return prefs.getBoolean(KEY_SHOW_SEARCH, true)
    }

    fun hasAuthToken(): Boolean {
        // Checks only that the key exists, so a token stays present until deleteAuthToken removes
        // it.
        return prefs.contains(KEY_AUTH_TOKEN)
    }

    fun getAuthToken(): String? {
        return prefs.getString(KEY_AUTH_TOKEN, null)
    }

    fun setShowSearch(showSearch: Boolean) {
        prefs.edit().putBoolean(KEY_SHOW_SEARCH, showSearch).apply()
    }

    fun setAuthToken(authToken: String) {
        prefs.edit().putString(KEY_AUTH_TOKEN, authToken).apply()
    }

    fun deleteAuthToken() {
        prefs.edit().remove(KEY_AUTH_TOKEN).apply()
    }

    companion object {
        private const val KEY_SHOW_SEARCH = "KEY_SHOW_SEARCH"
        private const val KEY_AUTH_TOKEN = "KEY_AUTH_TOKEN"

        /**
         * Shared instance built when the companion initializes, which calls App.get() at that
         * point.
         */
        val instance = Preferences()
    }
}
