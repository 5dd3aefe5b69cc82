/*
 * Asks for a set of runtime permissions one at a time through the attached fragment, and reports
 * each outcome before asking for the next. go in the base class leads to onRequestPermissions.
 * That method reports success at once when there is nothing to ask; otherwise it fills
 * permissionList and calls requestNext. Each system result reaches onPermissionResult, which
 * records a denial, fires the per-permission callback and calls requestNext again. Once the queue
 * is empty it fires onAllGranted or onDenied, then onComplete, then clear, so the queue, denial
 * list and callbacks serve a single run.
 */
package com.syvonix.lib.applet.modules.permission.request

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build

/**
 * 逐个请求权限用。可设置的回调：
 *   onEachGranted -> 每个权限被允许时
 *   onEachDenied  -> 每个权限被拒绝时
 *   onAllGranted  -> 全部被允许时
 *   onDenied      -> 有被拒绝的权限时
 *   onComplete    -> 所有请求处理完成时
 * 设置完成后调用 go 发起请求
 */
class EachPermissionRequest(permissions: Array<String>) : PermissionRequest(permissions) {

    companion object {

        /**
         * Every single-permission request is sent with this code, and onPermissionResult does not
         * check it.
         */
        private const val REQUEST_CODE_FOR_EACH = 42

        // 默认实现：不显示提示框，直接继续请求权限
        internal val DEFAULT_ON_SHOW_RATIONALE: (String, RationaleHandler) -> Unit =
            { _, handler -> handler.proceed() }
    }

    // 待处理的权限队列，用于逐个请求权限
    private val permissionList = mutableListOf<String>()

    // 收集所有拒绝的权限用来给 onDenied 方法用
    private val deniedList = mutableListOf<String>()

    // 显示权限申请原因的回调
    private var onShowRationale: (permission: String, handler: RationaleHandler) -> Unit =
        DEFAULT_ON_SHOW_RATIONALE

    // 逐个允许请求
    private var onEachGranted: ((permission: String) -> Unit)? = null

    // 逐个拒绝请求
    private var onEachDenied: ((permission: String) -> Unit)? = null

    // 全部允许
    private var onAllGranted: (() -> Unit)? = null

    // 有被拒绝的权限
    private var onDenied: ((Array<String>) -> Unit)? = null

    // 完成回调
    private var onComplete: (() -> Unit)? = null

    // 执行下一个请求，队列为空时返回 false
    @SuppressLint("NewApi")
    private fun requestNext(): Boolean {
        // Returns false only when the queue is exhausted, and onPermissionResult treats that as
        // the end of the whole run.
        if (permissionList.isEmpty()) {
            return false
        }
        // The head is removed before asking, so each queued permission is requested at most once
        // per run.
        val permission = permissionList.removeAt(0)
        // When a rationale is due, the request waits for the handler: proceed asks for the
        // permission, while cancel runs clear, which empties the queue and drops every callback,
        // so no completion callback fires.
        if (fragment().shouldShowRequestPermissionRationale(permission)) {
            onShowRationale.invoke(permission, object : RationaleHandler {
                override fun cancel() {
                    clear()
                }

                override fun proceed() {
                    fragment().requestPermissions(arrayOf(permission), REQUEST_CODE_FOR_EACH)
                }
            })
        } else {
            fragment().requestPermissions(arrayOf(permission), REQUEST_CODE_FOR_EACH)
        }
        return true
    }

    /**
     * Called after completion as well as on cancel or fragment destruction, which is why each
     * callback fires at most once per instance.
     */
    override fun clear() {
        super.clear()
        permissionList.clear()
        deniedList.clear()
        onShowRationale = DEFAULT_ON_SHOW_RATIONALE
        onAllGranted = null
        onEachGranted = null
        onEachDenied = null
        onDenied = null
        onComplete = null
    }

    /**
     * Only result callbacks count here; a custom rationale alone still leaves the request
     * implicit, and onRequestPermissions then drops it while the fragment is not resumed.
     */
    override fun isImplicitRequest() = onAllGranted == null
            && onEachGranted == null
            && onEachDenied == null
            && onDenied == null
            && onComplete == null

    /**
     * 全部已授权
     */
    fun onAllGranted(onAllGranted: () -> Unit): EachPermissionRequest {
        this.onAllGranted = onAllGranted
        return this
    }

    /**
     * 结束回调，不管是成功还是失败
     */
    fun onComplete(onComplete: () -> Unit): EachPermissionRequest {
        this.onComplete = onComplete
        return this
    }

    /**
     * 有被拒绝的权限时调用
     * @param onDenied 接收所有被拒绝的权限
     */
    fun onDenied(onDenied: (Array<String>) -> Unit): EachPermissionRequest {
        this.onDenied = onDenied
        return this
    }

    /**
     * 小程序禁止权限申请时调用
     */
    override fun onDisallowByApplet(onDisallowByApplet: () -> Unit): PermissionRequest {
        return super.onDisallowByApplet(onDisallowByApplet)
    }

    /**
     * 每个被拒绝时调用，处理完该权限后会马上处理下一个权限申请
     */
    fun onEachDenied(onEachDenied: (permission: String) -> Unit): EachPermissionRequest {
        this.onEachDenied = onEachDenied
        return this
    }

    /**
     * 每个被允许时调用，处理完该权限后会马上处理下一个权限申请
     */
    fun onEachGranted(onEachGranted: (permission: String) -> Unit): EachPermissionRequest {
        this.onEachGranted = onEachGranted
        return this
    }

    /**
     * 必须实现的权限回调
     */
    override fun onPermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An interrupted request delivers empty arrays and is treated as a cancellation.
        if (grantResults.isEmpty() || permissions.isEmpty()) {
            // Cancelling this way drops the rest of the queue and fires neither onDenied nor
            // onComplete.
            clear()
            return
        }
        // Only index 0 is read because requestNext asks for exactly one permission per call.
        // Example: queue [A, B] with A denied gives deniedList [A] and calls onEachDenied(A), and
        // then B is requested.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onEachGranted?.invoke(permissions[0])
        } else {
            deniedList.add(permissions[0])
            onEachDenied?.invoke(permissions[0])
        }
        // Continuing the example, if B is granted, requestNext returns false, so onDenied receives
        // [A] and onComplete follows.
        val hasNext = requestNext()
        if (!hasNext) {
            // 所有的请求已处理完成
            if (deniedList.isEmpty()) {
                onAllGranted?.invoke()
                onAllGranted = null
            } else {
                onDenied?.invoke(deniedList.toTypedArray())
                onDenied = null
            }
            onComplete?.invoke()
            onComplete = null
            clear()
        }
    }

    /**
     * 必须实现的申请权限方法，调用 go 后触发
     */
    override fun onRequestPermissions(permissions: Array<String>) {
        // Below Android M permissions are granted at install time, so an old platform or an empty
        // list reports success straight away.
        if (permissions.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAllGranted?.invoke()
            onAllGranted = null
            onComplete?.invoke()
            onComplete = null
            clear()
            return
        }
        if (isAllGranted()) {
            onAllGranted?.invoke()
            onAllGranted = null
            onComplete?.invoke()
            onComplete = null
            clear()
            return
        }
        // When requests are disabled, isAllowByApplet has already run the disallow callback;
        // nothing else fires and nothing is cleared here.
        if (!isAllowByApplet()) {
            return
        }
        // A request that has callbacks still goes ahead when the fragment is not resumed; only one
        // with none is dropped.
        if (!fragment().isResumed) {
            if (isImplicitRequest()) {
                // 没有设置任何回调，无需申请
                clear()
                return
            }
        }
        // The queue is rebuilt from the given array, so nothing from an earlier run remains in it.
        permissionList.apply {
            clear()
            addAll(permissions)
        }
        requestNext()
    }

    /**
     * 自定义显示权限申请原因的回调，可通过 RationaleHandler 继续或取消申请
     */
    fun onShowRationale(
        onShowRationale: ((permission: String, handler: RationaleHandler) -> Unit)
    ): EachPermissionRequest {
        this.onShowRationale = onShowRationale
        return this
    }

}
