package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.UnstableApi;

/**
 * A pair of integers representing a resolution.
 */
@UnstableApi
public final class Resolution {

  /** A resolution with {@code width} and {@code height} equal to -1. */
  public static final Resolution UNSET = new Resolution(/* width= */ -1, /* height= */ -1);

  /** A resolution with {@code width} and {@code height} equal to zero. */
  public static final Resolution ZERO = new Resolution(/* width= */ 0, /* height= */ 0);

  /** The width of the resolution. */
  public final int width;

  /** The height of the resolution. */
  public final int height;

  /**
   * Constructs a resolution.
   *
   * @param width The width of the resolution, -1 or non-negative.
   * @param height The height of the resolution, -1 or non-negative.
   */
  public Resolution(int width, int height) {
    // Only -1 or a non-negative value is accepted; -2 or lower fails the check.
    Assertions.checkArgument(width == -1 || width >= 0);
    Assertions.checkArgument(height == -1 || height >= 0);
    this.width = width;
    this.height = height;
  }

  /**
   * Returns the height of the resolution.
   */
  public int getHeight() {
    return height;
  }

  /**
   * Returns the width of the resolution.
   */
  public int getWidth() {
    return width;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (obj instanceof Resolution) {
      Resolution other = (Resolution) obj;
      return width == other.width && height == other.height;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The two halves of width are swapped before the XOR so that equal width and height do not
    // cancel; for example, 1x1 gives 0x10000 ^ 1 = 0x10001 rather than 0.
    return height ^ ((width << (Integer.SIZE / 2)) | (width >>>( Integer.SIZE / 2)));
  }

  @Override
  public String toString() {
    // For example, this prints 1920x1080, and UNSET prints -1x-1.
    return width + "x" + height;
  }
}
