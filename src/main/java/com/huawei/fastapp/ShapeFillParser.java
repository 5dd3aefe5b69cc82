/*
 * Reads a Lottie shape-fill JSON object key by key into a ShapeFill. It hands the color and
 * opacity values to AnimatableValueParser and falls back to defaults for keys that never appear.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import android.graphics.Path;

import java.io.IOException;
import java.util.Collections;

public class ShapeFillParser {

  public static final JsonReader.Options JSON_NAMES =
      JsonReader.Options.of("nm", "c", "o", "fillEnabled", "r", "hd");

  public static ShapeFill parseShapeFill(
      JsonReader reader, CompositionLogger composition)
      throws IOException {

    String name = null;
    IntegerKeyframeAnimator color = null;
    AnimatableIntegerValue opacity = null;
    boolean fillEnabled = false;
    // A fill type of 1 maps to WINDING and any other number maps to EVEN_ODD; 1 is also what
    // applies when "r" is absent.
    int fillType = 1;
    boolean hiddenEnabled = false;

    while (reader.hasNext()) {
      switch (reader.selectName(JSON_NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          color = AnimatableValueParser.parseColor(reader, composition);
          break;
        case 2:
          opacity = AnimatableValueParser.parseInteger(reader, composition);
          break;
        case 3:
          fillEnabled = reader.nextBoolean();
          break;
        case 4:
          fillType = reader.nextInt();
          break;
        case 5:
          hiddenEnabled = reader.nextBoolean();
          break;
        // An unrecognized key has its name and value skipped, so the reader stays positioned at
        // the next key.
        default:
          reader.skipName();
          reader.skipValue();
      }
    }

    // Without an "o" key, opacity becomes a single constant keyframe of 100.
    if (opacity == null) {
      opacity = new AnimatableIntegerValue(
          Collections.<KeyframeValue<Integer>>singletonList(new KeyframeValue<>(100)));
    }

    return new ShapeFill(name, fillEnabled, fillType == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD, color,
        opacity, hiddenEnabled);
  }
}
