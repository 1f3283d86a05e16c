/*
 * Converts a Category to and from a JSON object with Moshi by walking the object's keys and
 * delegating each value to a non-null child adapter built once from the supplied Moshi instance.
 * fromJson collects each recognised key into a nullable local, skips keys it does not know, and
 * only builds the Category after the object ends, so a missing key fails after the whole object
 * has been read. toJson writes all seven keys in a fixed order. The JSON key "premium" maps to the
 * Kotlin property isPro in both directions, so a written Category reads back unchanged.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CategoryJsonAdapter(moshi: Moshi) : JsonAdapter<Category>() {

    /**
     * The position of each name here is the index selectName returns, so the numbered branches in
     * fromJson must stay in this same order; adding a key means appending it here and adding a
     * matching branch.
     */
    private val options = JsonReader.Options.of(
        "id",
        "group_id",
        "title",
        "icon",
        "visible",
        "locations",
        "premium"
    )

    private val intAdapter = moshi.adapter(Int::class.java).nonNull()

    private val stringAdapter = moshi.adapter(String::class.java).nonNull()

    private val booleanAdapter = moshi.adapter(Boolean::class.java).nonNull()

    private val listOfLocationAdapter =
        moshi.adapter<List<Location>>(Types.newParameterizedType(List::class.java, Location::class.java)).nonNull()

    /**
     * Every field starts as null and is set only when its key appears; if a key repeats, the later
     * value overwrites the earlier one because each branch just reassigns the local.
     */
    override fun fromJson(reader: JsonReader): Category {
        var id: Int? = null
        var groupId: Int? = null
        var title: String? = null
        var icon: String? = null
        var visible: Boolean? = null
        var locations: List<Location>? = null
        var premium: Boolean? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // For input {"id":3,"extra":true,"title":"A"} the reader returns 0 for "id", -1 for
            // "extra", whose name and value are both skipped, and 2 for "title"; the elvis turns a
            // null adapter result into an error naming the field and the reader path.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'id' was null at ${reader.path}"
                )
                1 -> groupId = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'groupId' was null at ${reader.path}"
                )
                2 -> title = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'title' was null at ${reader.path}"
                )
                3 -> icon = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'icon' was null at ${reader.path}"
                )
                4 -> visible = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'visible' was null at ${reader.path}"
                )
                5 -> locations = listOfLocationAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'locations' was null at ${reader.path}"
                )
                6 -> premium = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'isPro' was null at ${reader.path}"
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Each property is checked in turn, so for an object lacking both "icon" and "premium" the
        // error reports 'icon', the first one missing.
        return Category(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            groupId = groupId ?: throw JsonDataException("Required property 'groupId' missing at ${reader.path}"),
            title = title ?: throw JsonDataException("Required property 'title' missing at ${reader.path}"),
            icon = icon ?: throw JsonDataException("Required property 'icon' missing at ${reader.path}"),
            visible = visible ?: throw JsonDataException("Required property 'visible' missing at ${reader.path}"),
            locations = locations ?: throw JsonDataException("Required property 'locations' missing at ${reader.path}"),
            isPro = premium ?: throw JsonDataException("Required property 'isPro' missing at ${reader.path}")
        )
    }

    /**
     * A null Category is rejected outright rather than written as JSON null; callers needing nulls
     * must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Category?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)

        writer.name("group_id")
        intAdapter.toJson(writer, value.groupId)

        writer.name("title")
        stringAdapter.toJson(writer, value.title)

        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)

        writer.name("visible")
        booleanAdapter.toJson(writer, value.visible)

        writer.name("locations")
        listOfLocationAdapter.toJson(writer, value.locations)

        writer.name("premium")
        booleanAdapter.toJson(writer, value.isPro)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Category)"
}
