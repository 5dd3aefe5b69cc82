/*
 * Wraps AgdManager2 in static helpers that send connect, download-callback registration, download
 * start and unregistration requests, and relay the results to one
 * com.huawei.fastapp.ConnectionCallbacks object. Each request method builds an IPC request keyed
 * by package name and passes it to AgdManager2 with a lambda. A private on...Result method then
 * logs the returned status code and forwards it to the callback. The registered IDownloadCallback
 * filters status events down to one package and maps certain appType and status pairs to success
 * or failure callbacks.
 */
package com.huawei.fastapp

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import com.huawei.appgallery.agd.api.ConnectionResult
import com.huawei.appmarket.framework.coreservice.Status
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback
import com.huawei.appmarket.service.externalservice.distribution.download.request.RegisterDownloadCallbackIPCRequest
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest
import com.huawei.appmarket.service.externalservice.distribution.download.request.UnregisterDownloadCallbackIPCRequest
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse
import com.huawei.fastapp.utils.FastLogUtils

/**
 * Has no instance state; every member lives in the companion object, so callers use it without
 * creating an instance.
 */
class AgdAdapter {
    companion object {
        const val TAG = "AgdAdapter"
        /**
         * Passed unchanged to setInstallType on every request built by startDownloadTask.
         */
        const val installType = "1200"

        /**
         * Initializes AgdManager2 with an anonymous AgdApiClient.ConnectionCallbacks whose three
         * methods each pass their event on to agdCallback; context may be null and is handed
         * through as is.
         */
        fun connect(context: Context?, agdCallback: com.huawei.fastapp.ConnectionCallbacks) {
            AgdManager2.init(context, object : com.huawei.appgallery.agd.api.AgdApiClient.ConnectionCallbacks {
                override fun onConnected() {
                    agdCallback.onConnectionClosed()
                }

                override fun onConnectionFailed(result: ConnectionResult) {
                    agdCallback.onConnectionFailed(result)
                }

                override fun onConnectionSuspended(cause: Int) {
                    agdCallback.onConnectionSuspended(cause)
                }
            })
        }

        fun disconnect() {
            AgdManager2.disconnect()
        }

        fun registerDownloadCallback(pkgName: String, agdCallback: com.huawei.fastapp.ConnectionCallbacks) {
            val registerDownloadCallbackIPCRequest = RegisterDownloadCallbackIPCRequest()
            registerDownloadCallbackIPCRequest.setPackageName(pkgName)
            // A new stub is created for each registration, so it closes over that call's pkgName
            // and agdCallback.
            registerDownloadCallbackIPCRequest.setCallback(object: IDownloadCallback.Stub() {
                override fun getDownloadRegisterKey(): String {
                    return ""
                }

                override fun refreshAppStatus(packageName: String, appType: Int, status: Int, progress: Int) {
                    // Events can arrive for any package; only those matching the registered
                    // pkgName reach agdCallback.
                    if (packageName != pkgName) {
                        return
                    }
                    // For appType 2, status 4 is logged as download success, and 5 or 8 is
                    // reported as a failure with the raw status; any other status returns with no
                    // callback.
                    if (appType == 2) {
                        if (status == 4) {
                            FastLogUtils.iF(TAG, "onAppDownloadSuccess status")
                            agdCallback.onDisconnected()
                        } else if (status == 5 || status == 8) {
                            FastLogUtils.wF(TAG, "onAppDownloadFail status=$status")
                            agdCallback.onAppDownloadFail(status)
                        } else {
                            return
                        }
                    }
                    // For appType 1, status 2 is logged as install success, and -2 or -1 is
                    // reported as a failure. Other statuses, and appType values other than 1 and
                    // 2, produce no callback.
                    if (appType == 1) {
                        if (status == 2) {
                            FastLogUtils.iF(TAG, "onAppInstallSuccess ")
                            agdCallback.onConnectionLost()
                        } else if (status == -2 || status == -1) {
                            FastLogUtils.iF(TAG, "onAppInstallFail status=$status")
                            agdCallback.onAppInstallFail(status)
                        } else {
                            return
                        }
                    }
                }
            })
            // The lambda receives the registration outcome and passes it to onRegisterResult,
            // which forwards only the status code and drops the response body.
            AgdManager2.registerDownloadCallback(registerDownloadCallbackIPCRequest) { status: Status<TaskOperationResponse> ->
                onRegisterResult(
                    agdCallback,
                    status
                )
            }
        }

        /**
         * The request itself does not use context; context is only carried to
         * onStartDownloadResult, which needs an Activity to start a resolution.
         */
        fun startDownloadTask(context: Context?, pkgName: String, agdCallback: com.huawei.fastapp.ConnectionCallbacks) {
            FastLogUtils.iF(TAG, "startDownloadTask")
            val startDownloadV2IPCRequest = StartDownloadV2IPCRequest()
            startDownloadV2IPCRequest.setPackageName(pkgName)
            startDownloadV2IPCRequest.setInstallType(installType)
            AgdManager2.startDownloadTaskV2(startDownloadV2IPCRequest) { status: Status<TaskOperationResponse> ->
                onStartDownloadResult(
                    agdCallback,
                    context, status
                )
            }
        }

        /**
         * Mirrors registerDownloadCallback: the package name identifies which registration to
         * remove, and the outcome code is forwarded through onUnregisterResult.
         */
        fun unregisterDownloadCallback(pkgName: String, agdCallback: com.huawei.fastapp.ConnectionCallbacks) {
            val unregisterDownloadCallbackIPCRequest = UnregisterDownloadCallbackIPCRequest()
            unregisterDownloadCallbackIPCRequest.setPackageName(pkgName)
            AgdManager2.unregisterDownloadCallback(unregisterDownloadCallbackIPCRequest) { status: Status<TaskOperationResponse> ->
                onUnregisterResult(
                    agdCallback,
                    status
                )
            }
        }

        /**
         * Called with the registration outcome; forwards the raw status code whether or not it
         * signals success.
         */
        private fun onRegisterResult(agdCallback: com.huawei.fastapp.ConnectionCallbacks, status: Status<TaskOperationResponse>) {
            FastLogUtils.iF(TAG, "registerDownloadCallback| onResult:" + status.statusCode)
            agdCallback.onRegisterCallbackResult(status.statusCode)
        }

        private fun onStartDownloadResult(agdCallback: com.huawei.fastapp.ConnectionCallbacks, context: Context?, status: Status<TaskOperationResponse>) {
            FastLogUtils.iF(TAG, "startDownloadTask| onResult:" + status.statusCode)
            // Code 0 is the only one reported as started. Codes 2, 6 and 15 try a user resolution,
            // and every other code goes straight to onStartDownloadFail. For example, code 6 with
            // an Application context logs an error and reports onStartDownloadFail(6).
            when (status.statusCode) {
                0 -> {
                    agdCallback.onConnected()
                }
                // These codes need a user resolution that only an activity can start
                2,
                6,
                15 -> {
                    // A null or non-Activity context fails this check, so the code is reported as
                    // a start failure and no resolution is attempted.
                    if (context !is Activity) {
                        FastLogUtils.eF(TAG, "context is not activity")
                        agdCallback.onStartDownloadFail(status.statusCode)
                        return
                    }
                    try {
                        FastLogUtils.iF(TAG, "processInvokeResult| startResolutionForResult")
                        // On this path agdCallback is called only when SendIntentException is
                        // caught, reporting the code as a start failure.
                        status.startResolutionForResult(context, 6)
                    } catch (e: IntentSender.SendIntentException) {
                        FastLogUtils.eF(TAG, "processInvokeResult| SendIntentException")
                        agdCallback.onStartDownloadFail(status.statusCode)
                    }
                }
                else -> agdCallback.onStartDownloadFail(status.statusCode)
            }
        }

        /**
         * Forwards the unregistration status code as is, with no special handling for any value.
         */
        private fun onUnregisterResult(agdCallback: com.huawei.fastapp.ConnectionCallbacks, status: Status<TaskOperationResponse>) {
            FastLogUtils.iF(TAG, "unregisterDownloadCallback| onResult:" + status.statusCode)
            agdCallback.onUnregisterCallbackResult(status.statusCode)
        }
    }
}
