package com.huawei.appgallery.devicestatekit;

/**
 * Holds caller tuning for NetworkQualitySampler. Each setter clamps its input into a fixed range
 * instead of rejecting it. A field left at 0, as after the no-argument constructor, makes the
 * sampler use its own default.
 */
public class NetworkSamplingParams {
    /**
     * Speed boundary for network quality: default value is {@link NetworkQualitySampler#DEFAULT_SPEED_BOUND}
     */
    private int speedBound;

    /**
     * sampling count for calculating network quality: default value is {@link NetworkQualitySampler#DEFAULT_STABILISATION_LIMIT}
     */
    private int stabilisationLimit;

    /**
     * sampling interval: default value is {@link NetworkQualitySampler#DEFAULT_SAMPLING_GAP}
     */
    private int samplingGap;

    /**
     * A speed bound of 0, including negative input clamped up to it, is treated by the sampler as
     * unset and replaced by its default.
     */
    private static final int MIN_SPEED_BOUND = 0;
    private static final int MAX_SPEED_BOUND = 100000;
    /**
     * These limits keep the sampler's 10000 / samplingGap invalid limit between 2 (at 5000 ms) and
     * 33 (at 300 ms).
     */
    private static final int MIN_SAMPLING_GAP = 300;
    private static final int MAX_SAMPLING_GAP = 5000;
    private static final int MIN_STABILISATION_LIMIT = 1;
    private static final int MAX_STABILISATION_LIMIT = 10;

    public NetworkSamplingParams() {
    }

    public int getSamplingGap() {
        return samplingGap;
    }

    public int getSpeedBound() {
        return speedBound;
    }

    public int getStabilisationLimit() {
        return stabilisationLimit;
    }

    /**
     * min: @see {@link NetworkSamplingParams#MIN_SAMPLING_GAP}
     * max: @see {@link NetworkSamplingParams#MAX_SAMPLING_GAP}
     * samplingGap should be in a reasonable interval;
     *
     * @param samplingGap
     */
    public void setSamplingGap(int samplingGap) {
        if (samplingGap < MIN_SAMPLING_GAP) {
            this.samplingGap = MIN_SAMPLING_GAP;
        } else if (samplingGap > MAX_SAMPLING_GAP) {
            this.samplingGap = MAX_SAMPLING_GAP;
        } else {
            this.samplingGap = samplingGap;
        }
    }

    /**
     * min: @see {@link NetworkSamplingParams#MIN_SPEED_BOUND}
     * max: @see {@link NetworkSamplingParams#MAX_SPEED_BOUND}
     * speedBound should be in a reasonable interval;
     *
     * @param speedBound
     */
    public void setSpeedBound(int speedBound) {
        if (speedBound < MIN_SPEED_BOUND) {
            this.speedBound = MIN_SPEED_BOUND;
        } else if (speedBound > MAX_SPEED_BOUND) {
            this.speedBound = MAX_SPEED_BOUND;
        } else {
            this.speedBound = speedBound;
        }
    }

    /**
     * min: @see {@link NetworkSamplingParams#MIN_STABILISATION_LIMIT}
     * max: @see {@link NetworkSamplingParams#MAX_STABILISATION_LIMIT}
     * stabilisationLimit should be in a reasonable interval;
     *
     * @param stabilisationLimit
     */
    public void setStabilisationLimit(int stabilisationLimit) {
        if (stabilisationLimit < MIN_STABILISATION_LIMIT) {
            this.stabilisationLimit = MIN_STABILISATION_LIMIT;
        } else if (stabilisationLimit > MAX_STABILISATION_LIMIT) {
            this.stabilisationLimit = MAX_STABILISATION_LIMIT;
        } else {
            this.stabilisationLimit = stabilisationLimit;
        }
    }

    /**
     * create instance while integrating setter methods of this class;
     *
     * @param speedBound
     * @param stabilisationLimit
     * @param samplingGap
     */
    public NetworkSamplingParams(int speedBound, int stabilisationLimit, int samplingGap) {
        // Goes through the setters so constructor arguments are clamped the same way. For example,
        // (-5, 20, 100) stores 0, 10 and 300.
        setSpeedBound(speedBound);
        setStabilisationLimit(stabilisationLimit);
        setSamplingGap(samplingGap);
    }
}
