/*
 * Holds a name, alias, target and target type as nullable mutable properties, set together by the
 * four-argument constructor or left null.
 */
package com.huawei.fastapp

/**
 * Alias info.
 */
open class AliasInfo {
    constructor()

    constructor(name: String, alias: String, target: String,
                targetType: TargetType) : this() {
        this.name = name
        this.alias = alias
        this.target = target
        this.targetType = targetType
    }

    var name: String? = null

    var alias: String? = null

    var target: String? = null

    var targetType: TargetType? = null
}
