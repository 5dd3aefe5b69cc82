/*
 * Static helpers around CaptureInfo: one returns the CaptureResult of the shared default instance,
 * and the other copies a focus state into a metadata builder.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CaptureResult;

import androidx.annotation.NonNull;

public final class CaptureResults {
  @NonNull
  public static CaptureResult getCaptureResult(CaptureInfo info) {
    return CaptureInfo.DefaultCaptureInfo.defaultInstance().getCaptureResult();
  }

  public static void applyCaptureMetadata(CaptureInfo info, @NonNull CaptureMetadata.Builder2 builder) {
    builder.setFocusState(info.getFocusState());
  }
}
