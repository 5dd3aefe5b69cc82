/*
 * Carries the outcome of one plugin load. PluginManager treats code 0 as success, and version and
 * size stay -1 until they are filled in.
 */
package com.huawei.pluginmanager.api

open class PluginLoadResponse {
    var request: PluginLoadRequest? = null
    var path: String? = null
    var installPath: String? = null
    var code: Int = 0
    var version: Int = -1
    var hash: String? = null
    var size: Long = -1
    var type = 0
    override fun toString(): String {
        return "PluginLoadResponse(request=$request, path=$path, installPath=$installPath, code=$code, version=$version, hash=$hash, size=$size, type=$type)"
    }
}
