/*
 * Returns, synchronously, the running app's identifier and version name as a JSON object under
 * "appId" and "version". Both are read from the instance's PkgInfo, and the identifier is expanded
 * through AscfQuickAppPkgInfoImpl.getFullPkgName.
 */
package com.huawei.ascf.api.device;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.pkg.AscfQuickAppPkgInfoImpl;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "system.service")
public class ServiceModule extends BaseModule {

    private static final String TAG = "ServiceModule";

    public ServiceModule(String moduleName) {
        super(moduleName);
    }

    /**
     * getServiceInfo
     * 返回业务相关信息
     *
     * @return result
     */
    @JSMethod(uiThread = false)
    public JSONObject getServiceInfoSync() {
        PkgInfo pkgInfo = mAppInstance.getPkgInfo();
        // 构造返回数据
        JSONObject result = new JSONObject();
        // If put throws JSONException, the error is only logged and the object is returned with
        // whatever keys were already set, possibly none.
        try {
            result.put("appId", AscfQuickAppPkgInfoImpl.getFullPkgName(pkgInfo.getAscfAppId()));
            result.put("version", pkgInfo.getVersionName());
        } catch (JSONException e) {
            AscfTrace.e(TAG, "getServiceInfoSync assemble result exception!");
        }
        return result;
    }
}
