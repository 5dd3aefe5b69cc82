/*
 * Reads one gradient shape entry from a Lottie JSON object and builds a ShapeLayerContent from it.
 * Each property name is matched against PROPERTY_NAMES, and its index picks the field to fill. Two
 * properties hold nested objects or arrays, which are read with their own name tables. Unknown
 * names are skipped. When no opacity was read, a single keyframe of 100 is used.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.airbnb.lottie.LottieComposition;

public class GradientFillParser2 {
    /**
     * selectName returns a name's position in this table, which is the case number in the switch
     * below, or -1 when nothing matches; reordering the entries changes which field each case
     * fills.
     */
    public static final JsonReader.Options PROPERTY_NAMES =
            JsonReader.Options.of("", "", "", "", "", "", "", "", "", "", "", "");

    public static final JsonReader.Options SUB_PROPERTY_NAMES =
            JsonReader.Options.of("", "");

    public static final JsonReader.Options ENTRY_NAMES =
            JsonReader.Options.of("", "");

    public static ShapeLayerContent parseGradientFill(JsonReader reader,
            LottieComposition parseContext)
            throws IOException {
        String name = null;
        GradientType gradientType = null;
        IntegerKeyframeList opacity = null;
        PointKeyframeList startPoint = null;
        PointKeyframeList endPoint = null;
        FloatKeyframeAnimation highlightLength = null;
        VectorPath.LineCapType capType = null;
        VectorPath.LineJoinType joinType = null;
        float w = 0f;
        FloatKeyframeAnimation offset = null;
        boolean hidden = false;
        GradientColorKeyframeList opacityFrame = null;

        List<FloatKeyframeAnimation> lineDashPattern = new ArrayList<>();

        while (reader.hasNext()) {
            switch (reader.selectName(PROPERTY_NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    reader.beginObject();

                    // Stays -1 unless sub-property 0 comes before sub-property 1 in the object,
                    // since the color reader gets whatever value prop holds at that moment.
                    int prop = -1;
                    while (reader.hasNext()) {
                        switch (reader.selectName(SUB_PROPERTY_NAMES)) {
                            case 0:
                                prop = reader.nextInt();
                                break;
                            case 1:
                                opacityFrame = ResourceReaders.readGradientColors(reader, parseContext, prop);
                                break;
                            default:
                                reader.skipName();
                                reader.skipValue();
                        }
                    }
                    reader.endObject();
                    break;
                case 2:
                    opacity = ResourceReaders.readIntegerKeyframes(reader, parseContext);
                    break;
                case 3:
                    // A value of 1 selects LINEAR; any other number selects RADIAL.
                    gradientType = reader.nextInt() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
                    break;
                case 4:
                    startPoint = ResourceReaders.readPointKeyframes(reader, parseContext);
                    break;
                case 5:
                    endPoint = ResourceReaders.readPointKeyframes(reader, parseContext);
                    break;
                case 6:
                    highlightLength = ResourceReaders.readFloatKeyframes(reader, parseContext);
                    break;
                case 7:
                    // The stored value is 1-based: 1 picks the first enum constant, and 0 or a
                    // value past the last constant throws ArrayIndexOutOfBoundsException.
                    capType = VectorPath.LineCapType.values()[reader.nextInt() - 1];
                    break;
                case 8:
                    joinType = VectorPath.LineJoinType.values()[reader.nextInt() - 1];
                    break;
                case 9:
                    w = (float) reader.nextDouble();
                    break;
                case 10:
                    hidden = reader.nextBoolean();
                    break;
                case 11:
                    reader.beginArray();
                    while (reader.hasNext()) {
                        String n = null;
                        FloatKeyframeAnimation value = null;

                        reader.beginObject();
                        while (reader.hasNext()) {
                            switch (reader.selectName(ENTRY_NAMES)) {
                                case 0:
                                    n = reader.nextString();
                                    break;
                                case 1:
                                    value = ResourceReaders.readFloatKeyframes(reader, parseContext);
                                    break;
                                default:
                                    reader.skipName();
                                    reader.skipValue();
                            }
                        }
                        reader.endObject();

                        // The entry's name decides its role: the first comparison makes the value
                        // the offset, the second adds it to the dash list and flags the
                        // composition as dashed, and entries matching neither are dropped.
                        if (n.equals("")) {
                            offset = value;
                        } else if (n.equals("") || n.equals("")) {
                            parseContext.setHasDashPattern(true);
                            lineDashPattern.add(value);
                        }
                    }
                    reader.endArray();

                    // A lone dash value is repeated, so [a] becomes [a, a]; longer lists are kept
                    // as read.
                    if (lineDashPattern.size() == 1) {
                        lineDashPattern.add(lineDashPattern.get(0));
                    }
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }

        if (opacity == null) {
            // Without this, ShapeLayerContent would get a null opacity; the default is one
            // keyframe holding 100.
            opacity = new IntegerKeyframeList(Collections.singletonList(new Keyframe2<>(100)));
        }

        // Properties that were absent stay null here, except the width, which stays 0, and hidden,
        // which stays false.
        return new ShapeLayerContent(name, gradientType, opacityFrame, opacity, startPoint,
                endPoint, highlightLength, capType, joinType, w, lineDashPattern, offset, hidden);
    }
}
