/*
 * Callback contract for a connection to the app-gallery core service, covering connection state
 * changes and integer response codes from download, install and callback-registration operations.
 */
package com.huawei.fastapp

import com.huawei.appgallery.coreservice.ConnectionResult

interface ConnectionCallbacks {
    fun onConnected()

    fun onDisconnected()

    fun onConnectionFailed(result: ConnectionResult)

    fun onConnectionSuspended(response: Int)

    fun onConnectionClosed()

    fun onConnectionLost()

    fun onAppDownloadFail(response: Int)

    fun onAppInstallFail(response: Int)

    fun onRegisterCallbackResult(response: Int)

    fun onStartDownloadFail(response: Int)

    fun onUnregisterCallbackResult(response: Int)

}
