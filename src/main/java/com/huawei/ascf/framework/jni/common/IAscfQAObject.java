package com.huawei.ascf.framework.jni.common;

/**
 * Marker interface for objects of the JNI bridge.
 *
 */
public interface IAscfQAObject {
}
