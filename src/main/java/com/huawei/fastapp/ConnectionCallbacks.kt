package com.huawei.fastapp

import com.huawei.appgallery.agd.api.ConnectionResult

/**
 * There are no default bodies, so every implementer must handle all eleven callbacks.
 */
interface ConnectionCallbacks {
    fun onConnected()

    fun onDisconnected()

    fun onConnectionFailed(result: ConnectionResult)

    fun onConnectionSuspended(response: Int)

    fun onConnectionClosed()

    fun onConnectionLost()

    fun onConnecting(response: Int)

    fun onConnectSucceeded(response: Int)

    fun onRegisterListenerFailed(response: Int)

    fun onRegisterListenerUpdated(response: Int)

    fun onConnectWithOptionsFailed(response: Int)

}
