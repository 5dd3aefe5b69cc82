/*
 * Extends AliasInfo with two flags, runOnUIThread and readonly; the full constructor hands name,
 * alias, target and targetType to AliasInfo and sets both flags.
 */
package com.huawei.fastapp

class FieldItem : AliasInfo {
    public var runOnUIThread: Boolean

    public var readonly: Boolean

    /**
     * Defaults: runOnUIThread true, readonly false.
     */
    constructor() {
        this.runOnUIThread = true
        this.readonly = false
    }

    constructor(name: String, alias: String, target: String, targetType: TargetType, runOnUIThread: Boolean, readonly: Boolean) : super(
        name,
        alias,
        target,
        targetType
    ) {
        this.runOnUIThread = runOnUIThread
        this.readonly = readonly
    }

    fun isRunOnUiThread(): Boolean = runOnUIThread

    /**
     * Overwrites the name inherited from AliasInfo.
     */
    fun setFieldName(fieldName: String) {
        name = fieldName
    }

    override fun toString(): String {
        return "FieldItem(runOnUIThread=$runOnUIThread, readonly=$readonly)"
    }
}
