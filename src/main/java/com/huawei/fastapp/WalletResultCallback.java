package com.huawei.fastapp;

import android.os.Bundle;

/**
 * Told the result code and data of a wallet open-SDK call (0 is success; "resultStr" carries the message).
 */
public interface WalletResultCallback {
    void onResult(int resultCode, Bundle result);
}
