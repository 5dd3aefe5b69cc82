/*
 * Reads one rectangle shape object from a Lottie JSON stream and builds a RectangleShape. Its
 * name, position, size, roundedness and hidden flag are read from the object's keys, and the
 * animated values are handed to other parsers with the same composition.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import android.graphics.PointF;

import java.io.IOException;

import com.airbnb.lottie.LottieComposition;

public class ShapeParser {
    /**
     * Key order matters, because selectName returns the matched key's index and that index picks
     * the switch case below.
     */
    public static final JsonReader.Options FIELD_NAMES = JsonReader.Options.of(
        "",
        "",
        "",
        "",
        "");



    public static RectangleShape parse(
        JsonReader reader, LottieComposition parseContext) throws IOException {
        String name = null;
        AnimatableValue<PointF, PointF> position = null;
        PointKeyframeList size = null;
        Animatable3 roundedness = null;
        boolean hidden = false;

        while (reader.hasNext()) {
            switch (reader.selectName(FIELD_NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    position = PointFParser2.parsePosition(reader, parseContext);
                    break;
                case 2:
                    size = AnimatableValueParser.parsePointKeyframeList(reader, parseContext);
                    break;
                case 3:
                    roundedness = AnimatableValueParser.parseAnimatable3(reader, parseContext);
                    break;
                case 4:
                    hidden = reader.nextBoolean();
                    break;
                // For an unmatched key, selectName returns -1 and the value is skipped, so the
                // reader moves on to the next key.
                default:
                    reader.skipValue();
            }
        }

        // Fields absent from the JSON stay null, and hidden stays false.
        return new RectangleShape(name, position, size, roundedness, hidden);
    }

}
