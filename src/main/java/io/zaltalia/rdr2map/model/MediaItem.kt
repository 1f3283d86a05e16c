package io.zaltalia.rdr2map.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An image of a location. Parcelable, so the gallery can take the list in its arguments.
 */
@JsonClass(generateAdapter = true)
data class MediaItem(
    @Json(name = "id") val id: Int,
    @Json(name = "url") val url: String
) : Parcelable {

    /**
     * Write order must match the read order in createFromParcel: id, then url.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaItem> {
            // !! relies on url never being null, since writeToParcel writes the non-null url.
            override fun createFromParcel(source: Parcel) = MediaItem(source.readInt(), source.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<MediaItem>(size)
        }
    }
}
