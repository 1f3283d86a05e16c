package io.zaltalia.rdr2map.utils

import java.io.Serializable

/**
 * Abstract, so the Java link classes can extend it; Serializable lets them travel in intents or
 * bundles.
 */
abstract class DeepLink : Serializable {
}
