package com.syvonix.lib.applet.modules.applet_scope.config

/**
 * How the host dresses the scope manager screen (passed as JSON in its intent): the back icon, a
 * centred title, and the class of the host's scope-setting handler. Null keeps the default.
 */
data class AppletScopeManagerConfig(
    val backImageRes: Int? = null,
    val isCenterTitle: Boolean? = null,
    val scopeSettingHandlerClass: String? = null
)
