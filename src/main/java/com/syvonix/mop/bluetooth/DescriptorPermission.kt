package com.syvonix.mop.bluetooth

import androidx.annotation.Keep

/** Whether a characteristic's descriptor may be read or written. */
@Keep
data class DescriptorPermission(
    val write: Boolean?,
    val read: Boolean?
)
