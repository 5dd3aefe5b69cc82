/*
 * Reads the scalar values of an animation file from a JsonReader, each method consuming exactly
 * one value so that the reader's position stays aligned for the caller. Arrays are read for their
 * leading elements and the rest is skipped; parsePoint reuses readFloat for object fields, and
 * nextInt truncates readFloat's result.
 */
package com.huawei.fastapp;

import android.graphics.Color;
import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads the plain values of an animation file: a number (or the first number of an array), a point (an array
 * [x, y] or an object {x, y}) and a color (an array [r, g, b, a] in 0..1 or 0..255).
 */
public final class JsonValueParser {
    private JsonValueParser() {
    }

    public static float readFloat(JsonReader reader) throws IOException {
        JsonReader.Token token = reader.peek();
        if (token == JsonReader.Token.NUMBER) {
            return (float) reader.nextDouble();
        }
        // An array yields its first element; the remaining elements are skipped so that the reader
        // ends after the closing bracket.
        if (token == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
            float value = (float) reader.nextDouble();
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endArray();
            return value;
        }
        throw new IllegalArgumentException("Unknown value for token of type " + token);
    }

    public static int nextInt(JsonReader reader) throws IOException {
        // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
        return (int) readFloat(reader);
    }

    public static PointF parsePoint(JsonReader reader, float scale) throws IOException {
        float x = 0f;
        float y = 0f;
        JsonReader.Token token = reader.peek();
        // A bare number starts a point given as two consecutive numbers, and both are read from
        // the stream.
        if (token == JsonReader.Token.NUMBER) {
            x = (float) reader.nextDouble();
            y = (float) reader.nextDouble();
        } else if (token == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
            x = (float) reader.nextDouble();
            y = (float) reader.nextDouble();
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endArray();
        } else if (token == JsonReader.Token.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("x".equals(name)) {
                    x = readFloat(reader);
                } else if ("y".equals(name)) {
                    y = readFloat(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } else {
            throw new IllegalArgumentException("Unknown point starts with " + token);
        }
        // The scale applies to both axes, and an object that lacks x or y keeps 0 on that axis.
        return new PointF(x * scale, y * scale);
    }

    public static int readColor(JsonReader reader) throws IOException {
        reader.beginArray();
        double red = reader.nextDouble();
        double green = reader.nextDouble();
        double blue = reader.nextDouble();
        double alpha = 1d;
        // Alpha is optional, so three components give full opacity.
        if (reader.peek() == JsonReader.Token.NUMBER) {
            alpha = reader.nextDouble();
        }
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        // When all three color components are at most 1, they are taken as 0..1 and scaled, so [1,
        // 0.5, 0, 1] becomes alpha 255, red 255, green 127, blue 0. Alpha is scaled only when it
        // is also at most 1.
        if (red <= 1 && green <= 1 && blue <= 1) {
            red *= 255;
            green *= 255;
            blue *= 255;
            if (alpha <= 1) {
                alpha *= 255;
            }
        }
        return Color.argb((int) alpha, (int) red, (int) green, (int) blue);
    }
}
