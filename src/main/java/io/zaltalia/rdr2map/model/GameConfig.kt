package io.zaltalia.rdr2map.model

/**
 * A null enabledMapIds is kept distinct from an empty set.
 */
class GameConfig(val gameId: Int,
                 val proUpgradeSku: String,
                 val apiBaseUrl: String,
                 val gameUrl: String,
                 val showBackgroundTiles: Boolean = false,
                 val enabledMapIds: Set<Int>? = null,
                 val mapLayerSwitchEnabled: Boolean = false) {

    /**
     * Appends to gameUrl as given, so a trailing slash there yields a double slash.
     */
    fun getRegistrationUrl(): String {
        return "$gameUrl/register"
    }
}
