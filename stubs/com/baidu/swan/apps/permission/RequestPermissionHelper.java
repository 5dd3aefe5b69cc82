// Stand-in for the swan SDK's system permission request (outside code): no explaining dialog; a permission the
// app holds is answered at once, else the system is asked from the activity and the request is answered as denied.
package com.baidu.swan.apps.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class RequestPermissionHelper {
    private RequestPermissionHelper() {
    }

    public static void handleSystemAuthorizedWithDialog(String permission, String[] permissions, int requestCode,
            Context context, RequestPermissionListener listener) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onAuthorizedSuccess(permission);
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
        listener.onAuthorizedFailed(requestCode, "permission denied: " + permission);
    }
}
