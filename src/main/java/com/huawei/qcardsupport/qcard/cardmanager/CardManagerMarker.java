package com.huawei.qcardsupport.qcard.cardmanager;

/**
 * Marker interface.
 */
public interface CardManagerMarker {
}
