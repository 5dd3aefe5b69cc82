/*
 * Reads one vector path description from a Lottie JSON reader into a VectorPath. The reader must
 * already be inside the object, because the loop consumes properties until hasNext is false
 * without opening or closing it. Each property is matched by its position in ATTRIBUTE_OPTIONS and
 * read either with AnimatableValueParser or as a plain value. A nested array of typed entries
 * fills a list of float animations and one separate animation, and missing values fall back to
 * defaults before the VectorPath is built.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.airbnb.lottie.LottieComposition;

public class VectorPathParser {
    /**
     * selectName returns the index of the matching name, and that index picks the switch case
     * below. The order of these names must therefore stay in step with the case numbers.
     */
    public static final JsonReader.Options ATTRIBUTE_OPTIONS =
            JsonReader.Options.of("", "", "", "", "", "", "", "", "");
    public static final JsonReader.Options TYPE_OPTIONS = JsonReader.Options.of("", "");

    public static VectorPath parseVectorPath(JsonReader reader, LottieComposition parseContext)
            throws IOException {
        String name = null;
        IntegerKeyframeAnimator cornerRadius = null;
        FloatKeyframeAnimation conmtouBounds = null;
        FloatKeyframeAnimation bounds = null;
        OpacityKeyframes startGradientPosition = null;
        VectorPath.LineCap endGradientPosition = null;
        VectorPath.LineJoin gradientPositions = null;
        float gradientStops = 0f;
        boolean width = false;

        List<FloatKeyframeAnimation> colorList = new ArrayList<>();

        while (reader.hasNext()) {
            switch (reader.selectName(ATTRIBUTE_OPTIONS)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    cornerRadius = AnimatableValueParser.readIntegerAnimator(reader, parseContext);
                    break;
                case 2:
                    bounds = AnimatableValueParser.readFloatAnimation(reader, parseContext);
                    break;
                case 3:
                    startGradientPosition = AnimatableValueParser.readOpacity(reader, parseContext);
                    break;
                case 4:
                    // These values are stored as 1-based integers, so 1 maps to the first enum
                    // constant. A 0, or a value past the last constant, throws
                    // ArrayIndexOutOfBoundsException.
                    endGradientPosition = VectorPath.LineCap.values()[reader.nextInt() - 1];
                    break;
                case 5:
                    gradientPositions = VectorPath.LineJoin.values()[reader.nextInt() - 1];
                    break;
                case 6:
                    gradientStops = (float) reader.nextDouble();
                    break;
                case 7:
                    width =  reader.nextBoolean();
                    break;
                case 8:
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each array entry is an object with a type string and a float animation;
                        // keys outside TYPE_OPTIONS are skipped.
                        String type = null;
                        FloatKeyframeAnimation color = null;
                        reader.beginObject();
                        while (reader.hasNext()) {
                            switch (reader.selectName(TYPE_OPTIONS)) {
                                case 0:
                                    type = reader.nextString();
                                    break;
                                case 1:
                                    color = AnimatableValueParser.readFloatAnimation(reader, parseContext);
                                    break;
                                default:
                                    reader.skipName();
                                    reader.skipValue();
                            }
                        }
                        reader.endObject();
                        // Type o sets conmtouBounds, and a later o replaces an earlier one. Types
                        // d and g append to colorList and mark the composition as having a dash
                        // pattern; other types are ignored. An entry without a type leaves it
                        // null, and switching on null throws NullPointerException.
                        switch (type) {
                            case "o":
                                conmtouBounds = color;
                                break;
                            case "d":
                            case "g":
                                parseContext.setHasDashPattern(true);
                                colorList.add(color);
                                break;
                            default:
                        }
                    }
                    reader.endArray();
                    // A single entry is duplicated, so one d entry yields a list of two identical
                    // animations. Zero or several entries are left as they are.
                    if (colorList.size() == 1) {
                        colorList.add(colorList.get(0));
                    }
                    break;
                default:
                    reader.skipValue();
            }
        }
        // Absent values get defaults: a one-keyframe opacity of 100, BUTT caps and MITER joins.
        // gradientStops stays 0 and width stays false, while name, cornerRadius, bounds and
        // conmtouBounds may remain null.
        if (startGradientPosition == null) {
            startGradientPosition =
                    new OpacityKeyframes(
                            Collections.<Keyframe2<Integer>>singletonList(new Keyframe2<>(100)));
        }
        if (endGradientPosition == null) {
            endGradientPosition = VectorPath.LineCap.BUTT;
        }
        if (gradientPositions == null) {
            gradientPositions = VectorPath.LineJoin.MITER;
        }
        // The constructor's argument order differs from the declaration order above, so changing
        // either side requires checking the other.
        return new VectorPath(name, conmtouBounds, colorList, cornerRadius, startGradientPosition, bounds, endGradientPosition,
                gradientPositions, gradientStops, width);
    }
}
