package com.huawei.fastapp;

/**
 * A list (view or adapter) whose items the exposure helper tracks: it names each position's exposure id and
 * takes or drops the helper.
 */
public interface ExposureTrackable extends ExposureIdProvider {
    void bindExposure(ExposureHelperBase tracker);

    void unbindExposure(ExposureHelperBase tracker);
}
