/*
 * Lets script code lazily load a sub package. ascfLazyImport reads a path and has the package
 * manager check and install that sub package for the app instance. It then reports onSuccess with
 * no payload, or onFail with an error that carries the path.
 */
package com.huawei.ascf.api.base;

import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.pkg.manager.PkgManager;

import org.json.JSONObject;

/**
 * AsyncSubpackageModule
 */
@Module(name = "asyncSubpackage")
public class AsyncSubpackageModule extends BaseModule {
    private static final String TAG = "AsyncSubpackageModule";

    public AsyncSubpackageModule(String name) {
        super(name);
    }

    /**
     * load sub package
     *
     * @param options options holding the sub package path
     * @param callback callback to js
     */
    @JSMethod(uiThread = false)
    public void ascfLazyImport(JSONObject options, final ICallback callback) {
        AscfTrace.i(TAG, "ascfLazyImport begin");
        // optString returns an empty string when "path" is missing, so that case fails with "mod
        // is invalid" instead of throwing.
        String modPath = options.optString("path");
        if (TextUtils.isEmpty(modPath)) {
            callback.onFail(new LoadSubpkgError(modPath, "mod is invalid"));
            return;
        }

        // The boolean result alone picks success or failure.
        if (PkgManager.checkAndInstallSubPkg(mAppInstance, modPath)) {
            AscfTrace.i(TAG, "ascfLazyImport success");
            callback.onSuccess(null);
        } else {
            AscfTrace.e(TAG, "ascfLazyImport failed");
            callback.onFail(new LoadSubpkgError(modPath, "load subpackage failed"));
        }
    }

    static class LoadSubpkgError extends ApiError {
        String modPath;

        LoadSubpkgError(String modPath, String message) {
            super(message);
            this.modPath = modPath;
        }

        /**
         * Adds the requested path under "mod" to the error JSON, e.g. "mod": "pages/sub".
         */
        @Override
        public void applyJson(JSONObject json) {
            JsonUtil.set(json, "mod", this.modPath);
        }
    }
}
