/*
 * Records back-press flags while an app opens and reports a cancelOpen startup event, gated by a
 * shared blocked switch. blocked starts true, so nothing is reported until dispatchAction sees
 * sdkReceive. That event unblocks reporting and clears the user back-press flags. Any later event
 * listed by EventFilter.blockingEvents sets blocked again. The volatile flags are shared across
 * threads without locking.
 */
package com.huawei.fastapp

import android.text.TextUtils

/**
 * fastAppSDK 防回退埋点工具类
 *
 */

object ReviewBackGuard {
    /**
     * 是否为 back退出
     */
    @JvmField
    @Volatile
    var pressBack = false

    /**
     * 打开过程是否按过Back键
     */
    @JvmField
    @Volatile
    var userPressBack = false

    /**
     * 打开过程是否按过两次Back键
     */
    @JvmField
    @Volatile
    var userPressBackTwice = false

    /**
     * 埋点熔断
     */
    @JvmField
    @Volatile
    var blocked = true

    fun isBlocked(): Boolean = blocked

    fun setPressBack(isPressBack: Boolean) {
        pressBack = isPressBack
    }

    fun setUserPressBack(isUserPressBack: Boolean) {
        userPressBack = isUserPressBack
    }

    fun setUserPressBackTwice(isUserPressBackTwice: Boolean) {
        userPressBackTwice = isUserPressBackTwice
    }

    /**
     * 上报打开读条框取消打开统计
     */
    fun reportCancelOpen(task: RealRpkLoadTask4, request: LoaderInfo) {
        if (request.isReopen) {
            return
        }
        // Reopens are skipped; otherwise reporting waits for the asynchronous query callback.
        AppContext2.instance.queryAsync { value ->
            reportCancelled(request, task, value)
        }
    }

    @JvmStatic
    fun reportCancelled(
        loader: LoaderInfo,
        task: RealRpkLoadTask4,
        value: String?,
    ) {
        if (blocked) {
            return
        }

        StartupTimer.getOnceTimer("RpkCanceled").finishOnce()
        StartupTimer.reportAllTimeCost(
            false, loader.isForceUpdate, "" + loader.openStatus
        )
        var openType: String? = task.taskContext.sourceTag
        if (TextUtils.isEmpty(openType)) {
            // With no source tag, rpkStatus selects local only when bit 2 is set and bit 8 is
            // clear. For example, a status of 2 gives local and a status of 10 gives download.
            openType = if ((loader.rpkStatus and 2) != 0 && (loader.rpkStatus and 8) == 0) {
                "local"
            } else {
                "download"
            }
        }
        if (SplashAdManager.instance.isInProgress) {
            SplashAdManager.instance.statusName
        } else {
            task.taskContext.rpkInfo?.appId
        }
        val duration = StartupTimer.getOnceTimer("AllTaskCost").cost
        val builder = StartupActionBean.StartupActionBeanBuilder()
            .setPackageName(loader.packageName)
            .setEvent("cancelOpen")
            .setType(loader.isGame)
            .setOpenType(openType)
            .setForceUpdate(loader.isForceUpdate)
            .setStatus("" + loader.openStatus)
            .setJumpType(loader.jumpType)
            .setVirtualPackageName(loader.virtualPackageName)
            .setCostTime(duration)
            .setOpenCacheStatus("" + loader.rpkStatus)
            .setUserPressBack(pressBack)
            .setUserPressBackOnce(userPressBack)
            .setUserPressBackTwice(userPressBackTwice)
        val actionBean: StartupActionBean = builder.build()
        dispatchAction(actionBean)
    }

    //收到拦截点,刷新拦截状态为未拦截
    fun dispatchAction(action: StartupActionBean) {
        // sdkReceive is handled before the blocked check, otherwise a blocked guard could never
        // reopen; pressBack is not reset here.
        if ("sdkReceive" == action.event) {
            blocked = false
            userPressBack = false
            userPressBackTwice = false
        }
        if (this.blocked) {
            return
        }
        // The block state is updated after the check, so a blocking event itself is still reported
        // and only the events after it are dropped.
        updateBlockState(action.event)
        MaintainDataReporter.instance.reportStartupSuccessRate(
            FastAppManager.instance.application,
            action
        )
    }

    //更新埋点拦截状态
    fun updateBlockState(name: String?) {
        // The expression is true both for null (null != false) and for an empty name, so in both
        // cases the method returns without changing anything.
        if (name?.isNullOrEmpty() != false) return

        if (EventFilter.blockingEvents().contains(name)) {
            this.blocked = true
        }
    }
}
