package com.syvonix.mop.bluetooth

import androidx.annotation.Keep

/** What a peripheral's characteristic allows, as the applet's addService describes it. */
@Keep
data class CharacteristicProperties(
    val write: Boolean?,
    val writeNoResponse: Boolean?,
    val read: Boolean?,
    val notify: Boolean?,
    val indicate: Boolean?
)
