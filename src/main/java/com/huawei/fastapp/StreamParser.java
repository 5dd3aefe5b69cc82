/*
 * Parses a Lottie JSON object into a KeyframePropertySet. parse looks for one known key whose
 * value is an object, and parseItem reads up to four known keys from it: two integer keyframe
 * animators and two further values, all through ResourceReaders. Unknown keys are skipped with
 * their values, and missing keys leave nulls.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import java.io.IOException;

import com.airbnb.lottie.LottieComposition;

public class StreamParser {
    public static final JsonReader.Options NAME_OPTIONS = JsonReader.Options.of("");
    public static final JsonReader.Options TYPE_OPTIONS = JsonReader.Options.of("", "", "", "");

    /**
     * The reader must be positioned at the start of an object; the whole object, closing brace
     * included, is consumed. When the known key appears more than once, the last value wins.
     */
    public static KeyframePropertySet parse(JsonReader reader, LottieComposition parseContext) throws IOException {
        reader.beginObject();
        KeyframePropertySet densityData = null;
        while (reader.hasNext()) {
            // selectName returns -1 for a name not in the options; the name and its whole value
            // are then skipped.
            if (reader.selectName(NAME_OPTIONS) != 0) {
                reader.skipName();
                reader.skipValue();
            } else {
                densityData = parseItem(reader, parseContext);
            }
        }
        reader.endObject();
        // An object without the key still gives a result, with every part set to null.
        return densityData == null ? new KeyframePropertySet(null, null, null, null) : densityData;
    }

    /**
     * Option index 0 fills the first animator, 1 the second, 2 the first value and 3 the second.
     * They are passed to KeyframePropertySet in that order, and a repeated key overwrites the
     * earlier value.
     */
    public static KeyframePropertySet parseItem(JsonReader reader, LottieComposition parseContext) throws IOException {
        reader.beginObject();
        IntegerKeyframeAnimator firstAnimator = null;
        IntegerKeyframeAnimator secondAnimator = null;
        sc firstValue = null;
        sc secondValue = null;
        while (reader.hasNext()) {
            // An index not in 0 to 3, including -1 for an unknown name, skips the pair.
            int index = reader.selectName(TYPE_OPTIONS);
            if (index != 0) {
                if (index != 1) {
                    if (index != 2) {
                        if (index != 3) {
                            reader.skipName();
                            reader.skipValue();
                        } else {
                            secondValue = ResourceReaders.readValue(reader, parseContext);
                        }
                    } else {
                        firstValue = ResourceReaders.readValue(reader, parseContext);
                    }
                } else {
                    secondAnimator = ResourceReaders.readIntegerAnimator(reader, parseContext);
                }
            } else {
                firstAnimator = ResourceReaders.readIntegerAnimator(reader, parseContext);
            }
        }
        reader.endObject();
        return new KeyframePropertySet(firstAnimator, secondAnimator, firstValue, secondValue);
    }
}
