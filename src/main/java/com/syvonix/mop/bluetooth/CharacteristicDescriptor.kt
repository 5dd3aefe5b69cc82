/*
 * Descriptor record: UUID plus optional permission and optional string value.
 */
package com.syvonix.mop.bluetooth

import androidx.annotation.Keep

@Keep
data class CharacteristicDescriptor(
    val uuid: String,
    val permission: DescriptorPermission?,
    val value: String?
)
