/*
 * Session value object that carries a single nullable session string.
 */
package com.huawei.appgallery.account.userauth.api.session

import com.huawei.hmf.services.ui.PojoObject

/**
 * 会话
 */
interface ISession : PojoObject {
    val sessionString: String?
}
