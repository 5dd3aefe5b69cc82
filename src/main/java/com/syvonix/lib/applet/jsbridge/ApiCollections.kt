package com.syvonix.lib.applet.jsbridge

import com.syvonix.lib.applet.interfaces.IApi

/**
 * The API set an applet API manager is built with: BaseApisManager's constructor hands it to the
 * subclass's initApis, which registers what it holds. [internalApis] are the SDK's own (its plugins),
 * [customApis] the host app's extension APIs; [whiteList] limits the custom and extension APIs
 * (null: no limit).
 */
class ApiCollections(
    val internalApis: List<IApi>,
    val customApis: List<IApi>,
    val whiteList: List<String>?
)
