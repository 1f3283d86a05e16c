/*
 * Converts a LocationPolygon to and from a JSON object whose only recognised key is path, a list
 * of LatLng points. Both directions pass the list to a delegate adapter fetched once from the
 * Moshi instance, and that delegate decides how each LatLng is encoded.
 */
package io.zaltalia.rdr2map.model

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LocationPolygonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LocationPolygon>() {
    private val options = JsonReader.Options.of("path")

    /**
     * nonNull makes a JSON null path fail with a JsonDataException instead of producing a polygon
     * with no path.
     */
    private val listOfLatLngAdapter =
        moshi.adapter<List<LatLng>>(Types.newParameterizedType(List::class.java, LatLng::class.java)).nonNull()

    override fun fromJson(reader: JsonReader): LocationPolygon {
        var path: List<LatLng>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> path = listOfLatLngAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'path' was null at ${reader.path}")
                else -> {
                    // Any other key, for example "name", is skipped name first and then value, so
                    // extra keys do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing path also fails; there is no default such as an empty list.
        if (path == null) throw JsonDataException("Required property 'path' missing at ${reader.path}")

        return LocationPolygon(
            path = path,
        )
    }

    override fun toJson(writer: JsonWriter, value: LocationPolygon?) {
        // Writing null throws here; null polygons have to be handled by a nullSafe wrapper before
        // this method is reached.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("path")
        listOfLatLngAdapter.toJson(writer, value.path)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LocationPolygon)"
}
