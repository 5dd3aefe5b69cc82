/*
 * Empty package-private abstract class with no members to use.
 */
package com.huawei.ascf.api.media.recorder;

abstract class RecorderEventType {
}
