package io.zaltalia.rdr2map.utils

import java.io.Serializable

/**
 * Sealed so parsers return a closed set of link kinds; Serializable lets them travel in intents or
 * bundles.
 */
sealed class DeepLink : Serializable {
}
