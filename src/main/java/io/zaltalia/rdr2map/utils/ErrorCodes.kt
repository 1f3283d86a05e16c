package io.zaltalia.rdr2map.utils

import org.solovyev.android.checkout.ResponseCodes

/**
 * Checkout's billing response codes, by name.
 */
object ErrorCodes {
    /**
     * const val compiles only because these response codes are compile-time constants.
     */
    const val userCanceled = ResponseCodes.USER_CANCELED
    const val itemAlreadyOwned = ResponseCodes.ITEM_ALREADY_OWNED

    /** The constant's name for a response code, e.g. 7 gives "ITEM_ALREADY_OWNED". */
    fun getName(code: Int): String = ResponseCodes.toString(code)
}
