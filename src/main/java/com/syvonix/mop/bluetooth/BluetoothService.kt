/*
 * Immutable record pairing a service UUID string with its characteristics.
 */
package com.syvonix.mop.bluetooth

import androidx.annotation.Keep

@Keep
data class BluetoothService(
    val uuid: String,
    val characteristics: List<BluetoothCharacteristic>
)
