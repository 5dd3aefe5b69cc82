/*
 * Joins LifecycleOwner and ScopedOwner into one type that adds no members.
 */
package com.huawei.fastapp

interface ScopedTask: LifecycleOwner, ScopedOwner
