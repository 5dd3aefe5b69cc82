// Stand-in for the swan SDK's IScanResultCallback (outside code): where the host's code scanner hands its result.
package com.baidu.swan.apps.barcode;

public interface IScanResultCallback {
    void onResult(String result);

    void onFailed();
}
