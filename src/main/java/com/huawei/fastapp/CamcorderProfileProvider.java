/*
 * Looks up a CamcorderProfile for a camera id and quality level, and checks whether that pair is
 * supported.
 */
package com.huawei.fastapp;

import android.media.CamcorderProfile;

import androidx.annotation.RequiresApi;

/**
 * The access interface of CamcorderProfile.
 */
@RequiresApi(21)
public interface CamcorderProfileProvider {
    boolean isSupported(int cameraId, int quality);

    CamcorderProfile get(int cameraId, int quality);
}
