/*
 * Holds a component's name, type, methods, fields and flags as mutable, nullable properties,
 * filled either by constructors or by setters. The four-argument constructor sets name, type,
 * methods and fields, and the five-argument one also sets isGlobal. setFieldItems and
 * setMethodItems take mixed AliasInfo lists and keep only the matching subtype.
 */
package com.huawei.fastapp

class ComponentMetadata {
    var name: String? = null
    var type: String? = null

    var methods: List<MethodItem>? = null

    var moduleMethods: Map<String, List<MethodItem>>? = null

    var fields: List<FieldItem>? = null

    var componentTypeClazz: String? = null

    var isOverwriting: Boolean = false

    constructor()

    constructor(
        name: String,
        type: String,
        methods: List<MethodItem>,
        fields: List<FieldItem>,
        isGlobal: Boolean
    ) : this(name, type, methods, fields) {
        // This body runs after the four-argument constructor and after the property initializers,
        // so isGlobal keeps the passed value instead of its false default.
        this.isGlobal = isGlobal
    }

    constructor(
        name: String,
        type: String,
        methods: List<MethodItem>,
        fields: List<FieldItem>
    ) {
        this.name = name
        this.type = type
        this.methods = methods
        this.fields = fields
    }

    var isGlobal: Boolean = false

    fun setFieldItems(fieldItems: List<AliasInfo>) {
        // Elements that are not FieldItem are dropped without error; an empty list, or one with no
        // FieldItem, leaves fields as an empty list, not null.
        val items = fieldItems.filterIsInstance<FieldItem>()
        fields = items.toMutableList()
    }

    fun setMethodItems(methodItems: List<AliasInfo>) {
        val items = methodItems.filterIsInstance<MethodItem>()
        methods = items.toMutableList()
    }

    override fun toString(): String {
        // isGlobal does not appear in this text.
        return "ComponentMetadata(name=$name, type=$type, methods=$methods, moduleMethods=$moduleMethods, " +
                "fields=$fields, componentTypeClazz=$componentTypeClazz, isOverwriting=$isOverwriting)"
    }
}
