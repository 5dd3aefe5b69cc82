/*
 * Builds the request for the server method "hmslite.getUserInfo". The companion registers
 * GetUserInfoRspBean as the response type for that method. Each instance sets that method name and
 * turns signing off. onSetValue then fills in the host app's own package name and version name.
 * sessionId and sdkVersionName are never set here, so the caller must assign them before sending.
 */
package com.huawei.appgallery.account.userauth.impl.store.userinfo

import android.content.pm.PackageManager
import com.huawei.appgallery.account.userauth.AccountServiceLog
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper

/**
 * 获取用户信息请求
 */
class GetUserInfoReqBean : BaseRequestBean() {

    companion object {
        private const val TAG = "GetUserInfoReqBean"
        const val API_METHOD = "hmslite.getUserInfo"

        /**
         * This runs once, when the class is first loaded, so the response mapping exists before
         * any instance can be built and sent.
         */
        init {
            ServerReqRegister.registerResponse(API_METHOD, GetUserInfoRspBean::class.java);
        }
    }

    init {
        method_ = API_METHOD
        isNeedSign = false
    }

    /**
     * 包名
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var packageName: String? = null

    /**
     * 会话id
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var sessionId: String? = null

    /**
     * 应用版本
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var version: String? = null

    /**
     * 当前调用方的SDK版本号
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var sdkVersionName: String? = null

    /**
     * packageName is always set from the app context, even when the version lookup fails. For
     * example, if getPackageInfo throws NameNotFoundException, the request still goes out with
     * packageName filled and version null. The error is only logged and is not rethrown.
     */
    override fun onSetValue() {
        super.onSetValue()
        val packageManager = ApplicationWrapper.d().b().packageManager
        val name = ApplicationWrapper.d().b().packageName
        packageName = name
        try {
            // Flags of 0 ask for basic package info only, which is enough to read versionName.
            val packageInfo = packageManager.getPackageInfo(name, 0)
            version = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            AccountServiceLog.LOG.e(TAG, "not found version")
        } catch (e: java.lang.Exception) {
            AccountServiceLog.LOG.e(TAG, "packageInfo exception")
        }
    }
}
