/*
 * Converts TagFilters to and from a JSON object with the keys cycles and valid_for_today, read in
 * any order. Unknown keys are skipped, and a null or absent value raises JsonDataException.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * [JsonAdapter] for [TagFilters].
 */
class TagFiltersJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TagFilters>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cycles", "valid_for_today")

  /**
   * Boxed Integer types are needed for the generic Map arguments, and because JSON object keys are
   * strings, Moshi's map adapter parses each key as an Int, so {"1":2} becomes a map from 1 to 2.
   */
  private val mapOfIntIntAdapter: JsonAdapter<Map<Int, Int>> = moshi.adapter<Map<Int, Int>>(Types.newParameterizedType(Map::class.java,
      Int::class.javaObjectType, Int::class.javaObjectType)).nonNull()

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  override fun fromJson(reader: JsonReader): TagFilters {
    var cycles: Map<Int, Int>? = null
    var validForToday: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Branches 0 and 1 follow the order of the names in options, and a repeated key keeps its
      // last value.
      when (reader.selectName(options)) {
        0 ->
          cycles = mapOfIntIntAdapter.fromJson(reader) ?:
              throw JsonDataException("Non-null value 'cycles' was null at ${reader.path}")
        1 ->
          validForToday = booleanAdapter.fromJson(reader) ?:
              throw JsonDataException("Non-null value 'validForToday' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both checks run after endObject in property order, so {} fails on cycles, and an object that
    // has only cycles fails on validForToday.
    return TagFilters(
        cycles = cycles ?: throw JsonDataException("Required property 'cycles' missing at ${reader.path}"),
        validForToday = validForToday ?: throw JsonDataException("Required property 'validForToday' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: TagFilters?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in a fixed order, cycles first, with the same names fromJson selects.
    writer.beginObject()
    writer.name("cycles")
    mapOfIntIntAdapter.toJson(writer, value.cycles)
    writer.name("valid_for_today")
    booleanAdapter.toJson(writer, value.validForToday)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(TagFilters)"
}
