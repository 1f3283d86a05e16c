/*
 * Converts a CategoryGroup to and from a JSON object with the keys id, title and categories, using
 * Moshi's streaming reader and writer. fromJson matches each key against a prebuilt options table
 * and hands its value to a nested adapter for that type. Only after the object closes does it
 * check that all three keys appeared. toJson writes the three keys back in a fixed order and
 * rejects a null group.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CategoryGroupJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryGroup>() {

    /**
     * The indices 0, 1 and 2 of these names are the branch numbers in fromJson's when, so
     * reordering this list changes which field each branch fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "categories")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    /**
     * Wrapped in nonNull, so a JSON null in place of the list is an error instead of an empty or
     * null value.
     */
    private val listOfCategoryAdapter: JsonAdapter<List<Category>> =
        moshi.adapter<List<Category>>(Types.newParameterizedType(MutableList::class.java, Category::class.java))
            .nonNull()


    override fun fromJson(reader: JsonReader): CategoryGroup {
        reader.beginObject()
        var id: Int? = null
        var title: String? = null
        var categories: List<Category>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key repeats, each later value overwrites the earlier one.
                0 -> id = intAdapter.fromJson(reader)?.let { it }
                    ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> title = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'title' was null at ${reader.path}")
                2 -> categories = listOfCategoryAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'categories' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // A missing key leaves its variable null, so {"id":1,"title":"x"} reaches the categories
        // check and throws there.
        if (id == null) {
            throw JsonDataException("Required property 'id' missing at ${reader.path}")
        }
        if (title == null) {
            throw JsonDataException("Required property 'title' missing at ${reader.path}")
        }
        if (categories == null) {
            throw JsonDataException("Required property 'categories' missing at ${reader.path}")
        }
        return CategoryGroup(id, title, categories)
    }

    override fun toJson(writer: JsonWriter, value: CategoryGroup?) {
        if (value == null) {
            throw kotlin.NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("categories")
        listOfCategoryAdapter.toJson(writer, value.categories)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CategoryGroup)"
}
