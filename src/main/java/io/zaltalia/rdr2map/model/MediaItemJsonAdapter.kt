/*
 * Converts MediaItem to and from a JSON object whose two keys, "id" and "url", are both required.
 * Unknown keys are skipped on read, and toJson writes both keys in that order.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MediaItemJsonAdapter(moshi: Moshi) : JsonAdapter<MediaItem>() {
    /**
     * Index 0 is id and index 1 is url, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "url")
    private val intAdapter = moshi.adapter(Int::class.java).nonNull()
    private val stringAdapter = moshi.adapter(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): MediaItem {
        var id: Int? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> url = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'url' was null at ${reader.path}")
            }
        }
        reader.endObject()

        // A missing key can only be detected after the object ends. {"url":"a"} fails here on
        // 'id', while {"id":1,"url":null} has already failed inside the loop.
        if (id == null) {
            throw JsonDataException("Required property 'id' missing at ${reader.path}")
        }
        if (url == null) {
            throw JsonDataException("Required property 'url' missing at ${reader.path}")
        }

        return MediaItem(id = id, url = url)
    }

    override fun toJson(writer: JsonWriter, value: MediaItem?) {
        // A null item is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MediaItem)"
}
