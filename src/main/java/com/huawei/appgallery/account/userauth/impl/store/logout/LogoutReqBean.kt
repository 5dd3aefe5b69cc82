/*
 * Builds the request for the hmslite.logout method, and the companion object registers a plain
 * BaseResponseBean as the type its reply is parsed into. Unlike the login request, it sets no
 * route strategy and does not touch authorization. onSetValue only adds the app's package name and
 * version name, and sessionId and sdkVersionName come from the caller.
 */
package com.huawei.appgallery.account.userauth.impl.store.logout

import android.content.pm.PackageManager
import com.huawei.appgallery.account.userauth.AccountServiceLog
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper

/**
 * 华为登出请求
 */
internal class LogoutReqBean : BaseRequestBean() {

    companion object {
        const val API_METHOD = "hmslite.logout"
        private const val TAG = "LogoutReqBean"

        /**
         * Executed during the class's static initialization, so the mapping exists before the
         * first logout request is built.
         */
        init {
            ServerReqRegister.registerResponse(API_METHOD, BaseResponseBean::class.java)
        }
    }
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var packageName: String? = null

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var sessionId: String? = null

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var version: String? = null

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var sdkVersionName: String? = null

    init {
        setMethod_(API_METHOD)
        setNeedSign(false)
    }

    override fun onSetValue() {
        super.onSetValue()
        val packageManager: PackageManager = ApplicationWrapper.getInstance().context.packageManager
        packageName = ApplicationWrapper.getInstance().context.packageName
        try {
            // orEmpty only satisfies the nullable type. On either failure below, the error is
            // logged and version stays null, and the request still goes ahead without it.
            version = packageManager.getPackageInfo(packageName.orEmpty(), 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            AccountServiceLog.LOG.e(TAG, "not found version")
        } catch (e: java.lang.Exception) {
            AccountServiceLog.LOG.e(TAG, "packageInfo exception")
        }
    }
}
