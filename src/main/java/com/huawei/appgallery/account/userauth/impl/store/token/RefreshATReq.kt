/*
 * Builds the hmslite.refreshAT request, whose reply is parsed into RefreshATRes and carries an
 * accessToken. The token given to the constructor becomes the transmitted sessionId, and signing
 * is turned off. onSetValue adds the app's package name and version name; sdkVersionName is left
 * for the caller.
 */
package com.huawei.appgallery.account.userauth.impl.store.token

import android.content.pm.PackageManager
import com.huawei.appgallery.account.userauth.AccountServiceLog
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper

class RefreshATReq(serviceToken: String) : BaseRequestBean() {

    companion object {
        const val API_METHOD = "hmslite.refreshAT"
        private const val TAG = "RefreshATReq"

        init {
            ServerReqRegister.registerResponse(API_METHOD, RefreshATRes::class.java)
        }
    }
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var packageName: String? = null

    /**
     * The constructor requires it, so unlike the other request beans this one always carries a
     * non-null sessionId.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var sessionId: String = serviceToken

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
            version = packageManager.getPackageInfo(packageName.orEmpty(), 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package is logged at info level here rather than as an error, and either
            // way version stays null.
            AccountServiceLog.LOG.i(TAG, "not found version")
        } catch (e: java.lang.Exception) {
            AccountServiceLog.LOG.e(TAG, "packageInfo exception")
        }
    }
}
