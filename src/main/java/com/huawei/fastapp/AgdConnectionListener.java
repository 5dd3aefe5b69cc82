/*
 * Extends the AGD client connection callbacks with cancellation, forwarded activity results and a
 * completion flag.
 */
package com.huawei.fastapp;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agd.api.AgdApiClient;

public interface AgdConnectionListener extends AgdApiClient.ConnectionCallbacks {

    void onCancel();

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent);

    void onCompleted(boolean completed);

}
