/*
 * Reads ShapeData from a Lottie JsonReader. parseShapes runs over the names of an object the
 * caller has already opened. For each array under the EMPTY_NAME_SELECTOR name, it parses every
 * element with parseShape and keeps the last non-null result. Names that do not match are skipped
 * together with their values.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import androidx.annotation.Nullable;

import java.io.IOException;

import com.airbnb.lottie.LottieComposition;

public class ShapeDataParser {
    public static final JsonReader.Options EMPTY_NAME_SELECTOR = JsonReader.Options.of("");
    public static final JsonReader.Options NAMES_SELECTOR = JsonReader.Options.of("", "");

    @Nullable
    public static ShapeData parseShape(JsonReader reader, LottieComposition compositionContext)
            throws IOException {
        ShapeData path = null;
        boolean closed = false;

        reader.beginObject();
        while (reader.hasNext()) {
            // The index-1 value is parsed only if the index-0 field has already set closed. When
            // it comes first it is skipped, and the result stays null.
            switch (reader.selectName(NAMES_SELECTOR)) {
                case 0:
                    // closed becomes true only for an integer value of 0.
                    closed = reader.nextInt() == 0;
                    break;
                case 1:
                    if (closed) {
                        path = new ShapeData(ResourceReaders.readSc(reader, compositionContext));
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        return path;
    }

    @Nullable
    public static ShapeData parseShapes(JsonReader reader, LottieComposition compositionContext)
            throws IOException {
        ShapeData parsedMatch = null;
        // No beginObject or endObject is called here, so the reader must already be inside the
        // object.
        while (reader.hasNext()) {
            switch (reader.selectName(EMPTY_NAME_SELECTOR)) {
                case 0:
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ShapeData shape = parseShape(reader, compositionContext);
                        if (shape != null) {
                            parsedMatch = shape;
                        }
                    }
                    reader.endArray();
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        return parsedMatch;
    }
}
