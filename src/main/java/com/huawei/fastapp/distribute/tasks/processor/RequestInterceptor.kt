package com.huawei.fastapp.distribute.tasks.processor

import com.huawei.fastapp.DownloadResponse
import com.huawei.fastapp.Interceptor3
import com.huawei.fastapp.app.databasemanager.FastAppDBManager

/**
 * First step of a download: the request takes the certificate stored for the installed package, which the
 * certificate check of the downloaded package compares with the new one.
 */
internal class RequestInterceptor : Interceptor3 {
    override fun intercept(chain: Interceptor3.Chain): DownloadResponse {
        val request = chain.request()
        val packageName = request.packageName
        if (!packageName.isNullOrEmpty() && request.dbCertificate == null) {
            request.dbCertificate =
                FastAppDBManager.getInstance(request.context).getInstalledAppByPkg(packageName)?.certificateHash
        }
        return chain.proceed(request)
    }
}
