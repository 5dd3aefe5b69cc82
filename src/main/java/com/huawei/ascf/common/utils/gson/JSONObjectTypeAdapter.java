/*
 * Gson TypeAdapter that lets org.json JSONObject values pass through Gson serialization. write
 * copies the object's own JSON text into the output as raw JSON. read parses the next value into a
 * Gson tree and rebuilds a JSONObject from that tree's string form. JSON nulls map to Java null.
 * Parse or conversion failures are logged and also yield null instead of being thrown.
 */
package com.huawei.ascf.common.utils.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.huawei.ascf.common.trace.AscfTrace;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义实现JSONObject的解析
 *
 */
public class JSONObjectTypeAdapter extends TypeAdapter<JSONObject> {
    private static final String TAG = JSONObjectTypeAdapter.class.getSimpleName();

    @Override
    public void write(JsonWriter out, JSONObject value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        // jsonValue inserts the text as raw JSON, so the object is nested as an object and not
        // written as a quoted, escaped string.
        out.jsonValue(value.toString());
    }

    @Override
    public JSONObject read(JsonReader in) throws IOException {
        // peek does not consume the token, so a JSON null has to be consumed explicitly with
        // nextNull to keep the reader in step.
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        try {
            JsonElement parse = Streams.parse(in);
            if (parse == null) {
                return null;
            }
            // The conversion goes through text. A non-object value such as [1,2] makes the
            // JSONObject constructor throw JSONException, and the catch below then returns null.
            return new JSONObject(parse.toString());
        } catch (JsonParseException | JSONException exception) {
            AscfTrace.e(TAG, "Failed to convert JsonElement to JSONObject", exception);
            return null;
        }
    }
}
