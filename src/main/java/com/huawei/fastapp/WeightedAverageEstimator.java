package com.huawei.fastapp;

import androidx.annotation.VisibleForTesting;
import androidx.media3.common.util.UnstableApi;

import java.util.ArrayDeque;
import java.util.Deque;

/** A {@link BitrateEstimator} that produces a weighted average bitrate. */
@UnstableApi
public class WeightedAverageEstimator implements BitrateEstimator {

  /** Default number of most recent samples used in estimation. */
  public static final int DEFAULT_SAMPLE_COUNT = 10;

  /** A policy to determine when to evict a sample from the sliding window. */
  public interface EvictionPolicy {
    /** Returns whether the oldest sample should be evicted. */
    boolean shouldEvict(Deque<Sample> samples);
  }

  /**
   * weightedSum and totalWeight are running totals over exactly the samples in the deque. Every
   * add and eviction must update both, because getEstimate is their ratio.
   */
  public final EvictionPolicy evictionPolicy;
  public final Clock clock;
  public final ArrayDeque<Sample> samples;

  public double weightedSum;
  public double totalWeight;

  /** Creates a new estimator that keeps up to the {@link #DEFAULT_SAMPLE_COUNT} most recent samples. */
  public WeightedAverageEstimator() {
    this(countWindowPolicy(DEFAULT_SAMPLE_COUNT));
  }

  /** Returns an {@link EvictionPolicy} that evicts samples older than {@code maxAgeMs}. */
  public static EvictionPolicy timeWindowPolicy(long maxAgeMs) {
    return timeWindowPolicy(maxAgeMs, Clock.DEFAULT);
  }

  @VisibleForTesting
  public static EvictionPolicy timeWindowPolicy(long maxAgeMs, Clock clock) {
    return samples -> isOldestExpired(maxAgeMs, clock, samples);
  }

  /** Returns an {@link EvictionPolicy} that evicts samples if the sample count exceeds {@code n}. */
  public static EvictionPolicy countWindowPolicy(long n) {
    // n must be at least 1. Otherwise an empty deque still counts as full, and the eviction loop
    // in addSample calls remove() on it, which throws.
    return samples -> isFull(n, samples);
  }

  /**
   * Creates a new estimator that keeps samples fitting the provided eviction policy.
   *
   * @param evictionPolicy The eviction policy.
   */
  public WeightedAverageEstimator(EvictionPolicy evictionPolicy) {
    this(evictionPolicy, Clock.DEFAULT);
  }

  @VisibleForTesting
  public WeightedAverageEstimator(EvictionPolicy evictionPolicy, Clock clock) {
    this.evictionPolicy = evictionPolicy;
    this.clock = clock;
    samples = new ArrayDeque<>();
  }

  /**
   * Returns whether the oldest sample contained in a list should be evicted.
   *
   * @param maxAgeMs The sample maximum age.
   * @param clock The clock source.
   * @param samples The list of samples.
   * @return True if the oldest sample should be evicted.
   */
  public static boolean isOldestExpired(
      long maxAgeMs,
      Clock clock,
      Deque<Sample> samples) {
    // The head is the oldest sample because samples are only appended at the tail. A sample
    // expires once its timestamp plus maxAgeMs is strictly before now.
    return !samples.isEmpty() && samples.peek().timestampMs + maxAgeMs < clock.uptimeMillis();
  }

  public static boolean isFull(long n, Deque<Sample> samples) {
    return samples.size() >= n;
  }

  @Override
  public void addSample(long bytes, long durationMs) {
    // Eviction runs before the new sample is added. So countWindowPolicy(10) keeps 9 old samples
    // plus the new one.
    while (evictionPolicy.shouldEvict(samples)) {
      Sample sample = samples.remove();
      weightedSum -= sample.value * sample.weight;
      totalWeight -= sample.weight;
    }
    // Larger transfers weigh more, but only by the square root: 10000 bytes weighs 100 and 100
    // bytes weighs 10.
    double weight = Math.sqrt(bytes);
    // Example: 1000 bytes over 8 gives 1000 * 8_000_000 / 8 = 1_000_000_000. A durationMs of 0
    // throws ArithmeticException. bytes above about 1.15e12 overflow the long product.
    long bitrate = (bytes * 8_000_000) / durationMs;
    Sample sample = new Sample(bitrate, weight, clock.uptimeMillis());
    samples.add(sample);
    weightedSum += sample.value * sample.weight;
    totalWeight += sample.weight;
  }

  @Override
  public long getEstimate() {
    // Long.MIN_VALUE marks "no estimate" while the window is empty.
    return samples.isEmpty() ? Long.MIN_VALUE : (long) (weightedSum / totalWeight);
  }

  @Override
  public void reset() {
    samples.clear();
    weightedSum = 0;
    totalWeight = 0;
  }

  public static class Sample {

    public final long value;
    public final double weight;
    public final long timestampMs;

    public Sample(long value, double weight, long timestampMs) {
      this.value = value;
      this.weight = weight;
      this.timestampMs = timestampMs;
    }
  }
}
