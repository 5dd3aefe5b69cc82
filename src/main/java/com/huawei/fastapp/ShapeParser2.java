/*
 * Reads one shape object from a Lottie JSON stream and passes it, by its type code, to the
 * matching shape parser. parseShape opens the object and scans fields until it finds the type. It
 * then hands the same reader, still inside the object, to the chosen parser, which reads the
 * fields it needs. Any fields left afterwards are skipped and the object is closed here, so a call
 * with a type consumes the whole object whatever that type is.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import androidx.annotation.Nullable;

import java.io.IOException;

import com.airbnb.lottie.LottieComposition;

public class ShapeParser2 {
    /**
     * Reads the shape type and hands the rest of the object to the parser for that type.
     */
    @Nullable
    public static LottieLayerFactory parseShape(JsonReader reader, LottieComposition context) throws IOException {
        String type = null;
        // Default passed to the "el" and "sr" parsers when no value for it appears before the type
        // field.
        int hd = 2;

        reader.beginObject();
        // Stops at the type; the remaining fields are read by the type's parser.
        typeLoop:
        while (reader.hasNext()) {

            // Indices 0 and 1 are positions in NAMES. For any other field, both its name and its
            // value are skipped.
            switch (reader.selectName(NAMES)) {
                case 0:
                    type = reader.nextString();
                    break typeLoop;
                case 1:
                    hd = reader.nextInt();
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
                    break;
            }

        }
        // Without a type no parser is chosen, and null is returned.
        if (type == null) {
            return null;
        }

        LottieLayerFactory newContent = null;
        switch (type) {
            case "gr":
                newContent = ListResponseParser.parseResponse(reader, context);
                break;
            case "st":
                newContent = VectorPathParser.parseVectorPath(reader, context);
                break;
            case "gs":
                newContent = GradientFillParser2.parseGradientFill(reader, context);
                break;
            case "fl":
                newContent = ShapeFillParser.parseShapeFill(reader, context);
                break;
            case "gf":
                newContent = GradientFillParser.parse(reader, context);
                break;
            case "tr":
                newContent = FillParser.parse(reader, context);
                break;
            case "sh":
                newContent = ShapeNodeParser.parse(reader, context);
                break;
            case "el":
                newContent = ShapeParser3.parse(reader, context, hd);
                break;
            case "rc":
                newContent = ShapeParser.parse(reader, context);
                break;
            case "tm":
                newContent = TrimPathParser.parse(reader, context);
                break;
            case "sr":
                newContent = StarParser.parse(reader, context, hd);
                break;
            case "mm":
                newContent = ConfigJsonParser.parse(reader);
                // Merge-path content is still parsed, and a warning is recorded on the
                // composition.
                context.addWarning("Animation contains merge paths. Merge paths are only " +
                        "supported on KitKat+ and must be manually enabled by calling " +
                        "enableMergePathsForKitKatAndAbove().");
                break;
            case "rd":
                newContent = ResponseParser.parse(reader, context);
                break;
            case "rp":
                newContent = ElementParser.parseNode(reader, context);
                break;
            default:
                // An unknown type is only logged. The object is still consumed below, and null is
                // returned.
                AppLog.info("Unknown shape type " + type);
        }


        // Consumes whatever the type parser left unread so that endObject can close this object.
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endObject();

        return newContent;
    }

    public static final JsonReader.Options NAMES = JsonReader.Options.of("", "");
}
