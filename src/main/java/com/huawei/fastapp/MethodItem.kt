package com.huawei.fastapp

/**
 * A method of a component or module that ComponentMetadata lists, with the thread it runs on and whether it
 * answers with a promise.
 */
class MethodItem : AliasInfo {
    var isUiThread: Boolean = true

    var isPromise: Boolean = true

    var runOnUIThread: Boolean = true

    constructor()

    constructor(name: String, alias: String, target: String, targetType: TargetType) : super(name, alias, target, targetType)

    override fun toString(): String {
        return "MethodItem(isUiThread=$isUiThread, isPromise=$isPromise, runOnUIThread=$runOnUIThread)"
    }
}
