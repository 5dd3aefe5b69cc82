/*
 * Reads the fields of one JSON object from a Lottie JsonReader into a ShapeGroup2 holding a name,
 * a hidden flag and a list of parsed shape items.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListResponseParser {
  public static final JsonReader.Options NAMES = JsonReader.Options.of("", "", "");

  public static ShapeGroup2 parseResponse(JsonReader reader,
      CompositionLogger logger) throws IOException {
    String name = null;
    boolean hidden = false;
    List<LottieLayerFactory> items = new ArrayList<>();

    // Loops over names until the current object has none left, so the caller must already have
    // opened the object and must close it afterwards; unmatched names are skipped.
    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          hidden = reader.nextBoolean();
          break;
        case 2:
          reader.beginArray();
          while (reader.hasNext()) {
            LottieLayerFactory newItem = ShapeParser2.parseShape(reader, logger);
            // Shapes the parser returns as null are left out of the list.
            if (newItem != null) {
              items.add(newItem);
            }
          }
          reader.endArray();
          break;
        default:
          reader.skipValue();
      }
    }

    return new ShapeGroup2(name, items, hidden);
  }
}
