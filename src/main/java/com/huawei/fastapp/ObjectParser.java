package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads one value of an animation file (a point, a float, a gradient...) at the reader's position; scale is
 * the screen density the sizes are multiplied by.
 */
public interface ObjectParser<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}
