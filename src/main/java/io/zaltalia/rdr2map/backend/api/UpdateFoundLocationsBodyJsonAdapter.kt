/*
 * Moshi adapter that maps UpdateFoundLocationsBody to a JSON object with one locations field, with
 * the set itself handled by a nested Set<Int> adapter.
 */
package io.zaltalia.rdr2map.backend.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UpdateFoundLocationsBodyJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateFoundLocationsBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("locations")

    /**
     * nonNull makes reading a JSON null for the set fail instead of returning null.
     */
    private val setOfIntAdapter: JsonAdapter<Set<Int>> = moshi.adapter<Set<Int>>(Types.newParameterizedType(Set::class.java,
            Int::class.javaObjectType)).nonNull()

    override fun fromJson(reader: JsonReader): UpdateFoundLocationsBody {
        var locations: Set<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 matches the locations name; -1 is any other name, and both that name and its
            // value are skipped, so unknown fields are ignored.
            when (reader.selectName(options)) {
                0 -> locations = setOfIntAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'locations' was null at ${reader.path}")
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UpdateFoundLocationsBody(
                locations = locations ?: throw JsonDataException("Required property 'locations' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: UpdateFoundLocationsBody?) {
        if (value == null) {
            // Null values are refused; callers that need null must wrap this adapter in nullSafe.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("locations")
        setOfIntAdapter.toJson(writer, value.locations)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UpdateFoundLocationsBody)"
}
