/*
 * Reads a gradient fill shape from Lottie JSON into a ShapeFill. parse walks the fields of the
 * current object, uses selectName against FIELD_NAMES to pick a case, and hands each field to a
 * primitive read or an AnimatableParsers helper. Unknown fields are skipped. The gradient field is
 * a nested object whose stop count must come before its color data, because the count is passed to
 * parseGradientColor. Absent fields fall back to defaults: winding fill, not hidden, and full
 * opacity.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import android.graphics.Path;

import java.io.IOException;
import java.util.Collections;

import com.airbnb.lottie.LottieComposition;

public class GradientFillParser {

    /**
     * The position of each name is the case number parse switches on, so this order must match the
     * switch.
     */
    public static final JsonReader.Options FIELD_NAMES
            = JsonReader.Options.of("", "", "", "", "", "", "", "");

    public static final JsonReader.Options STOP_NAMES = JsonReader.Options.of("", "");

    public static ShapeFill parse(
        JsonReader reader, LottieComposition compositionContext) throws IOException {
        String name = null;
        GradientType gradientType = null;
        AnimatableGradientColor gradientColor = null;
        AnimatableIntValue opacity = null;
        PointKeyframeList startPoint = null;
        PointKeyframeList endPoint = null;
        Path.FillType fillType = Path.FillType.WINDING;
        boolean hidden = false;
        while (reader.hasNext()) {
            switch (reader.selectName(FIELD_NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    // Stays -1 if the color data appears before the stop count in the JSON.
                    int points = -1;
                    reader.beginObject();
                    while (reader.hasNext()) {
                        switch (reader.selectName(STOP_NAMES)) {
                            case 0:
                                points = reader.nextInt();
                                break;
                            case 1:
                                gradientColor = AnimatableParsers.parseGradientColor(reader, compositionContext, points);
                                break;
                            default:
                                reader.skipName();
                                reader.skipValue();
                        }
                    }
                    reader.endObject();
                    break;
                case 2:
                    opacity = AnimatableParsers.parseIntValue(reader, compositionContext);
                    break;
                case 3:
                    // Type 1 means linear; every other value, 0 included, becomes radial.
                    gradientType = reader.nextInt() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
                    break;
                case 4:
                    startPoint = AnimatableParsers.parsePointList(reader, compositionContext);
                    break;
                case 5:
                    endPoint = AnimatableParsers.parsePointList(reader, compositionContext);
                    break;
                case 6:
                    // 1 keeps winding; any other value gives even-odd.
                    fillType = reader.nextInt() == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
                    break;
                case 7:
                    hidden = reader.nextBoolean();
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }

        }
        // Without an opacity field the fill gets a single static keyframe of 100.
        if (opacity == null) {
            opacity = new AnimatableIntValue(
                    Collections.singletonList(new KeyframeValue<>(100)));
        }

        // gradientType and the points stay null when their fields are missing; the two literal
        // nulls fill arguments this parser never reads.
        return new ShapeFill(
               name, gradientType, fillType, gradientColor, opacity, startPoint, endPoint, null, null,
                hidden);
    }
}
