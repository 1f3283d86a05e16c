/*
 * Converts MapData to and from a JSON object with Moshi. Delegate adapters for each field type are
 * built once from the Moshi instance passed to the constructor, and both directions share them.
 * Reading matches each key against the options table and decodes its value into a nullable local.
 * Unknown keys are skipped, and required fields are checked only after the object closes. Writing
 * emits all nine keys in a fixed order. The branch numbers in fromJson depend on the order of
 * names in options.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MapDataJsonAdapter(moshi: Moshi) : JsonAdapter<MapData>() {
    /**
     * A name's position in this list is the index selectName returns, so the list must stay in
     * step with the when branches in fromJson. Swapping "title" and "url" here would swap those
     * two fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "title",
        "url",
        "groups",
        "available",
        "enabled",
        "work_in_progress",
        "config",
        "regions"
    )

    /**
     * nonNull adapters fail with JsonDataException on a JSON null, so id, title, url, groups and
     * config can never be set to null.
     */
    private val intAdapter = moshi.adapter(Int::class.java).nonNull()
    private val stringAdapter = moshi.adapter(String::class.java).nonNull()
    private val listOfCategoryGroupAdapter = moshi.adapter<List<CategoryGroup>>(
        Types.newParameterizedType(List::class.java, CategoryGroup::class.java)
    ).nonNull()
    /**
     * nullSafe reads a JSON null back as Kotlin null and writes Kotlin null as JSON null. These
     * adapters serve the optional fields available, enabled, work_in_progress and regions.
     */
    private val nullableBooleanAdapter = moshi.adapter(Boolean::class.java).nullSafe()
    private val remoteMapConfigAdapter = moshi.adapter(RemoteMapConfig::class.java).nonNull()
    private val nullableListOfRegionAdapter = moshi.adapter<List<Region>?>(
        Types.newParameterizedType(List::class.java, Region::class.java)
    ).nullSafe()

    override fun fromJson(reader: JsonReader): MapData {
        var id: Int? = null
        var title: String? = null
        var url: String? = null
        var groups: List<CategoryGroup>? = null
        var available: Boolean? = null
        var enabled: Boolean? = null
        var workInProgress: Boolean? = null
        var config: RemoteMapConfig? = null
        var regions: List<Region>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order. A result of -1 means the name is not in options, so the
            // name and its whole value, nested objects included, are skipped. A repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> title = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'title' was null at ${reader.path}")
                2 -> url = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'url' was null at ${reader.path}")
                3 -> groups = listOfCategoryGroupAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'groups' was null at ${reader.path}")
                4 -> available = nullableBooleanAdapter.fromJson(reader)
                5 -> enabled = nullableBooleanAdapter.fromJson(reader)
                6 -> workInProgress = nullableBooleanAdapter.fromJson(reader)
                7 -> config = remoteMapConfigAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'config' was null at ${reader.path}")
                8 -> regions = nullableListOfRegionAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Presence can only be checked once every key has been seen. For example, an object with
        // only "title" and "url" fails here on 'id' first.
        if (id == null) {
            throw JsonDataException("Required property 'id' missing at ${reader.path}")
        }
        if (title == null) {
            throw JsonDataException("Required property 'title' missing at ${reader.path}")
        }
        if (url == null) {
            throw JsonDataException("Required property 'url' missing at ${reader.path}")
        }
        if (groups == null) {
            throw JsonDataException("Required property 'groups' missing at ${reader.path}")
        }
        if (config == null) {
            throw JsonDataException("Required property 'config' missing at ${reader.path}")
        }

        // Absent available, enabled, work_in_progress or regions stay null and pass through
        // unchanged.
        return MapData(
            id = id,
            title = title,
            url = url,
            groups = groups,
            available = available,
            enabled = enabled,
            workInProgress = workInProgress,
            config = config,
            regions = regions
        )
    }

    /**
     * Every key is written even when its value is null. Whether a null optional field actually
     * appears in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: MapData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("groups")
        listOfCategoryGroupAdapter.toJson(writer, value.groups)
        writer.name("available")
        nullableBooleanAdapter.toJson(writer, value.available)
        writer.name("enabled")
        nullableBooleanAdapter.toJson(writer, value.enabled)
        writer.name("work_in_progress")
        nullableBooleanAdapter.toJson(writer, value.workInProgress)
        writer.name("config")
        remoteMapConfigAdapter.toJson(writer, value.config)
        writer.name("regions")
        nullableListOfRegionAdapter.toJson(writer, value.regions)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MapData)"
}
