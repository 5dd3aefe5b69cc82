/*
 * Exposes one JS method that forwards straight to QASDKEngine.notifyDateTimeConfigurationChange,
 * marked to run on the UI thread.
 */
package com.huawei.fastapp.api.module;

import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.common.QAModule;

@Module(name = ModuleNames.SystemModuleNames.NOTIFY_DATE_TIME, registerType = BatchMode.BATCH)
public class NotifyDateTimeModule extends QAModule {

    @JSMethod(uiThread = true, targetType = TargetType.MODULE, target = ModuleNames.SystemModuleNames.NOTIFY_DATE_TIME)
    public void notifyDateTimeChange() {
        // Static engine call; no per-instance state is read.
        QASDKEngine.notifyDateTimeConfigurationChange();
    }
}
