package io.zaltalia.rdr2map.utils

/**
 * transform returns its input as given; shift is not used.
 */
object StringUtils {

    /**
     * The app's decoding of its hidden API secret is not rebuilt: this hands its input back
     * unchanged, and the replacement backend checks no secret.
     */
    fun transform(input: String, shift: Int): String = input
}
