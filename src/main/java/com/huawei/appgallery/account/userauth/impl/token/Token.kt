/*
 * Data class pairing an access token string with its refresh token, as IToken.
 */
package com.huawei.appgallery.account.userauth.impl.token

import com.huawei.appgallery.account.userauth.api.token.IToken

data class Token(
        override var tokenString: String?,
        override var refreshToken: String?
): IToken
