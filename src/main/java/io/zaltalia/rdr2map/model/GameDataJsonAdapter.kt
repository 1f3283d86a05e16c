/*
 * Reads and writes a GameData JSON object using the same pattern as the other model adapters.
 * Known keys go into nullable locals through non-null Int, String and List<MapData> adapters, and
 * unknown keys are skipped. The object is built only after it closes, so any absent key raises
 * JsonDataException. toJson emits the four keys in a fixed order, each under the same name that
 * fromJson reads.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GameDataJsonAdapter(moshi: Moshi) : JsonAdapter<GameData>() {

    /**
     * Names are matched by index, so 0 through 3 in fromJson refer to id, title, maps and domain
     * in exactly this order.
     */
    private val options = JsonReader.Options.of(
        "id",
        "title",
        "maps",
        "domain"
    )

    private val intAdapter = moshi.adapter(Int::class.java).nonNull()

    private val stringAdapter = moshi.adapter(String::class.java).nonNull()

    private val listOfMapDataAdapter = moshi.adapter<List<MapData>>(Types.newParameterizedType(List::class.java, MapData::class.java)).nonNull()

    override fun fromJson(reader: JsonReader): GameData {
        var id: Int? = null
        var title: String? = null
        var maps: List<MapData>? = null
        var domain: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // A key such as "version" gives -1 and is skipped together with its value. A repeated
            // key keeps the last value, and a null value fails immediately with the field's name.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> title = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'title' was null at ${reader.path}")
                2 -> maps = listOfMapDataAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'maps' was null at ${reader.path}")
                3 -> domain = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'domain' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Checks run in declaration order, so with "maps" and "domain" both absent the error names
        // 'maps'.
        return GameData(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            title = title ?: throw JsonDataException("Required property 'title' missing at ${reader.path}"),
            maps = maps ?: throw JsonDataException("Required property 'maps' missing at ${reader.path}"),
            domain = domain ?: throw JsonDataException("Required property 'domain' missing at ${reader.path}")
        )
    }

    /**
     * A null GameData throws rather than writing JSON null; wrap with nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, value: GameData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)

        writer.name("title")
        stringAdapter.toJson(writer, value.title)

        writer.name("maps")
        listOfMapDataAdapter.toJson(writer, value.maps)

        writer.name("domain")
        stringAdapter.toJson(writer, value.domain)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GameData)"
}
