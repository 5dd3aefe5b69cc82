/*
 * Reads one ellipse shape object from a Lottie JSON stream into EllipseShapeData, collecting its
 * name, animated position, animated size, hidden flag and direction flag.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import android.graphics.PointF;

import java.io.IOException;

import com.airbnb.lottie.LottieComposition;

public class ShapeParser3 {
    public static final JsonReader.Options PROPERTIES =
            JsonReader.Options.of("", "", "", "", "");

    /**
     * The reader must already be inside the object; the loop stops at its end without consuming
     * the closing token.
     */
    public static EllipseShapeData parse(
            JsonReader reader, LottieComposition context, int resource) throws IOException {
        // The direction flag starts as whether resource equals 3, and a later integer field
        // overrides it; for example, resource 3 followed by a field value of 1 gives false.
        boolean reversed = (resource == 3);
        String name = null;
        AnimatableValue<PointF, PointF> position = null;
        AnimatableFloatValue4 size = null;
        boolean hidden = false;

        while (reader.hasNext()) {
            // selectName returns the index of the matching PROPERTIES entry; any other result goes
            // to the default branch, which skips both the name and its value.
            int i = reader.selectName(PROPERTIES);
            switch (i) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    position = PointFParser2.parsePosition(reader, context);
                    break;
                case 2:
                    size = AnimatableValueParser.parseSize(reader, context);
                    break;
                case 3:
                    hidden = reader.nextBoolean();
                    break;
                case 4:
                    reversed = reader.nextInt() == 3;
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        return new EllipseShapeData(name, position, size, reversed, hidden);
    }
}
