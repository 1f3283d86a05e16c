/*
 * Converts User values to and from JSON objects with Moshi. It maps the snake_case keys api_token,
 * is_pro and tracked_category_ids onto authToken, isPro and trackedCategoryIds. fromJson gathers
 * the six fields into nullable locals in whatever order the keys arrive. It constructs the User
 * only once the object is closed, so any missing or null field throws JsonDataException. toJson
 * writes all six keys in a fixed order, so its output can be read back by fromJson. Notes are
 * handed to the Note adapter that Moshi resolves, for both reading and writing.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {
    /**
     * The order of these names fixes the case numbers used in fromJson. "api_token" is index 1 and
     * feeds authToken.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "api_token", "locations", "is_pro", "tracked_category_ids", "notes")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()
    /**
     * Generic type arguments cannot be primitives, so the boxed Integer type is used here.
     * locations and trackedCategoryIds share this one adapter.
     */
    private val setOfIntAdapter: JsonAdapter<Set<Int>> =
            moshi.adapter<Set<Int>>(Types.newParameterizedType(Set::class.java, Int::class.javaObjectType)).nonNull()
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()
    /**
     * Each list element is parsed and written by the Note adapter registered with this Moshi
     * instance.
     */
    private val listOfNoteAdapter: JsonAdapter<List<Note>> =
            moshi.adapter<List<Note>>(Types.newParameterizedType(List::class.java, Note::class.java)).nonNull()

    override fun fromJson(reader: JsonReader): User {
        var id: Int? = null
        var authToken: String? = null
        var locations: Set<Int>? = null
        var isPro: Boolean? = null
        var trackedCategoryIds: Set<Int>? = null
        var notes: List<Note>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An index of -1 means no listed key matched. A key that appears twice keeps its last
            // value.
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                }
                1 -> {
                    authToken = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'authToken' was null at ${reader.path}")
                }
                2 -> {
                    // The JSON array becomes a Set, so duplicate ids collapse; for example [3, 3,
                    // 5] yields {3, 5}.
                    locations = setOfIntAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'locations' was null at ${reader.path}")
                }
                3 -> {
                    isPro = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isPro' was null at ${reader.path}")
                }
                4 -> {
                    trackedCategoryIds = setOfIntAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'trackedCategoryIds' was null at ${reader.path}")
                }
                5 -> {
                    // An empty array gives an empty list and is accepted; only a null value or an
                    // absent key is an error.
                    notes = listOfNoteAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'notes' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unmatched name is not consumed by selectName, so it is skipped first,
                    // and then its whole value, nested or not.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in argument order, so when several fields are missing, the error names
        // the first one. For example, an object without id and notes reports 'id'.
        return User(
                id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                authToken ?: throw JsonDataException("Required property 'authToken' missing at ${reader.path}"),
                locations ?: throw JsonDataException("Required property 'locations' missing at ${reader.path}"),
                isPro ?: throw JsonDataException("Required property 'isPro' missing at ${reader.path}"),
                trackedCategoryIds ?: throw JsonDataException("Required property 'trackedCategoryIds' missing at ${reader.path}"),
                notes ?: throw JsonDataException("Required property 'notes' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: User?) {
        // Null is refused rather than written as JSON null. Wrap the adapter in nullSafe() to
        // allow it.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("api_token")
        // authToken is written under "api_token", the same key fromJson reads, so the value
        // survives a round trip.
        stringAdapter.toJson(writer, value.authToken)
        writer.name("locations")
        setOfIntAdapter.toJson(writer, value.locations)
        writer.name("is_pro")
        booleanAdapter.toJson(writer, value.isPro)
        writer.name("tracked_category_ids")
        setOfIntAdapter.toJson(writer, value.trackedCategoryIds)
        writer.name("notes")
        // Notes are always written, even when the list is empty, because fromJson treats a missing
        // "notes" key as an error.
        listOfNoteAdapter.toJson(writer, value.notes)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(User)"
    }
}
