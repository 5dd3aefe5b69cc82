package com.huawei.fastapp;

import androidx.annotation.Nullable;

import java.io.IOException;

import com.airbnb.lottie.LottieComposition;

public class ShapeDataParser {
    public static final JsonReader2.Options EMPTY_NAME_SELECTOR = JsonReader2.Options.of("");
    public static final JsonReader2.Options NAMES_SELECTOR = JsonReader2.Options.of("", "");

    @Nullable
    public static ShapeData parseShape(JsonReader2 reader, LottieComposition compositionContext)
            throws IOException {
        ShapeData path = null;
        boolean closed = false;

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(NAMES_SELECTOR)) {
                case 0:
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
    public static ShapeData parseShapes(JsonReader2 reader, LottieComposition compositionContext)
            throws IOException {
        ShapeData parsedMatch = null;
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
