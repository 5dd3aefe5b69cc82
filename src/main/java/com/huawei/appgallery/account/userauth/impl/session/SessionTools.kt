/*
 * Process-wide singleton, created eagerly, that holds the latest session string, session state and
 * payload map. getPayLoadState returns the live map rather than a copy, so callers also see later
 * setUserState changes.
 */
package com.huawei.appgallery.account.userauth.impl.session

import com.huawei.appgallery.account.userauth.api.session.SessionSnapshot

class SessionTools {

    var session: String? = null

    private var sessionState: SessionSnapshot.State? = null

    private val payLoadState = HashMap<String, Any>()

    fun getSessionState(): SessionSnapshot.State? {
        return sessionState
    }

    fun setUserState(userState: Int) {
        // Clearing first leaves exactly one entry; for example, setUserState(2) gives
        // {userState=2}.
        payLoadState.clear()
        payLoadState[USER_STATE] = userState
    }

    fun getPayLoadState(): MutableMap<String, Any> {
        return payLoadState
    }

    fun setSessionState(sessionState: SessionSnapshot.State?) {
        this.sessionState = sessionState
    }

    companion object {
        private val instance = SessionTools()
        const val USER_STATE = "userState"
        @JvmStatic
        fun getInstance(): SessionTools {
            return instance
        }
    }

    private constructor() {}
}
