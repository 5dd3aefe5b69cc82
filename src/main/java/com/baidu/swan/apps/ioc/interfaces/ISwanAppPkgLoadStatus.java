/*
 * Lets a host react to a failure loading an app package, returning a boolean from
 * onSwanAppPkgLoadError. The default returns false for every error. It also holds a private helper
 * that builds a ForbiddenInfo from the current SwanApp and the ErrCode and opens the launch error
 * screen.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.swan.apps.launch.error.LaunchError;
import com.baidu.swan.apps.lifecycle.SwanAppController;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.apps.scheme.actions.forbidden.ForbiddenInfo;
import com.baidu.swan.apps.swancore.SwanAppSwanCoreManager;
import com.baidu.swan.apps.trace.ErrCode;
import com.baidu.swan.apps.util.SwanAppUtils;
import com.baidu.swan.pms.node.common.LaunchTipsManager;

public interface ISwanAppPkgLoadStatus {

    boolean onSwanAppPkgLoadError(Context context, String filePath, ErrCode errCode);

    class DefaultSwanAppPkgLoadStatus implements ISwanAppPkgLoadStatus {

        @Override
        public boolean onSwanAppPkgLoadError(Context context, String filePath, ErrCode errCode) {
            return false;
        }

        /**
         * Returns early when the context or the current SwanApp is missing, because the resource
         * string, the app info and the launch data below need both.
         */
        private void startErrorActivity(Context context, ErrCode errCode) {
            SwanApp swanApp = SwanApp.getOrNull();
            if (context == null || swanApp == null) {
                return;
            }

            // Resolves the core version name from the controller's core version and the app's
            // frame type, so it can be shown in the tip.
            String swanCoreVersionName = SwanAppSwanCoreManager.getSwanCoreVersionName(SwanAppController.getInstance().getCoreVersion(), swanApp.getLaunchInfo().getAppFrameType());
            long errorCode = errCode.error();
            String pmsErrorMsg = errCode.tip();

            // 当且仅当错误码为 1020 时，才使用 PMS 下发的文案
            if (1020L != errorCode || TextUtils.isEmpty(pmsErrorMsg)) {
                // For example, an error of 1020 whose tip is empty also falls back to
                // LaunchTipsManager's dialog text for that numeric error.
                pmsErrorMsg = LaunchTipsManager.getInstance().getDialogTipMsg(errorCode);
            }

            // Fills the tip resource with the host version name, the core version name and
            // errCode.code() as text; note this uses code(), while the tip choice above uses
            // error().
            String errorTip = context.getString(1897005370,
                    SwanAppUtils.getVersionName(), swanCoreVersionName, String.valueOf(errCode.code()));

            ForbiddenInfo info = new ForbiddenInfo(swanApp.getInfo(),
                    pmsErrorMsg, errorTip);

            info.enableSlidingFlag = -1;

            // Passes the launch info as a Bundle so the error screen receives the app's launch
            // data along with the type and ErrCode.
            LaunchError.startSwanAppError(context, "type_need_update_sdk",
                    errCode, info, swanApp.getLaunchInfo().toBundle());

        }
    }
}
