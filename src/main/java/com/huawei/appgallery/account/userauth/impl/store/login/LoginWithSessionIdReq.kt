/*
 * Builds the request for the hmslite.loginWithSessionId method, and the companion object registers
 * LoginWithSessionIdRsp as the type its reply is parsed into. The constructor sets the method
 * name, turns signing off and routes the request by the given service country. onSetValue then
 * fills in the calling app's package name and version name. The other transmitted fields, such as
 * sessionId, realTimeFetch and siteId, are left for the caller to set.
 */
package com.huawei.appgallery.account.userauth.impl.store.login

import android.content.pm.PackageManager
import com.huawei.appgallery.account.userauth.AccountServiceLog
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean
import com.huawei.appgallery.serverreqkit.api.bean.RouteStrategy
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper

/**
 * store简化登录请求
 */
internal class LoginWithSessionIdReq(serviceCountry: String?) : BaseRequestBean() {

    companion object {
        const val API_METHOD = "hmslite.loginWithSessionId"

        /**
         * Runs during the class's static initialization, so the response type is registered once,
         * before the first instance is built.
         */
        init {
            ServerReqRegister.registerResponse(API_METHOD, LoginWithSessionIdRsp::class.java)
        }

        private const val TAG = "LoginWithSessionIdReq"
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

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var realTimeFetch :Int? = null

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var siteId: String? = null

    init {
        setMethod_(API_METHOD)
        setNeedSign(false)
        val routeStrategy = RouteStrategy()
        // A null serviceCountry is passed through unchanged as the specified home country.
        routeStrategy.specifiedHomeCountry = serviceCountry
        this.routeStrategy = routeStrategy
    }

    override fun onSetValue() {
        super.onSetValue()
        // Placed after super.onSetValue(), so the authorization ends up null whatever the base
        // step set.
        setAuthorization(null)
        val packageManager: PackageManager = ApplicationWrapper.getInstance().context.packageManager
        packageName = ApplicationWrapper.getInstance().context.packageName
        try {
            version = packageManager.getPackageInfo(packageName.orEmpty(), 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            AccountServiceLog.LOG.e(TAG, "not found version")
        } catch (e: java.lang.Exception) {
            AccountServiceLog.LOG.e(TAG, "packageInfo exception")
        }
    }
}
