/*
 * Converts TileSet values to and from JSON objects with Moshi. It maps the snake_case keys
 * min_zoom, max_zoom and extension onto minZoom, maxZoom and tileFormat. fromJson reads keys in
 * any order into nullable locals, and builds the TileSet only after the object is closed. toJson
 * writes all five keys in a fixed order. Both directions use the same non-null string and int
 * adapters, so a JSON null for any field throws instead of being stored.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TileSetJsonAdapter(moshi: Moshi) : JsonAdapter<TileSet>() {
    /**
     * Each name's position in this list is its case number in fromJson's when, so reordering the
     * names means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "path", "min_zoom", "max_zoom", "extension")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    override fun fromJson(reader: JsonReader): TileSet {
        var name: String? = null
        var path: String? = null
        var minZoom: Int? = null
        var maxZoom: Int? = null
        var tileFormat: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched index, or -1 for any other key. A repeated key simply
            // overwrites the value read earlier.
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                }
                1 -> {
                    path = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'path' was null at ${reader.path}")
                }
                2 -> {
                    minZoom = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'minZoom' was null at ${reader.path}")
                }
                3 -> {
                    maxZoom = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'maxZoom' was null at ${reader.path}")
                }
                4 -> {
                    tileFormat = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'tileFormat' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue drops the whole value, including nested objects or arrays, so
                    // unknown keys never stop the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any absent key throws here, after the object has been fully read. For example, an object
        // holding only name and path fails on minZoom.
        return TileSet(
                name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
                path ?: throw JsonDataException("Required property 'path' missing at ${reader.path}"),
                minZoom ?: throw JsonDataException("Required property 'minZoom' missing at ${reader.path}"),
                maxZoom ?: throw JsonDataException("Required property 'maxZoom' missing at ${reader.path}"),
                tileFormat ?: throw JsonDataException("Required property 'tileFormat' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: TileSet?) {
        // Null is rejected. Callers that need to write null must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("path")
        stringAdapter.toJson(writer, value.path)
        writer.name("min_zoom")
        intAdapter.toJson(writer, value.minZoom)
        writer.name("max_zoom")
        intAdapter.toJson(writer, value.maxZoom)
        // tileFormat goes out under the key "extension", the same key fromJson reads it back from,
        // so a round trip keeps the value.
        writer.name("extension")
        stringAdapter.toJson(writer, value.tileFormat)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(TileSet)"
    }
}
