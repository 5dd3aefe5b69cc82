/*
 * Checks a load request before passing it along the chain, and calls chain.proceed only if every
 * check passes. It stops on a cancelled request, on missing rpk info or listener, on a target with
 * neither uri nor package name, or on a failed grade check. Prechecked requests that have a
 * result, and preloaded requests, skip some of the later steps. If a splash ad slot id is set,
 * loading of the splash ad starts before the request proceeds.
 */
package com.huawei.fastapp

import com.huawei.fastapp.utils.FastLogUtils

internal class PreCheckInterceptor : Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain) {
        FastLogUtils.iF(TAG, "pre check interceptor start.")
        val request: LoadRequest = chain.request()
        // Returning without chain.proceed ends the chain here, so no later interceptor sees this
        // request.
        if (request.cancelled) {
            FastLogUtils.iF(TAG, "pre check interceptor, task is terminate.")
            return
        }
        request.rpkName = "preCheck"
        val loaderInfo: LoaderInfo = request.rpkInfo ?: return
        val rpkPackage: RpkLoadListener = request.rpkPackage ?: return
        loaderInfo.appendOpenStatus(8)
        // This skips clearing appInfo and every later check, because the earlier precheck result
        // is reused.
        if (request.isPrechecked && request.precheckResult != null) {
            chain.proceed(request)
            return
        }
        clearCallback(loaderInfo)
        val rpkUri = loaderInfo.uri
        val pkgName: String? = loaderInfo.packageName
        // The load fails only when both are null or empty; either one alone is enough to continue.
        val missingTarget = rpkUri.isNullOrEmpty() && pkgName.isNullOrEmpty()
        if (missingTarget) {
            rpkPackage.onLoadFailed(pkgName, 1)
            return
        }
        val result = checkGrade(request)
        if (!result) {
            FastLogUtils.eF(TAG, "pre check grade restrict failed. stop and relaunch.")
            return
        }
        // Preloaded requests go on without the splash ad step.
        if (request.preloaded) {
            chain.proceed(request)
            return
        }
        val splashAdSlotId: String? = loaderInfo.splashAdSlotId
        val splashAdIsNull = splashAdSlotId.isNullOrEmpty()
        if (!splashAdIsNull){
            FastLogUtils.iF(TAG, "pre check splashAd slotId exist. start load ad.")
            SplashAdLoader().startLoadSplashAd(request.context, loaderInfo, true)
        }
        chain.proceed(request)
    }

    fun checkGrade(request: LoadRequest): Boolean {
        val activeCheckLoader: ActivityIntentHandler? = HookManager.getInstance().getPrimaryHook()
        // Missing rpk info counts as a pass, not a failure.
        val loaderInfo: LoaderInfo = request.rpkInfo ?: return true
        // The 2 bit of rpkStatus turns loadCache on, even when no primary hook is set.
        if ((loaderInfo.rpkStatus and 2) != 0) {
            loaderInfo.loadCache = true
        }
        // With no primary hook, the grade check passes.
        if (activeCheckLoader != null) {
            request.rpkName = "checkGrade"
            // check grade restrict
            if (!activeCheckLoader.checkInstallable(loaderInfo, request.context)) {
                FastLogUtils.iF(TAG, "grade pre check failed.")
                val bean = StartupActionBean.StartupActionBeanBuilder()
                    .setPackageName(loaderInfo.packageName)
                    .setEvent("gradeRestriction")
                    .setType(loaderInfo.isGame)
                    .setOpenType(request.sourceTag)
                    .setForceUpdate(loaderInfo.isForceUpdate)
                    .setStatus(loaderInfo.openStatus.toString())
                    .setVirtualPackageName(loaderInfo.virtualPackageName)
                    .build()
                // The action is dispatched and subReady is set before false is returned, so the
                // caller ends the chain without proceeding.
                ReviewBackGuard.dispatchAction(bean)
                request.subReady = true
                return false
            }
        }
        return true
    }

    fun clearCallback(loaderInfo: LoaderInfo) {
        loaderInfo.appInfo = null
    }

    companion object {
        private const val TAG: String = "RealRpkLoadTask"
    }
}
