/*
 * A read-only pair of covariant values: one "multiple" and one "single".
 */
package com.huawei.fastapp

interface MultipleOrSingle<out Multiple, out Single> {
    val multiple: Multiple
    val single: Single
}
