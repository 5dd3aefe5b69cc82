/*
 * Reads the fields of one JSON object into a ConfigItem2, matching names by slot in FIELD_NAMES.
 * Slot 0 gives the key, slot 1 an integer id mapped through ConfigItemType.forId, and slot 2 the
 * refreshable flag.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import java.io.IOException;

public class ConfigJsonParser {

    public static final JsonReader.Options FIELD_NAMES = JsonReader.Options
        .of("", "", "");

    public static ConfigItem2 parse(JsonReader reader) throws IOException {
        String key = null;
        ConfigItem2.ConfigItemType type = null;
        boolean refreshable = false;
        while (reader.hasNext()) {
            switch (reader.selectName(FIELD_NAMES)) {
                case 0:
                    key = reader.nextString();
                    break;
                case 1:
                    type = ConfigItem2.ConfigItemType.forId(reader.nextInt());
                    break;
                case 2:
                    refreshable = reader.nextBoolean();
                    break;
                // Unknown names are skipped together with their values to keep the reader aligned.
                // Absent fields leave key and type null and refreshable false.
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        return new ConfigItem2(key, type, refreshable);
    }
}
