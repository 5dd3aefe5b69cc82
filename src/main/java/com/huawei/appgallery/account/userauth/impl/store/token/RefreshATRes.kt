/*
 * Reply to the refreshAT request, holding only the returned access token, which stays null when
 * the reply carries none.
 */
package com.huawei.appgallery.account.userauth.impl.store.token

import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean

class RefreshATRes : BaseResponseBean() {

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    var accessToken: String? = null
}
