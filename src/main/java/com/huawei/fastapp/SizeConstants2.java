/*
 * Shared camera Size constants plus an area helper; the class is marked as needing API 21, the
 * level that introduced android.util.Size.
 */
package com.huawei.fastapp;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(21)
public final class SizeConstants2 {
  public static final Size SIZE_ZERO = new Size(0, 0);

  public static final Size SIZE_VGA = new Size(640, 480);

  public static final Size SIZE_WIDE_480 = new Size(720, 480);

  public static final Size SIZE_FULL_HD = new Size(1920, 1080);

  /**
   * Multiplies width by height in int arithmetic; for example, SIZE_FULL_HD gives 1920 × 1080 =
   * 2073600, and a product above Integer.MAX_VALUE wraps around.
   */
  public static int area(@NonNull Size size) {
    return size.getWidth() * size.getHeight();
  }
}
