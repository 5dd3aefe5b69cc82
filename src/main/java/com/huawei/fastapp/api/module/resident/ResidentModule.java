/*
 * Exposes start and stop to scripts as methods of the system.resident module, which is registered
 * globally in batch mode; start takes an untyped options object, stop takes nothing, and neither
 * returns a value.
 */
package com.huawei.fastapp.api.module.resident;

import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.common.QAModule;

@Module(name = "system.resident", registerType = BatchMode.BATCH, globalRegistration = true)
public class ResidentModule extends QAModule {
    private static final String TAG = "ResidentModule";

    /**
     * Starts a resident.
     *
     * @param options start options
     */
    @JSMethod(target = "system.resident", targetType = TargetType.MODULE)
    public void start(Object options) {

    }

    /**
     * Stops a resident.
     */
    @JSMethod(target = "system.resident", targetType = TargetType.MODULE)
    public void stop() {

    }
}
