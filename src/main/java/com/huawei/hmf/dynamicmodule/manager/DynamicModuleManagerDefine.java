/*
 * Registers the dynamic module manager and prepares its storage folder on start. Stale temporary
 * download files are deleted there before any download can run.
 */
package com.huawei.hmf.dynamicmodule.manager;

import com.huawei.hmf.dynamicmodule.manager.impl.TmpFileManager;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

import java.io.File;

public class DynamicModuleManagerDefine extends ModuleProvider {
    @Override
    public void initialize() {
        String absolutePath = getContext().getFilesDir().getAbsolutePath();
        File file = new File(absolutePath, "dex");
        // The "dex" folder under the app files directory is used when it exists or can be made.
        // Otherwise the files directory itself becomes the storage folder.
        if (file.exists() || file.mkdir()) {
            absolutePath = file.getAbsolutePath();
        }
        // Creates the shared TmpFileManager with this folder, which DynamicModuleInfo later reads
        // through peekInstance, and removes leftover temporary files.
        TmpFileManager.getInstance(absolutePath).deleteTmpFiles();
    }

    @Override
    public ApiSet register() {
        return super.register();
    }
}
