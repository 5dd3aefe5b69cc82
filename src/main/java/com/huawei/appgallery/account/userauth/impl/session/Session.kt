/*
 * Data class implementing ISession, so equality and hashing depend only on the mutable
 * sessionString.
 */
package com.huawei.appgallery.account.userauth.impl.session

import com.huawei.appgallery.account.userauth.api.session.ISession

data class Session(override var sessionString: String?) : ISession
