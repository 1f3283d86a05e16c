/*
 * Carries the raw URI of a link that lacks the app's deep link prefix.
 */
package io.zaltalia.rdr2map.utils

import android.net.Uri

data class UnknownDeepLink(val uri: Uri) : DeepLink()
