/*
 * Token value object that holds a nullable token string and refresh token string.
 */
package com.huawei.appgallery.account.userauth.api.token

import com.huawei.hmf.services.ui.PojoObject

/**
 * 表示一个令牌。
 */
interface IToken : PojoObject {

    val tokenString: String?

    val refreshToken: String?
}
