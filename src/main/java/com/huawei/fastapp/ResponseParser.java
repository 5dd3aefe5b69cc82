/*
 * Reads one JSON object into a ShapeAmountModel by matching each field name against the three
 * options in FIELD_NAMES. The matched index picks how the value is read, and fields that match no
 * option are skipped.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import androidx.annotation.Nullable;

import java.io.IOException;

import com.airbnb.lottie.LottieComposition;

/**
 * Parser for ShapeAmountModel
 */
public class ResponseParser {

    public static final JsonReader.Options FIELD_NAMES = JsonReader.Options.of("", "", "");

    /**
     * parse
     *
     * @param reader reader
     * @param parseContext parseContext
     * @return ShapeAmountModel, null if the hidden flag is set
     * @throws IOException IOException
     */
    @Nullable
    public static ShapeAmountModel parse(JsonReader reader, LottieComposition parseContext) throws IOException {
        String name = null;
        boolean hd = false;

        Animatable3 scalar = null;

        while (reader.hasNext()) {
            // selectName returns the index of the matching option, so cases 0, 1 and 2 follow the
            // order of the options in FIELD_NAMES. Fields may appear in any order, and absent ones
            // leave name or scalar null.
            switch (reader.selectName(FIELD_NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    scalar = AnimatableValueParser.readScWithFlag(reader, parseContext, true);
                    break;
                case 2:
                    hd = reader.nextBoolean();
                    break;
                default:
                    reader.skipValue();
            }
        }

        return hd ? null : new ShapeAmountModel(name, scalar);
    }
}
