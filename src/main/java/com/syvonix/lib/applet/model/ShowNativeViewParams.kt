/*
 * Describes a native view to show, with mutable same-layer and picture-in-picture flags that
 * default to false.
 */
package com.syvonix.lib.applet.model

data class ShowNativeViewParams(

        val id: String,

        val type: String,

        /*仅限webview 可不传*/
        val params: Map<String, Any>?,

        val nativeViewId: String,

        val style: NativeViewStyle?,

        /*是否默认同层*/
        var isSameLayer: Boolean = false,

        /*是否画中画同层*/
        var isPipMode: Boolean = false
)
