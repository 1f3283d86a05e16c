/*
 * Converts VerifyPurchaseRequestBody to and from a JSON object with two required string fields,
 * signature and data. Reading collects each field into a local variable and builds the body only
 * after the object closes; writing emits both fields in a fixed order.
 */
package io.zaltalia.rdr2map.backend.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VerifyPurchaseRequestBodyJsonAdapter(
        moshi: Moshi
) : JsonAdapter<VerifyPurchaseRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("signature", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  override fun toString(): String = "GeneratedJsonAdapter(VerifyPurchaseRequestBody)"

  override fun fromJson(reader: JsonReader): VerifyPurchaseRequestBody {
    var signature: String? = null
    var data: String? = null
    reader.beginObject()

    while (reader.hasNext()) {
      // selectName returns the option index (0 for signature, 1 for data) or -1 for any other key,
      // whose name and value are skipped so unknown fields are tolerated.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A repeated key overwrites the earlier value; an explicit JSON null fails at once here.
        0 -> signature = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'signature' was null at ${reader.path}")
        1 -> data = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'data' was null at ${reader.path}")
      }
    }
    reader.endObject()
    // A key that never appeared leaves its variable null, so construction throws naming the
    // missing property.
    return VerifyPurchaseRequestBody(
            signature = signature ?: throw JsonDataException("Required property 'signature' missing at ${reader.path}"),
            data = data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: VerifyPurchaseRequestBody?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("signature")
    stringAdapter.toJson(writer, value.signature)
    writer.name("data")
    stringAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
