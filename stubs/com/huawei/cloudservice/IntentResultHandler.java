// Stand-in for the HUAWEI ID cloud account SDK's intent callback (com.huawei.cloudservice).
package com.huawei.cloudservice;

import android.content.Intent;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface IntentResultHandler {
    void onFinish(Intent intent);

    void onError(ErrorStatus errorStatus);
}
