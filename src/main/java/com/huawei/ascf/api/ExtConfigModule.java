/*
 * Serves the app's extConfig.json to scripts as module "system.extconfig", either through a
 * callback or as a returned value. Both paths read the file through readExtConfig, so they return
 * the same content.
 */
package com.huawei.ascf.api;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.JsonUtil;

import java.io.File;

import org.json.JSONObject;

@com.huawei.ascf.annotations.Module(name = "system.extconfig")
public class ExtConfigModule extends BaseModule {

    private static final String TAG = "ExtConfigModule";

    public ExtConfigModule(String appId) {
        super(appId);
    }

    @JSMethod(uiThread = false)
    public void getExtConfig(ICallback callbackId) {
        AscfTrace.i(TAG, "getExtConfig begin!");
        JSONObject result = new JSONObject();
        // The config is nested under the key "extConfig", giving {"extConfig": {...}}, while the
        // sync variant returns the bare object.
        JsonUtil.set(result, "extConfig", readExtConfig());
        callbackId.onSuccess(result);
    }

    @JSMethod(uiThread = false)
    public JSONObject getExtConfigSync() {
        AscfTrace.i(TAG, "getExtConfigSync begin!");
        JSONObject result = readExtConfig();
        // Guards against a null from parsing, so the caller always gets an object, empty at worst.
        return result == null ? new JSONObject() : result;
    }

    public JSONObject readExtConfig() {
        String appSourcePath = mAppInstance.getSourcePath();
        // Plain string concatenation, so the source path must already end with a separator:
        // "/data/app/" gives "/data/app/extConfig.json".
        File file = new File(appSourcePath + "extConfig.json");
        JSONObject result = new JSONObject();
        // A missing file is not an error; the method falls through and returns the empty object
        // built above.
        if (file.exists()) {
            String extConfigStr = FileUtil.readFileAsString(file);
            result = JsonUtil.parseJsonSafe(extConfigStr, result);
        } else {
            AscfTrace.d(TAG, "extConfig.json does not exist");
        }
        return result;
    }
}
