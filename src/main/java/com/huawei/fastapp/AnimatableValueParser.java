/*
 * Turns a JSON keyframe list into typed animatable values. Every reader calls ListReader.parse
 * with the composition, a scale factor and a per-type ObjectParser, then wraps the resulting
 * List<Keyframe2<T>> in its value class. The scaled readers pass DisplayUtils.getScale() as the
 * factor and the others pass 1.0f.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import java.io.IOException;
import java.util.List;

import com.airbnb.lottie.LottieComposition;

public class AnimatableValueParser {
    /**
     * Parses the keyframes with the caller's scale factor. The final false argument is fixed here,
     * so only readMultiKeyframeValue reaches ListReader.parse with true.
     */
    public static <T> List<Keyframe2<T>> readAllScaled(JsonReader reader, float scale, LottieComposition parseContext, ObjectParser<T> objectParser) throws IOException {
        return ListReader.parse(reader, parseContext, scale, objectParser, false);
    }

    /**
     * Parses the keyframes with a fixed factor of 1.0f, for values that take no display scaling.
     */
    public static <T> List<Keyframe2<T>> readAll(JsonReader reader, LottieComposition parseContext, ObjectParser<T> objectParser) throws IOException {
        return ListReader.parse(reader, parseContext, 1.0f, objectParser, false);
    }

    public static IntegerKeyframeAnimator readIntegerValue(JsonReader reader, LottieComposition parseContext) throws IOException {
        return new IntegerKeyframeAnimator(readAll(reader, parseContext, IntegerValueParser.INSTANCE));
    }

    public static ShapeLayerValue readShapeLayerValue(JsonReader reader, LottieComposition parseContext) throws IOException {
        return new ShapeLayerValue(readAllScaled(reader, DisplayUtils.getScale(), parseContext, ShapeLayerParser.INSTANCE));
    }

    public static Animatable3 readScaledFloat(JsonReader reader, LottieComposition parseContext) throws IOException {
        return readScaledFloatWithFlag(reader, parseContext, true);
    }

    /**
     * The flag selects the factor: true uses DisplayUtils.getScale() and false uses 1.0f.
     * readScaledFloat always passes true.
     */
    public static Animatable3 readScaledFloatWithFlag(JsonReader reader, LottieComposition parseContext, boolean flag) throws IOException {
        float f = flag ? DisplayUtils.getScale() : 1.0f;
        return new Animatable3(readAllScaled(reader, f, parseContext, ScaledFloatAdapter.INSTANCE));
    }

    public static GradientColorValue readGradientColor(JsonReader reader, LottieComposition parseContext, int count) throws IOException {
        // The count goes into a new GradientColorAdapter on each call, because this parser is not
        // a shared INSTANCE like the others.
        GradientColorValue gradientColorValue = new GradientColorValue(readAll(reader, parseContext, new GradientColorAdapter(count)));
        return gradientColorValue;
    }

    public static ScaledIntegerValue readScaledInteger(JsonReader jsonReader, LottieComposition compositionParser) throws IOException {
        return new ScaledIntegerValue(readAll(jsonReader, compositionParser, ScaledIntegerReader.INSTANCE));
    }

    public static MultiKeyframeValue readMultiKeyframeValue(JsonReader jsonReader, LottieComposition compositionParser) throws IOException {
        // Calls ListReader.parse directly because it needs true as the final argument, which
        // readAll and readAllScaled fix to false.
        return new MultiKeyframeValue(ListReader.parse(jsonReader, compositionParser, DisplayUtils.getScale(), MultiKeyframeParser.INSTANCE, true));
    }

    public static UnscaledKeyframeValue readUnscaledValue(JsonReader jsonReader, LottieComposition compositionParser) throws IOException {
        return new UnscaledKeyframeValue(readAll(jsonReader, compositionParser, UnscaledValueParser.INSTANCE));
    }

    public static ScaledKeyframeValue readScaledValue(JsonReader jsonReader, LottieComposition compositionParser) throws IOException {
        return new ScaledKeyframeValue(readAllScaled(jsonReader, DisplayUtils.getScale(), compositionParser, ScaledValueParser.INSTANCE));
    }
}
