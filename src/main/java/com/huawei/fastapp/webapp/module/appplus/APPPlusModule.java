/*
 * Reads ext.json from the app package directory of a FastSDKInstance and returns it parsed as a
 * JSON object, synchronously, to script. It returns null when the path is empty, the file is
 * missing, the content is empty or the JSON cannot be parsed. The first three cases are logged.
 */
package com.huawei.fastapp.webapp.module.appplus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.PathUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.utils.QAFileUtils;

import java.io.File;

public class APPPlusModule extends QAModule {
    private static final String TAG ="APPPlusModule";

    @JSMethod(promise = false, uiThread = false)
    public JSONObject getExtConfigSync() {
        String fileName = "ext.json";
        // Any other instance type starts from an empty path.
        String packagePath = mQASDKInstance instanceof FastSDKInstance
                ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getAppPath() : "";
        packagePath = PathUtils.normalizePath(packagePath);
        if (TextUtils.isEmpty(packagePath)) {
            FastLogUtils.eF(TAG, "getExtConfigSync ERROR :" + "path empty");
            return null;
        }
        String filePath = packagePath + File.separator + fileName;
        File file = new File(filePath);
        // Checked up front so that a missing file returns null here, before any attempt to load
        // it.
        if (!file.exists()) {
            FastLogUtils.eF(TAG, "getExtConfigSync ERROR :" + "filePath empty");
            return null;
        }
        String pathList = QAFileUtils.loadFileOrAsset(filePath, null);
        if (TextUtils.isEmpty(pathList)) {
            FastLogUtils.eF(TAG, "getExtConfigSync ERROR :" + "file empty");
            return null;
        }
        try {
            // Parse errors also return null, but unlike the earlier failures they are not logged.
            return JSON.parseObject(pathList);
        } catch (JSONException e) {
            return null;
        }
    }
}
