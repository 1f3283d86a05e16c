package io.zaltalia.rdr2map.utils

import android.os.Bundle

object BundleUtils {

    /**
     * Copies each entry into a Bundle as a string extra.
     */
    @JvmStatic
    fun toBundle(map: Map<String, String>): Bundle {
        // Map keys are unique, so no put overwrites another; an empty map gives an empty Bundle.
        val bundle = Bundle()
        for ((key, value) in map)
            bundle.putString(key, value)
        return bundle
    }
}
