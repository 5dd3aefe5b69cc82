/*
 * Builds a user-agent string from a base agent plus details of the host package and the quick app.
 * resolveUserAgent takes the app's package name, version and source JSON from a FastSDKInstance
 * whose package name is non-empty, and keeps "unknown" for each otherwise. It uses
 * QAHttpUtil.assembleUserAgent when no base agent is given, then formatUserAgent joins the parts.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.api.module.AppModule;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.utils.QAHttpUtil;

public class UserAgentProvider {

    public String getUserAgent(QASDKInstance instance) {
        // Passes a null base, so the assembled default agent is used.
        return resolveUserAgent(instance, null);
    }

    public static String formatUserAgent(String baseUserAgent, String appName, String appVersion, String sourceInfo) {
        String packageName = QAEnvironment.getApplication().getPackageName();
        // Output shape: base, a fixed hap token, then hostPackage/hostVersion, appName/appVersion,
        // and sourceInfo in parentheses.
        return baseUserAgent + " hap/" + "1120" + "/huawei " + (packageName + '/' + PackageUtils4.getVersionName(QAEnvironment.getApplication(), packageName) + ' ' + appName + '/' + appVersion) + " (" + sourceInfo + ')';
    }

    public String resolveUserAgent(QASDKInstance instance, String baseUserAgent){
        String currentUserAgent = baseUserAgent;
        String appName = "unknown";
        String appVersion = "unknown";
        String sourceInfo = "unknown";
        if (instance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) instance;
            FastAppInfo3 fastAppInfo = fastSDKInstance.getPackageInfo();
            if (!TextUtils.isEmpty(fastAppInfo.getPackageName())) {
                // appName receives the quick app's package name, not a display label.
                appName = fastAppInfo.getPackageName();
                appVersion = fastAppInfo.getVersionName();
                sourceInfo = JSON.toJSONString(AppModule.getSourceInfo(((FastSDKInstance) instance).getPackageInfo().getSource(), ((FastSDKInstance) instance).getContext(),((FastSDKInstance) instance).getPackageInfo().isFromShellApk()));
            }
        }
        if (currentUserAgent == null) {
            currentUserAgent = QAHttpUtil.assembleUserAgent();
        }
        return formatUserAgent(currentUserAgent, appName, appVersion, sourceInfo);
    }
}
