/*
 * Builder that gathers AppletScopeBean entries into requestScopeList in call order, with no
 * duplicate filtering. Both addScope overloads return this, so calls can be chained.
 */
package com.syvonix.lib.applet.modules.applet_scope

import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean

class ScopeRequest {

    /**
     * @deprecated 此属性本来用于针对用户信息权限的弹窗规则,现已废弃;统一使用defaultAlwaysRequestScopeNames属性来控制用户信息权限的弹窗规则,。
     */
    @Deprecated("此属性本来用于针对用户信息权限的弹窗规则,现已废弃;统一使用defaultAlwaysRequestScopeNames属性来控制用户信息权限的弹窗规则,。")
    var alwaysRequest: Boolean = false

    fun addScope(scopeBean: AppletScopeBean): ScopeRequest {
        requestScopeList.add(scopeBean)
        return this
    }

    /**
     * Looks up the bean by name. An unknown scope, where getBean returns null, is skipped
     * silently.
     */
    fun addScope(scope: String): ScopeRequest {
        AppletScopeBean.getBean(scope)?.let {
            requestScopeList.add(it)
        }
        return this
    }

    val requestScopeList = arrayListOf<AppletScopeBean>()

    companion object {
        // Mutable list held on the companion, so every user shares one instance.
        val defaultAlwaysRequestScopeNames = arrayListOf("scope.userInfo", "scope.getPhoneNumber")
    }
}
