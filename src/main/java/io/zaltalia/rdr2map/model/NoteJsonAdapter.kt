package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NoteJsonAdapter(moshi: Moshi) : JsonAdapter<Note>() {

    /**
     * selectName returns a key's index in this list, and fromJson maps 0 to id through 6 to
     * longitude; reordering these names without the when branches puts values into the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "map_id",
        "title",
        "description",
        "color",
        "latitude",
        "longitude"
    )

    /**
     * nonNull makes a JSON null for a required field fail with JsonDataException instead of giving
     * null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    /**
     * nullSafe lets color read and write JSON null as Kotlin null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java).nonNull()

    /**
     * Fields may come in any order, so each starts as null and is checked only once the object has
     * been read.
     */
    override fun fromJson(reader: JsonReader): Note {
        var id: String? = null
        var mapId: Int? = null
        var title: String? = null
        var description: String? = null
        var color: String? = null
        var latitude: Double? = null
        var longitude: Double? = null

        reader.beginObject()
        // A key that appears twice is read both times, and the later value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> mapId = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'mapId' was null at ${reader.path}")
                2 -> title = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'title' was null at ${reader.path}")
                3 -> description = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'description' was null at ${reader.path}")
                // color stays null both when the key is absent and when its value is JSON null.
                4 -> color = nullableStringAdapter.fromJson(reader)
                5 -> latitude = doubleAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'latitude' was null at ${reader.path}")
                6 -> longitude = doubleAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'longitude' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName drops the unmatched key and skipValue its whole value, nested
                    // objects included; without both the reader would not be at the next key.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so a caller reading an array of notes can go on to the next
        // element.
        reader.endObject()
        // Checks run in argument order, so {"id":"a","map_id":1} fails on title, the first
        // required key it lacks.
        return Note(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            mapId = mapId ?: throw JsonDataException("Required property 'mapId' missing at ${reader.path}"),
            title = title ?: throw JsonDataException("Required property 'title' missing at ${reader.path}"),
            description = description ?: throw JsonDataException("Required property 'description' missing at ${reader.path}"),
            color = color,
            latitude = latitude ?: throw JsonDataException("Required property 'latitude' missing at ${reader.path}"),
            longitude = longitude ?: throw JsonDataException("Required property 'longitude' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: Note?) {
        // A null Note is refused; only a nullSafe() wrapper writes JSON null for it.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in a fixed order, with mapId written as "map_id" to match what fromJson
        // reads.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("map_id")
        intAdapter.toJson(writer, value.mapId)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value.color)
        writer.name("latitude")
        doubleAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value.longitude)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Note)"
}
