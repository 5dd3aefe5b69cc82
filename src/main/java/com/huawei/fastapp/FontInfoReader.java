/*
 * Reads one JSON object into a Lottie Font, taking family, name, style and ascent and skipping any
 * other field. A field that never appears keeps its default: null for the strings, 0 for ascent.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.parser.moshi.JsonReader;
import java.io.IOException;

public class FontInfoReader {

    /**
     * The order here fixes the indexes selectName returns: 0 for family, 1 for name, 2 for style
     * and 3 for ascent.
     */
    public static final JsonReader.Options FIELD_OPTIONS = JsonReader.Options.of("fFamily", "fName", "fStyle", "ascent");

    public static Font parse(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String fontFamily = null;
        float ascent = 0.0f;
        String fontName = null;
        String fontStyle = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(FIELD_OPTIONS);
            if (index != 0) {
                if (index != 1) {
                    if (index != 2) {
                        if (index != 3) {
                            // An unmatched name yields -1 and is not consumed, so both the name
                            // and its value are skipped before the loop reads on.
                            jsonReader.skipName();
                            jsonReader.skipValue();
                        } else {
                            ascent = (float) jsonReader.nextDouble();
                        }
                    } else {
                        fontStyle = jsonReader.nextString();
                    }
                } else {
                    fontName = jsonReader.nextString();
                }
            } else {
                fontFamily = jsonReader.nextString();
            }
        }
        jsonReader.endObject();
        return new Font(fontFamily, fontName, fontStyle, ascent);
    }
}
