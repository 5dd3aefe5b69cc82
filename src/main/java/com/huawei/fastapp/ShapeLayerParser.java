/*
 * Reads one JSON object from a Lottie JsonReader into a ShapeLayerData. Each field name is matched
 * against FIELD_NAMES, and its value is stored in a local that starts at a default. Point arrays
 * are multiplied by the given scale, color fields go through JsonValueParser.readColor, and
 * unknown fields are skipped. The shared INSTANCE can be reused because parse keeps all of its
 * state in locals.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import android.graphics.PointF;

import java.io.IOException;

public class ShapeLayerParser implements ObjectParser<ShapeLayerData> {
    public static final ShapeLayerParser INSTANCE = new ShapeLayerParser();

    /**
     * The position of each name in this list is the index that selectName returns and that parse
     * switches on, so reordering the entries changes which field each case reads.
     */
    public static final JsonReader.Options FIELD_NAMES = JsonReader.Options.of(
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        ""
    );

    @Override
    public ShapeLayerData parse(JsonReader reader, float scale) throws IOException {

        String name = null;
        String matchName = null;
        // Fields absent from the JSON keep these starting values, so a layer without the hidden
        // field comes out with hidden set to true.
        float startFrame = 0.0F;
        ShapeLayerData.Alignment lineCapType = ShapeLayerData.Alignment.CENTER;
        int lineJoinType = 0;
        float miterLimit = 0.0F;
        float opacity = 0.0F;
        int red = 0;
        int green = 0;
        float strokeWidth = 0.0F;
        boolean hidden = true;
        PointF inTangent = null;
        PointF outTangent = null;

        reader.beginObject();

        while (reader.hasNext()) {
            switch (reader.selectName(FIELD_NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    matchName = reader.nextString();
                    break;
                case 2:
                    startFrame = (float) reader.nextDouble();
                    break;
                case 3:
                    int cap = reader.nextInt();
                    // Only values from 0 up to CENTER's ordinal map to an Alignment; anything
                    // outside that range, such as -1, falls back to CENTER instead of being used
                    // as an array index.
                    if (cap <= ShapeLayerData.Alignment.CENTER.ordinal() && cap >= 0) {
                        lineCapType = ShapeLayerData.Alignment.values()[cap];
                    } else {
                        lineCapType = ShapeLayerData.Alignment.CENTER;
                    }
                    break;
                case 4:
                    lineJoinType = reader.nextInt();
                    break;
                case 5:
                    miterLimit = (float) reader.nextDouble();
                    break;
                case 6:
                    opacity = (float) reader.nextDouble();
                    break;
                case 7:
                    red = JsonValueParser.readColor(reader);
                    break;
                case 8:
                    green = JsonValueParser.readColor(reader);
                    break;
                case 9:
                    strokeWidth = (float) reader.nextDouble();
                    break;
                case 10:
                    hidden = reader.nextBoolean();
                    break;
                case 11:
                    // Reads a two-number array and scales each coordinate, so with scale 2 an
                    // input of [3, 4] becomes the point (6, 8).
                    reader.beginArray();

                    inTangent = new PointF((float) reader.nextDouble() * scale, (float) reader.nextDouble() * scale);

                    reader.endArray();
                    break;
                case 12:
                    reader.beginArray();
                    outTangent = new PointF((float) reader.nextDouble() * scale, (float) reader.nextDouble() * scale);
                    reader.endArray();
                    break;
                default:
                    // selectName returns -1 without consuming an unmatched name, so both the name
                    // and its value must be skipped to keep the reader in step.
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }

        // Consumes the closing brace so the caller's reader is left just after this object.
        reader.endObject();
        return new ShapeLayerData(
            name,
            matchName,
            startFrame,
            lineCapType,
            lineJoinType,
            miterLimit,
            opacity,
            red,
            green,
            strokeWidth,
            hidden,
            inTangent,
            outTangent
        );
    }
}
