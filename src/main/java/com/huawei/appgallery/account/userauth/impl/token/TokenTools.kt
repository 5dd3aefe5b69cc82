/*
 * Single shared holder of the current token, its snapshot state and a payload map; nothing here
 * synchronizes access.
 */
package com.huawei.appgallery.account.userauth.impl.token

import com.huawei.appgallery.account.userauth.api.token.TokenSnapshot

class TokenTools private constructor(){
    var token: String? = null
    var tokenState: TokenSnapshot.State? = null
    val payLoadState: MutableMap<String, Any> = HashMap()

    companion object {
        @JvmStatic
        val instance = TokenTools()
        const val USER_STATE = "userState"
    }

    fun setUserState(userState: Int){
        // Clearing first means that, right after this call, userState is the only key in the map.
        payLoadState.clear()
        payLoadState.put(USER_STATE, userState)
    }
}
