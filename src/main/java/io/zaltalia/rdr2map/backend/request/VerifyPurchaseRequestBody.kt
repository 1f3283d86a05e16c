package io.zaltalia.rdr2map.backend.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A Google Play purchase, sent for the server to verify.
 */
@JsonClass(generateAdapter = true)
data class VerifyPurchaseRequestBody(
    @Json(name = "signature") val signature: String,
    @Json(name = "data") val data: String
)
