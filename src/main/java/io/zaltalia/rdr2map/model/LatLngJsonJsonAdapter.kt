/*
 * Converts between a JSON object with "lat" and "lng" number keys and a LatLngJson value, reading
 * and writing both numbers through one non-null double adapter taken from the Moshi instance. The
 * public fromJson and toJson only pass through to private read and write helpers. The key table is
 * built once and reused by every read to match names by index. Keys are written in lat-then-lng
 * order.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class LatLngJsonJsonAdapter(moshi: Moshi) : JsonAdapter<LatLngJson>() {
    /**
     * selectName returns an index into this table: 0 for "lat", 1 for "lng", and -1 for any other
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lat", "lng")
    /**
     * nonNull makes this adapter throw on a JSON null rather than return null.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(java.lang.Double.TYPE).nonNull()

    override fun fromJson(reader: JsonReader): LatLngJson {
        return readLatLng(reader)
    }

    override fun toJson(writer: JsonWriter, value: LatLngJson?) {
        writeLatLng(writer, value)
    }

    @Throws(IOException::class)
    private fun readLatLng(reader: JsonReader): LatLngJson {
        var latitude: Double? = null
        var longitude: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> latitude = doubleAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'latitude' was null at ${reader.path}")
                1 -> longitude = doubleAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'longitude' was null at ${reader.path}")
                -1 -> {
                    // Unknown keys are skipped along with their values, so
                    // {"lat":1,"lng":2,"alt":3} still parses.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run only after the whole object is consumed, and a repeated key keeps its
        // last value.
        val lat = latitude ?: throw JsonDataException("Required property 'latitude' missing at ${reader.path}")
        val lng = longitude ?: throw JsonDataException("Required property 'longitude' missing at ${reader.path}")
        return LatLngJson(lat, lng)
    }

    @Throws(IOException::class)
    private fun writeLatLng(writer: JsonWriter, value: LatLngJson?) {
        // A null value is rejected here instead of being written as JSON null.
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("lat")
        doubleAdapter.toJson(writer, value.latitude)
        writer.name("lng")
        doubleAdapter.toJson(writer, value.longitude)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LatLngJson)"
    }
}
