/*
 * Handles the confirmation dialog for ending a protocol. Confirming deletes the stored protocols
 * for appId and pkgType, reports privacy state "0", sets the manager to REJECTED and finishes
 * every activity, while cancel only logs. appId, pkgType and manager must be set before onConfirm
 * runs, since it reads them directly.
 */
package com.huawei.ascf.framework.pkg.privacy;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.ui.BaseAscfActivity;
import com.huawei.ascf.common.widget.CommonDialog;
import com.huawei.ascf.framework.app.LifecycleManager;

/**
 * 弹框确认终止协议
 */
class PrivacyManager$5 implements CommonDialog.DialogCallback {
            String appId;
            String pkgType;
            PrivacyManager manager;
            @Override
            public void onConfirm() {
                AscfTrace.i("PrivacyManager","terminate Protocol",false);
                manager.dataService.deleteProtocols(appId,pkgType);
                LifecycleManager.notifyPrivacyStateChanged(manager.appInstance,"0");
                manager.setState(PrivacyManager.PrivacyState.REJECTED);
                BaseAscfActivity.finishAll();
            }

            @Override
            public void cancel() {
                // 取消终止协议，继续停留
                AscfTrace.i("PrivacyManager","cancel terminate Protocol",false);
            }

        }
