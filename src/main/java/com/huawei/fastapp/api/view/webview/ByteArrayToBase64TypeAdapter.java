/*
 * Gson adapter that writes byte arrays as single-line Base64 strings and decodes such strings back
 * into bytes.
 */
package com.huawei.fastapp.api.view.webview;

import android.util.Base64;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ByteArrayToBase64TypeAdapter extends TypeAdapter<byte[]> {
    @Override
    public byte[] read(JsonReader reader) throws IOException {
        // Starting with an empty array means malformed Base64, which makes decode throw
        // IllegalArgumentException, yields zero bytes instead of an error.
        byte[] result = new byte[0];
        try {
            result = Base64.decode(reader.nextString(), Base64.NO_WRAP);
        } catch (IllegalArgumentException ie) {
            //nothing to do  continue
        }
        return result;
    }

    @Override
    public void write(JsonWriter writer, byte[] value) throws IOException {
        // A null array is written as JSON null, not as an empty string.
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(Base64.encodeToString(value, Base64.NO_WRAP));
        }
    }
}
