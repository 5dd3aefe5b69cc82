/*
 * value is typed Any, so it can hold any runtime type.
 */
package com.syvonix.lib.applet.rest.model

data class GrayAppletVersionConfig(
    var key: String,
    var value: Any
)
