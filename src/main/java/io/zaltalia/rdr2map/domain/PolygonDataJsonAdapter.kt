/*
 * Reads and writes PolygonData as a JSON object whose single field, maps, holds lists of Polygon
 * keyed by string. fromJson walks the object's names, parses maps through a delegated Moshi
 * adapter, skips every other name, and fails when maps is absent. toJson writes that same single
 * field back.
 */
package io.zaltalia.rdr2map.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.zaltalia.rdr2map.model.Polygon

class PolygonDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PolygonData>() {

    /**
     * selectName returns index 0 for the maps key and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("maps")

    /**
     * nonNull makes this delegate reject a JSON null for maps instead of returning null.
     */
    private val mapOfStringListOfPolygonAdapter: JsonAdapter<Map<String, List<Polygon>>> =
        moshi.adapter<Map<String, List<Polygon>>>(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                Types.newParameterizedType(
                    MutableList::class.java,
                    Polygon::class.java
                )
            )
        ).nonNull()

    override fun fromJson(reader: JsonReader): PolygonData {
        var maps: Map<String, List<Polygon>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> maps = mapOfStringListOfPolygonAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'maps' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If maps appears twice, the last value read wins.
        return PolygonData(
            maps = maps ?: throw JsonDataException("Required property 'maps' missing at ${reader.path}")
        )
    }

    /**
     * Nullable values must be wrapped with nullSafe by the caller.
     */
    override fun toJson(writer: JsonWriter, value: PolygonData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("maps")
        mapOfStringListOfPolygonAdapter.toJson(writer, value.maps)
        writer.endObject()
    }

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("PolygonData").append(')')
    }
}
