/*
 * Keeps a running bitrate estimate that blends each transfer into the previous value.
 * Long.MIN_VALUE means no sample yet, and it is what getBitrateEstimate returns before the first
 * transfer and after reset.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

/**
 * a class to calculate the bandwidth
 */
@UnstableApi
public class SmoothedBandwidthMeter implements BandwidthMeter {

    public final static double DEFAULT_WEIGHT = 0.9999;

    public final double weight;

    public long bitrateEstimate;

    public SmoothedBandwidthMeter() {
        this(DEFAULT_WEIGHT);
    }

    public SmoothedBandwidthMeter(double weight) {
        this.weight = weight;
        bitrateEstimate = Long.MIN_VALUE;
    }

    @Override
    public void onTransfer(long bytes, long timeMillis) {
        // The first sample is taken as is; later ones are blended with qWeight =
        // weight^sqrt(bytes), so larger transfers move the estimate more. With weight 0.9999 and
        // 10000 bytes, qWeight is about 0.99.
        long sampleBitrate = bytes * 8000000 / timeMillis;
        if (bitrateEstimate == Long.MIN_VALUE) {
            bitrateEstimate = sampleBitrate;
        } else {
            double qWeight = Math.pow(weight, Math.sqrt(bytes));
            bitrateEstimate = (long) (qWeight * bitrateEstimate + (1 - qWeight) * sampleBitrate);
        }
    }

    @Override
    public long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public void reset() {
        bitrateEstimate = Long.MIN_VALUE;
    }
}
