/*
 * Parses a Lottie position property from JSON. The value is either a keyframe list, or two
 * separate float components that are combined into a split-dimension value. selectName maps each
 * member name to index 0, 1 or 2 of NAMES, and any other member is skipped.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import android.graphics.PointF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.LottieComposition;

public class PointFParser2 {
    public static final JsonReader.Options NAMES = JsonReader.Options.of("", "", "");

    /**
     * An array is read one keyframe per element, and then the whole list goes through
     * KeyframeUtils.processKeyframes. Any other token is read as one fixed point scaled by the
     * screen density and wrapped as a single keyframe.
     */
    public static KeyframeList parseKeyframes(JsonReader reader, LottieComposition parseContext) throws IOException {
        List<Keyframe2<PointF>> keyframeList = new ArrayList<>();
        if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                keyframeList.add(KeyframeParser.parse(reader, parseContext));
            }
            reader.endArray();
            KeyframeUtils.processKeyframes(keyframeList);
        } else {
            keyframeList.add(new Keyframe2<>(JsonParsers.parsePoint(reader, DisplayUtils.getDensity())));
        }
        return new KeyframeList(keyframeList);
    }

    public static KeyframesWrapper<PointF, PointF> parsePosition(JsonReader reader, LottieComposition parseContext)
            throws IOException {
        reader.beginObject();
        KeyframeList keyframeList = null;
        FloatKeyframeAnimation pathKeyframe = null, keyframe = null;
        boolean isExpression = false;

        // Reads members until the end of the object, so their order does not matter.
        while (reader.peek() != JsonReader.Token.END_OBJECT) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    keyframeList = parseKeyframes(reader, parseContext);
                    break;
                case 1:
                    // A string here is an expression; it is skipped and only flagged, so that
                    // component stays null.
                    if (reader.peek() == JsonReader.Token.STRING) {
                        reader.skipValue();
                        isExpression = true;
                    } else {
                        pathKeyframe = ResourceReaders.parseFloat(reader, parseContext);
                    }
                    break;
                case 2:
                    if (reader.peek() == JsonReader.Token.STRING) {
                        reader.skipValue();
                        isExpression = true;
                    } else {
                        keyframe = ResourceReaders.parseFloat(reader, parseContext);
                    }
                    break;
                default:
                    // Unknown members need both the name and the value skipped, or the reader
                    // would stop on the value.
                    reader.skipName();
                    reader.skipValue();
            }
        }

        reader.endObject();
        if (isExpression) {
            // Added at most once per object, however many expressions were seen.
            parseContext.addWarning("Lottie doesn't support expressions.");
        }

        // A keyframe list wins even when the float members are present too. Otherwise both
        // components go into the split value, and either one may be null if it was missing or was
        // an expression.
        return keyframeList != null ? keyframeList : new SplitDimensionPathValue(pathKeyframe, keyframe);
    }
}
