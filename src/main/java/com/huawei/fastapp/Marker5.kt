/*
 * Declares an empty interface with no members, which a type can implement only to be marked.
 */
package com.huawei.fastapp

interface Marker5
