/*
 * Empty interface that declares no methods or constants.
 */
package com.huawei.fastapp;

public interface FastAppMarker {
}
