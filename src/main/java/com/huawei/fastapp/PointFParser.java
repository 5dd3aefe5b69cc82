/*
 * Parses a Lottie JSON value into a PointF by handing the reader and scale to
 * JsonValueParser.parsePoint. INSTANCE can be shared because the class keeps no fields.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import android.graphics.PointF;

import java.io.IOException;

public class PointFParser implements ObjectParser<PointF> {
    public static final PointFParser INSTANCE = new PointFParser();

    @Override // com.huawei.fastapp.ObjectParser
    public PointF parse(JsonReader jsonReader, float scale) throws IOException {
        return JsonValueParser.parsePoint(jsonReader, scale);
    }
}
