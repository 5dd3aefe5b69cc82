/*
 * Reads the next JSON integer through JsonValueParser, multiplies it by the factor and rounds to
 * the nearest int, so 3 with a factor of 2.5 gives 8. The shared INSTANCE holds no state.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import java.io.IOException;

public class ScaledIntegerReader implements ObjectParser<Integer> {
    public static final ScaledIntegerReader INSTANCE = new ScaledIntegerReader();

    @Override
    public Integer parse(JsonReader reader, float factor) throws IOException {
        return Math.round(JsonValueParser.nextInt(reader) * factor);
    }
}
