package com.huawei.quickcard.exposure.extend;

/**
 * The callback a card hands in with its extended exposure data.
 */
public interface IExtendExposureCallback {
}
