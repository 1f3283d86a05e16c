/*
 * Converts Location objects to and from JSON objects with snake_case keys, one field at a time,
 * through Moshi. fromJson walks the object once. It matches each key against options by position
 * and passes the value to a per-type delegate adapter held in a field. The values collect in local
 * nullable variables, and the code checks that required ones are present only after the whole
 * object has been read. toJson writes the same ten keys that fromJson recognises, so its output
 * reads back through fromJson.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LocationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Location>() {
    /**
     * Key order matters: selectName returns the position of the matched key, and the when branches
     * in fromJson depend on that index, so inserting or reordering a name here shifts every branch
     * after it.
     */
    private val options = JsonReader.Options.of(
        "id",
        "category_id",
        "map_id",
        "title",
        "description",
        "latitude",
        "longitude",
        "media",
        "tags",
        "polygon",
    )

    /**
     * The nonNull delegates reject a JSON null with a JsonDataException, so required fields never
     * take null from the input.
     */
    private val intAdapter = moshi.adapter(Int::class.java).nonNull()

    private val stringAdapter = moshi.adapter(String::class.java).nonNull()

    /**
     * nullSafe lets description read a JSON null as Kotlin null and write a null back out.
     */
    private val nullableStringAdapter = moshi.adapter(String::class.java).nullSafe()

    private val doubleAdapter = moshi.adapter(Double::class.java).nonNull()

    private val listOfMediaItemAdapter = moshi.adapter<List<MediaItem>>(
        Types.newParameterizedType(List::class.java, MediaItem::class.java),
    ).nonNull()

    /**
     * Integer::class.java is the boxed class; Int::class.java would be the primitive int class,
     * which cannot be a type argument of Set.
     */
    private val setOfIntAdapter = moshi.adapter<Set<Int>>(
        Types.newParameterizedType(Set::class.java, Integer::class.java),
    ).nonNull()

    /**
     * The polygon is optional: a JSON null or a missing key both leave it null, and no presence
     * check follows.
     */
    private val nullableLocationPolygonAdapter = moshi.adapter(LocationPolygon::class.java).nullSafe()

    override fun fromJson(reader: JsonReader): Location {
        // Each field starts as null, so after the loop a null means the key never appeared; if a
        // key repeats, the last value read wins.
        var id: Int? = null
        var categoryId: Int? = null
        var mapId: Int? = null
        var title: String? = null
        var description: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var media: List<MediaItem>? = null
        var tags: Set<Int>? = null
        var polygon: LocationPolygon? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For example, {"id":7,"extra":true} yields 0 for id and then -1 for extra, which
            // falls through to the else branch.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> categoryId = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'categoryId' was null at ${reader.path}")
                2 -> mapId = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'mapId' was null at ${reader.path}")
                3 -> title = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'title' was null at ${reader.path}")
                4 -> description = nullableStringAdapter.fromJson(reader)
                5 -> latitude = doubleAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'latitude' was null at ${reader.path}")
                6 -> longitude = doubleAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'longitude' was null at ${reader.path}")
                7 -> media = listOfMediaItemAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'media' was null at ${reader.path}")
                8 -> tags = setOfIntAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'tags' was null at ${reader.path}")
                9 -> polygon = nullableLocationPolygonAdapter.fromJson(reader)
                else -> {
                    // The unmatched name is still pending on the reader, so it must be skipped
                    // before its value can be.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run after endObject, so the reported path points past the object rather
        // than at a key; description and polygon have no check and may stay null.
        if (id == null) throw JsonDataException("Required property 'id' missing at ${reader.path}")
        if (categoryId == null) throw JsonDataException("Required property 'categoryId' missing at ${reader.path}")
        if (mapId == null) throw JsonDataException("Required property 'mapId' missing at ${reader.path}")
        if (title == null) throw JsonDataException("Required property 'title' missing at ${reader.path}")
        if (latitude == null) throw JsonDataException("Required property 'latitude' missing at ${reader.path}")
        if (longitude == null) throw JsonDataException("Required property 'longitude' missing at ${reader.path}")
        if (media == null) throw JsonDataException("Required property 'media' missing at ${reader.path}")
        if (tags == null) throw JsonDataException("Required property 'tags' missing at ${reader.path}")

        return Location(
            id = id,
            categoryId = categoryId,
            mapId = mapId,
            title = title,
            description = description,
            latitude = latitude,
            longitude = longitude,
            media = media,
            tags = tags,
            polygon = polygon,
        )
    }

    override fun toJson(writer: JsonWriter, value: Location?) {
        // A null Location cannot be written; a caller that must write null needs a nullSafe
        // wrapper around this adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("category_id")
        intAdapter.toJson(writer, value.categoryId)
        writer.name("map_id")
        intAdapter.toJson(writer, value.mapId)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        // Every key is written each time; for a null description or polygon, the writer's
        // serializeNulls setting decides whether the pair appears in the output.
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("latitude")
        doubleAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value.longitude)
        writer.name("media")
        listOfMediaItemAdapter.toJson(writer, value.media)
        writer.name("tags")
        setOfIntAdapter.toJson(writer, value.tags)
        writer.name("polygon")
        nullableLocationPolygonAdapter.toJson(writer, value.polygon)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Location)"
}
