/*
 * Reads and writes a Region as a JSON object in which id, title and polygon are all required.
 * fromJson takes keys in any order, skips unknown ones, and checks for absent keys only after the
 * closing brace. The nested polygon goes to the LocationPolygon adapter of the same Moshi, so how
 * its LatLng path is read depends on the adapters registered there. toJson writes the three keys
 * in fixed order and refuses a null Region.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RegionJsonAdapter(moshi: Moshi) : JsonAdapter<Region>() {

    /**
     * Indices 0, 1 and 2 of this list are the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "polygon")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    /**
     * nonNull makes a JSON null polygon fail here instead of giving a Region with no outline.
     */
    private val locationPolygonAdapter: JsonAdapter<LocationPolygon> = moshi.adapter(LocationPolygon::class.java).nonNull()

    override fun fromJson(reader: JsonReader): Region {
        var id: Int? = null
        var title: String? = null
        var polygon: LocationPolygon? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> title = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'title' was null at ${reader.path}")
                // The whole nested object is read here, leaving the reader at the next key of the
                // region.
                2 -> polygon = locationPolygonAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'polygon' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Dropping both the name and its value keeps unknown keys, even nested ones,
                    // from breaking the loop.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"id":3,"title":"x"} reaches this point and then fails on the missing polygon.
        return Region(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            title = title ?: throw JsonDataException("Required property 'title' missing at ${reader.path}"),
            polygon = polygon ?: throw JsonDataException("Required property 'polygon' missing at ${reader.path}")
        )
    }

    /**
     * Writing null throws; callers that may hold no region need the nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value: Region?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("polygon")
        locationPolygonAdapter.toJson(writer, value.polygon)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Region)"
}
