/*
 * Request bean for the auth-code login call. The constructor sets the method name, turns signing
 * off and routes the call by the given service country. onSetValue later fills in the package name
 * and version. The companion's static setup registers LoginWithAuthCodeRsp as the response type
 * for this method, so the pairing exists once the class is loaded.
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

class LoginWithAuthCodeReq(serviceCountry: String?) : BaseRequestBean() {

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var authCode: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var clientId: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var sdkVersionName: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var version: String? = null

    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    var packageName: String? = null

    /**
     * serviceCountry may be null and is stored unchanged as the route's specified home country.
     */
    init {
        method_ = API_METHOD
        isNeedSign = false
        val strategy = RouteStrategy()
        strategy.specifiedHomeCountry = serviceCountry
        routeStrategy = strategy
    }

    /**
     * This runs after super.onSetValue(), so authorization ends up null whatever the parent step
     * left in it.
     */
    override fun onSetValue() {
        super.onSetValue()
        authorization = null
        val packageManager = ApplicationWrapper.d().b().packageManager
        packageName = ApplicationWrapper.d().b().packageName
        try {
            // A null packageName makes !! throw NullPointerException, which the generic catch
            // handles. Either failure is only logged, and version stays null.
            version = packageManager.getPackageInfo(packageName!!, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            AccountServiceLog.LOG.e(TAG, "not found version")
        } catch (e: Exception) {
            AccountServiceLog.LOG.e(TAG, "packageInfo exception")
        }
    }


    companion object {
        private const val TAG = "LoginWithAuthCodeReq"
        const val API_METHOD = "hmslite.loginWithAuthCode"
        init {
            ServerReqRegister.registerResponse(API_METHOD, LoginWithAuthCodeRsp::class.java)
        }
    }
}
