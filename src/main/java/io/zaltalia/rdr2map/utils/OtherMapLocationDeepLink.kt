package io.zaltalia.rdr2map.utils

/**
 * A link to a location on a map other than the current one.
 */
data class OtherMapLocationDeepLink(val locationId: Int, val mapId: Int) : DeepLink()
