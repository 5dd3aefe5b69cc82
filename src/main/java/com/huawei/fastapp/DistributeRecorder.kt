package com.huawei.fastapp

import com.huawei.fastapp.distribute.tasks.processor.RequestChain

/**
 * The stages of one rpk distribution that a recorder is told of (DistributeProfileRecord logs them and stamps
 * their times on the request's profile): query, remote task, download, file write, install.
 */
interface DistributeRecorder {
    fun onQueryStart(pkgName: String?)

    fun onQueryEnd(pkgName: String?)

    fun onUpdateQueryStart(pkgName: String?)

    fun onUpdateQueryEnd(pkgName: String?)

    fun onRemoteTaskStart(request: RequestChain, start: Long)

    fun onRemoteTaskEnd(request: RequestChain)

    fun onDownloadStart(request: RequestChain)

    fun onDownloadEnd(request: RequestChain)

    fun onIpv6Request(request: RequestChain, isIpv6: Boolean, isIpDirectRequest: Boolean)

    fun onWriteFileStart(request: RequestChain)

    fun onWriteFileEnd(request: RequestChain)

    fun onInstallStart(request: RequestChain)

    fun onInstallEnd(request: RequestChain)
}
