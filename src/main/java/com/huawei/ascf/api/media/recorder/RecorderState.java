/*
 * Declares an empty, package-private abstract type with no members.
 */
package com.huawei.ascf.api.media.recorder;

abstract class RecorderState {
}
