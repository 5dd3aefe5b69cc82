package com.syvonix.mop.bluetooth

import androidx.annotation.Keep

/** Who may read or write a peripheral's characteristic, as the applet's addService describes it. */
@Keep
data class CharacteristicPermission(
    val readable: Boolean?,
    val writeable: Boolean?,
    val readEncryptionRequired: Boolean?,
    val writeEncryptionRequired: Boolean?
)
