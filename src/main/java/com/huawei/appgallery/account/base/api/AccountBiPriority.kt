/*
 * Three priority levels; ordinals run from HIGH as 0 to LOW as 2.
 */
package com.huawei.appgallery.account.base.api

enum class AccountBiPriority {
    HIGH,
    NORMAL,
    LOW,
}
