package com.huawei.fastapp

/**
 * A named marker value (REHASH, RESUME_TOKEN, NO_DECISION ...): compared by identity, shown by name.
 */
class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
