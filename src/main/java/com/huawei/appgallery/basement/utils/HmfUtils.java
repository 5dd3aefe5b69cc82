/*
 * Looks up HMF modules by name in the component repository and creates from them either an API
 * implementation or a named UI module. Both methods throw a RuntimeException rather than return
 * null. The messages tell a missing module apart from a module that failed to produce the
 * requested object.
 */
package com.huawei.appgallery.basement.utils;

import androidx.annotation.NonNull;

import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.Module;
import com.huawei.hmf.services.ui.UIModule;

public class HmfUtils {

    @NonNull
    public static <T> T create(@NonNull String module, @NonNull Class<T> apiClz) {
        Module pkg = ComponentRepository.getRepository().lookup(module);
        if (pkg == null) {
            throw new RuntimeException("Not found module: " + module);
        }

        // The failure message names the module, not the requested API class.
        T api = pkg.create(apiClz);
        if (api == null) {
            throw new RuntimeException("Fail to create module: " + module);
        }
        return api;
    }

    @NonNull
    public static UIModule createUIModule(@NonNull String module, @NonNull String name) {
        Module pkg = ComponentRepository.getRepository().lookup(module);
        if (pkg == null) {
            throw new RuntimeException("Not found module: " + module);
        }

        // As above, the failure message names the module rather than the UI-module name.
        UIModule ui = pkg.createUIModule(name);
        if (ui == null) {
            throw new RuntimeException("Fail to create ui-module: " + module);
        }
        return ui;
    }
}
