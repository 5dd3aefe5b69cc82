/*
 * Turns a flat list of numbers from a JSON gradient into a ColorGradient. parse reads every value
 * and treats the first keyCount groups of four as position, red, green and blue, scaling each
 * channel from 0..1 to 0..255 to build opaque color stops. Any values after those are
 * position/opacity pairs, which applyExtraStops merges in with mergeSorted, colorAt and alphaAt to
 * produce one stop list carrying both color and alpha. keyCount is state on the adapter and parse
 * may overwrite it, so later parses with the same instance see the changed value.
 */
package com.huawei.fastapp;

import com.airbnb.lottie.parser.moshi.JsonReader;
import android.graphics.Color;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles reading the gradient from JSON.
 */
public class GradientColorAdapter implements ObjectParser<ColorGradient> {

  /**
   * The length of this is the same as the gradient stops chunks.
   *
   * The colors and opacity are independent within the array so it can't be known in advanced the final
   * length of the gradient stops until they have all been read.
   */
  public int keyCount;

  /**
   * Passing -1 makes parse work out the count from the number of values it reads.
   */
  public GradientColorAdapter(int keyCount) {
    this.keyCount = keyCount;
  }

  @Override public ColorGradient parse(JsonReader reader, float scale) throws IOException {
    List<Float> rawGradientStops = new ArrayList<>();

    // The values may come as a JSON array or as bare values in the current container. The array is
    // opened and closed only when it is present.
    boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
    if (isArray) {
      reader.beginArray();
    }
    while (reader.hasNext()) {
      rawGradientStops.add((float) reader.nextDouble());
    }
    // A four-value list starting at 1 describes a single color. It is rewritten as two identical
    // stops at 0 and 1, so [1, r, g, b] becomes [0, r, g, b, 1, r, g, b], and keyCount is forced
    // to 2.
    if (rawGradientStops.size() == 4 && rawGradientStops.get(0) == 1f) {
      rawGradientStops.set(0, 0f);
      rawGradientStops.add(1f);
      rawGradientStops.add(rawGradientStops.get(1));
      rawGradientStops.add(rawGradientStops.get(2));
      rawGradientStops.add(rawGradientStops.get(3));
      keyCount = 2;
    }
    if (isArray) {
      reader.endArray();
    }

    if (keyCount == -1) {
      // When the count is inferred, every value is taken as part of a color stop in groups of
      // four: 8 values give keyCount 2.
      keyCount = rawGradientStops.size() / 4;
    }

    float[] positions = new float[keyCount];
    int[] colors = new int[keyCount];

    int r = 0;
    int g = 0;
    // r and g carry over between iterations because a color is only built when its blue value, the
    // fourth of the group, arrives.
    for (int i = 0; i < keyCount * 4; i++) {
      int colorIndex = i / 4;
      double value = rawGradientStops.get(i);
      switch (i % 4) {
        case 0:
          if (colorIndex > 0) {
            // Keep positions strictly increasing when a position is not after the previous one.
            float lastPosition = positions[colorIndex - 1];
            if (lastPosition >= value) {
              positions[colorIndex] = (float) value + 0.01f;
              continue;
            }
          }
          positions[colorIndex] = (float) value;
          break;
        case 1:
          // Channels are truncated, not rounded, so 0.5 becomes 127.
          r = (int) (value * 255);
          break;
        case 2:
          g = (int) (value * 255);
          break;
        case 3:
          int b = (int) (value * 255);
          colors[colorIndex] = Color.argb(255, r, g, b);
          break;
        default:
          break;
      }
    }
    return applyExtraStops(new ColorGradient(positions, colors), rawGradientStops);
  }

  public final ColorGradient applyExtraStops(ColorGradient gradient, List<Float> rawGradientStops) {
    // Only values past the color stops carry opacity. When there are none, the gradient is
    // returned as built.
    if (rawGradientStops.size() <= keyCount * 4) {
      // No stops so no need to merge.
      return gradient;
    }
    final float[] gradientPositions = gradient.getPositions();
    final int[] gradientColors = gradient.getColors();
    // Each opacity stop takes two values: keyCount 2 with 12 values leaves 4 extra values, which
    // make 2 opacity stops.
    int opacityStops = (rawGradientStops.size() - keyCount * 4) / 2;
    float[] opacityPositions = new float[opacityStops];
    float[] opacities = new float[opacityStops];

    int opacityIndex = 0;
    for (int i = keyCount * 4; i < rawGradientStops.size(); i++) {
      // keyCount * 4 is even, so even indices are positions and odd indices the opacity that
      // follows. The index advances after each pair.
      if (i % 2 == 0) {
        opacityPositions[opacityIndex] = rawGradientStops.get(i);
      } else {
        opacities[opacityIndex] = rawGradientStops.get(i);
        opacityIndex++;
      }
    }

    float[] newPositions = mergeSorted(gradient.getPositions(), opacityPositions);
    int[] newColors = new int[newPositions.length];
    for (int i = 0; i < newColors.length; i++) {
      float position = newPositions[i];
      // The two searches show whether this merged position came from a color stop, an opacity stop
      // or both, which decides which side supplies the value to interpolate.
      int gradientColorIndex = Arrays.binarySearch(gradientPositions, position);
      int positionIndex = Arrays.binarySearch(opacityPositions, position);
      if (gradientColorIndex >= 0 && positionIndex <= 0) {
        // Use gradient color
        newColors[i] = alphaAt(position, gradientColors[gradientColorIndex], opacityPositions, opacities);
      } else {
        // use position color
        if (positionIndex < 0) {
          // ~position = (-position) - 1;
          positionIndex = ~positionIndex;
        }
        // The color is interpolated from the color stops at this position and given the opacity
        // chosen above.
        newColors[i] = colorAt(position, opacities[positionIndex], gradientPositions, gradientColors);
      }
    }
    return new ColorGradient(newPositions, newColors);
  }

  /**
   * Merges two sorted position arrays, keeping equal positions once.
   */
  public static float[] mergeSorted(float[] gradientPositions, float[] opacityPositions) {
    // When either side is empty, the other array itself is returned, not a copy.
    if (gradientPositions.length == 0) {
      return opacityPositions;
    }
    if (opacityPositions.length == 0) {
      return gradientPositions;
    }
    float[] out = new float[gradientPositions.length + opacityPositions.length];
    int positionIndex = 0;
    int opacityIndex = 0;
    int finalIndex = 0;
    int opacity0Duplicates = 0;
    // Example: [0, 0.5, 1] and [0, 1] fill out as 0, 0.5, 1, with two shared positions counted.
    // Once both inputs are used up, the two remaining slots get NaN, and the final copy trims
    // them, leaving [0, 0.5, 1].
    while (finalIndex < out.length) {
      float gradientPosition = positionIndex < gradientPositions.length ? gradientPositions[positionIndex] : Float.NaN;
      float opacityPosition = opacityIndex < opacityPositions.length ? opacityPositions[opacityIndex] : Float.NaN;
      if (Float.isNaN(opacityPosition) || gradientPosition < opacityPosition) {
        out[finalIndex++] = gradientPosition;
        positionIndex++;
      } else if (Float.isNaN(gradientPosition) || opacityPosition < gradientPosition) {
        out[finalIndex++] = opacityPosition;
        opacityIndex++;
      } else {
        out[finalIndex++] = gradientPosition;
        positionIndex++;
        opacityIndex++;
        opacity0Duplicates++;
      }
    }
    if (opacity0Duplicates == 0) return out;
    return java.util.Arrays.copyOf(out, out.length - opacity0Duplicates);
  }

  /**
   * Walks to the first color stop at or after position, or to the last stop, and interpolates RGB
   * between it and the stop before it. Alpha comes from opacity alone. Example: stops at 0 and 1,
   * position 0.25 and opacity 0.5 give a color a quarter of the way between the two, with alpha
   * 127.
   */
  public int colorAt(float position, float opacity, float[] positions, int[] colors) {
    // With fewer than two colors, or exactly at the first stop, the first color is returned as is.
    if (colors.length < 2 || position == positions[0]) {
      return colors[0];
    }
    for (int i = 1; i < positions.length; i++) {
      float thisPosition = positions[i];
      if (thisPosition < position && i != positions.length - 1) {
        continue;
      }
      float prevPosition = positions[i - 1];
      float interpolation = (position - prevPosition) / (thisPosition - prevPosition);
      int endColor = colors[i];
      int startColor = colors[i - 1];
      int a = (int) (opacity * 255);
      int r = ColorMath.lerpChannel(interpolation, Color.red(startColor), Color.red(endColor));
      int g = ColorMath.lerpChannel(interpolation, Color.green(startColor), Color.green(endColor));
      int b = ColorMath.lerpChannel(interpolation, Color.blue(startColor), Color.blue(endColor));
      return Color.argb(a, r, g, b);
    }

    throw new IllegalArgumentException("Unreachable code.");
  }

  /**
   * Keeps the RGB of color and replaces only its alpha, using the opacity curve at position.
   * Before the first stop, or with fewer than two stops, the first opacity applies. At or past a
   * stop, that stop's value applies, and between two stops the opacity is mixed linearly. Example:
   * opacity 1 at 0 and 0 at 1 give alpha 127 at position 0.5.
   */
  public final int alphaAt(float position, int color, float[] positions, float[] opacities) {
    if (opacities.length < 2 || position <= positions[0]) {
      int alpha = (int) (opacities[0] * 255);
      return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
    for (int i = 1; i < positions.length; i++) {
      float thisPosition = positions[i];
      if (thisPosition < position && i != positions.length - 1) {
        continue;
      }
      float opacity;
      if (thisPosition <= position) {
        opacity = opacities[i];
      } else {
        float prevPosition = positions[i - 1];
        float opacityStartValue = opacities[i - 1];
        float opacityEndValue = opacities[i];
        float interpolation = (position - prevPosition) / (thisPosition - prevPosition);
        opacity = MiscUtils.lerpFloat(opacityStartValue, opacityEndValue, interpolation);
      }
      int alpha = (int) (opacity * 255);
      return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
    throw new IllegalArgumentException("Unreachable code.");
  }
}
