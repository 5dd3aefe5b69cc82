package com.huawei.quickcard.exposure;

/**
 * The callback a card hands in with its exposure data, to be told of the exposure.
 */
public interface IExposureCallback {
}
