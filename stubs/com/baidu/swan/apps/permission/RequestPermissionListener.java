// Stand-in for the swan SDK's permission answer (outside code).
package com.baidu.swan.apps.permission;

public interface RequestPermissionListener {
    void onAuthorizedSuccess(String action);

    void onAuthorizedFailed(int resultCode, String resultMsg);
}
