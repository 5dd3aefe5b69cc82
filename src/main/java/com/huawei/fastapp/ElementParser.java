/*
 * Reads one JSON object from a Lottie stream into a ShapeGroup. Keys are matched by their position
 * in FIELD_NAMES: index 0 gives the name, 1 and 2 give two float animations, 3 gives a float value
 * and 4 gives a boolean. Fields missing from the JSON stay null or false.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import java.io.IOException;

import com.airbnb.lottie.LottieComposition;

public class ElementParser {
    public static final JsonReader.Options FIELD_NAMES = JsonReader.Options.of("", "", "", "", "");

    public static ShapeGroup parseNode(JsonReader jsonReader, LottieComposition context) throws IOException {
        FloatKeyframeAnimation secondAnimation = null;
        FloatKeyframeAnimation firstAnimation = null;
        AnimatableFloatValue floatValue = null;
        String name = null;
        boolean flag = false;
        // The loop starts with hasNext and never opens an object, so the caller must already be
        // inside the object and must close it afterwards.
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(FIELD_NAMES);
            if (selectName == 0) {
                name = jsonReader.nextString();
            } else if (selectName == 1) {
                firstAnimation = ResourceReaders.readFloatAnimation(jsonReader, context, false);
            } else if (selectName == 2) {
                secondAnimation = ResourceReaders.readFloatAnimation(jsonReader, context, false);
            } else if (selectName == 3) {
                floatValue = FillParser.parseValue(jsonReader, context);
            } else if (selectName != 4) {
                jsonReader.skipValue();
            } else {
                flag = jsonReader.nextBoolean();
            }
        }
        return new ShapeGroup(name, firstAnimation, secondAnimation, floatValue, flag);
    }
}
