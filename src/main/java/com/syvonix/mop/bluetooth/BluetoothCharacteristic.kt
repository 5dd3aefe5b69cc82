/*
 * Holds one characteristic's UUID string with optional properties, permission, value and
 * descriptors; @Keep guards it from code shrinking.
 */
package com.syvonix.mop.bluetooth

import androidx.annotation.Keep

@Keep
data class BluetoothCharacteristic(
    val uuid: String,
    val properties: CharacteristicProperties?,
    val permission: CharacteristicPermission?,
    val value: String?,
    val descriptors: List<CharacteristicDescriptor>?
)
