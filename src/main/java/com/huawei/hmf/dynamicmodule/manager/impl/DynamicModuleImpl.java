/*
 * Implements IDynamicModuleApi. It looks up a stored module record, discards its file when the
 * record fails validation, and wraps the record as a LocalDynamicModule. It also passes the host's
 * config to the AppConfig singleton.
 */
package com.huawei.hmf.dynamicmodule.manager.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ModuleInfoValidator;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.dynamicmodule.manager.api.DynamicConfig;
import com.huawei.hmf.dynamicmodule.manager.api.DynamicModule;
import com.huawei.hmf.dynamicmodule.manager.api.IDynamicModuleApi;

@ApiDefine(uri = IDynamicModuleApi.class)
public class DynamicModuleImpl implements IDynamicModuleApi {

    private static final String TAG = "DynamicModuleImpl";

    private DynamicModuleInfo findModuleInfo(Context context, String moduleId) {
        return ModuleInfoStore.INSTANCE.load(context, moduleId);
    }

    @Override
    public DynamicModule find(Context context, String moduleId) {
        final DynamicModuleInfo moduleInfo = findModuleInfo(context, moduleId);
        // An invalid record has its file deleted and its file name cleared, then is saved. A
        // module is still returned, so the caller gets an object without a file instead of null.
        if (!ModuleInfoValidator.isValid(moduleInfo)) {
            // 本地记录无效时删除文件并保存
            moduleInfo.clearFile();
            ModuleInfoStore.INSTANCE.save(context, moduleInfo);
        }
        return new LocalDynamicModule(moduleInfo);
    }

    // sdk需设置appPkgName、appVersion和url；app设置url
    @Override
    public void setConfig(@NonNull DynamicConfig config) {
        // Errors in the config surface here as IllegalArgumentException thrown by applyConfig.
        AppConfig.getInstance().applyConfig(config);
    }
}
