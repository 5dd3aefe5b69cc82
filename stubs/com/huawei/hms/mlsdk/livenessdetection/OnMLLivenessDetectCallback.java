// Stand-in for the HMS ML kit's liveness detection callback.
package com.huawei.hms.mlsdk.livenessdetection;

import android.os.Bundle;

public interface OnMLLivenessDetectCallback {
    void onCompleted(MLLivenessCaptureResult result);

    void onError(int errorCode);

    void onInfo(int infoCode, Bundle bundle);

    void onStateChange(int state, Bundle bundle);
}
