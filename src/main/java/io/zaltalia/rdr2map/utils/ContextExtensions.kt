package io.zaltalia.rdr2map.utils

import android.content.Context
import android.content.res.Resources
import android.widget.Toast

/**
 * Shows a toast on the receiver context; duration defaults to short.
 */
fun Context.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

/** Converts a pixel value to dp using the system display density */
val Int.dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

/** Converts a dp value to pixels using the system display density */
val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
