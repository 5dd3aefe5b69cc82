package com.huawei.fastapp;

import android.os.SystemClock;

/** Static factory methods for {@link androidx.media3.common.n.f}. */
public final class TimeSources {

  static {
    // Reads the interface's constant so that it is initialized along with this class.
    androidx.media3.common.n.f initialSource = androidx.media3.common.n.f.a;
  }

  /**
   * Create an time source that use {@link SystemClock#elapsedRealtime()} as base time reference,
   * and accelerate the time measured to match the device time maintained after-hand.
   *
   * @param speedup The latter device time increases against the former device time.
   * @return An instance of {@link  androidx.media3.common.n.f}
   */
  public static androidx.media3.common.n.f scaledTime(long startTimeMs, float speedup) {
    // The base is taken when the source is created, not when it is first read.
    long baseRealtime = SystemClock.elapsedRealtime();
    return () -> {
      long duration = SystemClock.elapsedRealtime() - baseRealtime;
      // Elapsed time is scaled and truncated to whole ms. For example, 1500 ms elapsed at speedup
      // 2.0 gives startTimeMs + 3000.
      long adjustedDuration = (long) (duration * speedup);
      return startTimeMs + adjustedDuration;
    };
  }

  /**
   * Create an time source that return a fixed time always despite of time elapsing.
   *
   * @param fixedTime Returned time in milliseconds.
   * @return An instance of {@link  androidx.media3.common.n.f}
   */
  public static androidx.media3.common.n.f fixedTime(long fixedTime) {
    // Returns the same value on every call, however much time passes.
    return () -> fixedTime;
  }

}
