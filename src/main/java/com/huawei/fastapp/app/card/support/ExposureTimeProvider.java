/*
 * Declares a single method that supplies a long timestamp value.
 */
package com.huawei.fastapp.app.card.support;

public interface ExposureTimeProvider {

    /**
     * @return Timestamp
     */
    long getTimestamp();
}
