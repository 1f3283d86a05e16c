/*
 * Converts RemoteMapConfig to and from a JSON object with the keys start_lat, start_lng,
 * initial_zoom and tile_sets. Each value is handed to a Moshi adapter that is built once in the
 * constructor. Reading gathers the fields in any key order and builds the object only after the
 * closing brace, while writing always emits the four keys in one fixed order.
 */
package io.zaltalia.rdr2map.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * [JsonAdapter] for [RemoteMapConfig].
 */
class RemoteMapConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteMapConfig>() {
  /**
   * The index of each name is the value selectName returns, so this order must match the when
   * branches in fromJson, from 0 for start_lat to 3 for tile_sets.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("start_lat", "start_lng", "initial_zoom", "tile_sets")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java).nonNull()

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

  /**
   * A parameterized type keeps the TileSet element type, so every element is read by Moshi's
   * TileSet adapter.
   */
  private val listOfTileSetAdapter: JsonAdapter<List<TileSet>> = moshi.adapter<List<TileSet>>(
      Types.newParameterizedType(List::class.java, TileSet::class.java)).nonNull()

  override fun fromJson(reader: JsonReader): RemoteMapConfig {
    var startLat: Double? = null
    var startLng: Double? = null
    var startZoom: Int? = null
    var tileSets: List<TileSet>? = null
    reader.beginObject()
    // A key repeated in the input overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          startLat = doubleAdapter.fromJson(reader) ?:
              throw JsonDataException("Non-null value 'startLat' was null at ${reader.path}")
        1 ->
          startLng = doubleAdapter.fromJson(reader) ?:
              throw JsonDataException("Non-null value 'startLng' was null at ${reader.path}")
        2 ->
          startZoom = intAdapter.fromJson(reader) ?:
              throw JsonDataException("Non-null value 'startZoom' was null at ${reader.path}")
        3 ->
          tileSets = listOfTileSetAdapter.fromJson(reader) ?:
              throw JsonDataException("Non-null value 'tileSets' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName drops the unmatched key and skipValue drops its whole value, nested objects
          // included, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in property order only after the whole object is consumed, so
    // {"start_lat":1.0} fails on startLng.
    return RemoteMapConfig(
        startLat = startLat ?: throw JsonDataException("Required property 'startLat' missing at ${reader.path}"),
        startLng = startLng ?: throw JsonDataException("Required property 'startLng' missing at ${reader.path}"),
        startZoom = startZoom ?: throw JsonDataException("Required property 'startZoom' missing at ${reader.path}"),
        tileSets = tileSets ?: throw JsonDataException("Required property 'tileSets' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: RemoteMapConfig?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys use the same spelling fromJson selects, so this output reads back through fromJson.
    writer.beginObject()
    writer.name("start_lat")
    doubleAdapter.toJson(writer, value.startLat)
    writer.name("start_lng")
    doubleAdapter.toJson(writer, value.startLng)
    writer.name("initial_zoom")
    intAdapter.toJson(writer, value.startZoom)
    writer.name("tile_sets")
    listOfTileSetAdapter.toJson(writer, value.tileSets)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(RemoteMapConfig)"
}
