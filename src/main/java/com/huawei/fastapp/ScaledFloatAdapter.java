/*
 * Reads one float from the JSON reader through JsonValueParser and multiplies it by the given
 * scale, for example 2.5 at scale 2 gives 5.0; all callers share the one stateless INSTANCE.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import java.io.IOException;

public class ScaledFloatAdapter implements ObjectParser<Float> {
    public static final ScaledFloatAdapter INSTANCE = new ScaledFloatAdapter();

    @Override
    public Float parse(JsonReader jsonReader, float scale) throws IOException {
        return JsonValueParser.readFloat(jsonReader) * scale;
    }
}
