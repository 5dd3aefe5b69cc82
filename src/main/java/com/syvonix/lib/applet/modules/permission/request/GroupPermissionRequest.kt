/*
 * Asks for a set of runtime permissions in one system request and reports the combined outcome.
 * onRequestPermissions is reached through go in the base class. It reports success at once on an
 * old platform, for an empty list, or when everything is already granted. Otherwise it gathers the
 * permissions that need a rationale, lets onShowRationale decide, and asks for the whole array.
 * onPermissionResult splits the results into granted and denied, fires onGranted or onDenied, then
 * onComplete, and nulls each callback after it runs.
 */
package com.syvonix.lib.applet.modules.permission.request

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build

/**
 * 一次完整申请多个权限用。可设置 onGranted、onDenied、onComplete 回调，然后调用 go
 */
class GroupPermissionRequest(permissions: Array<String>) : PermissionRequest(permissions) {

    companion object {

        private const val TAG = "GroupPermissionRequest"

        /**
         * The code is passed to the system, but onPermissionResult does not read it.
         */
        private const val REQUEST_CODE_FOR_GROUP = 42

        // 默认实现：不显示提示框，直接继续请求权限
        private val DEFAULT_ON_SHOW_RATIONALE: (permissions: List<String>, handler: RationaleHandler) -> Unit =
            { _, handler -> handler.proceed() }
    }

    // 显示权限申请原因的回调
    private var onShowRationale: (permissions: List<String>, handler: RationaleHandler) -> Unit =
        DEFAULT_ON_SHOW_RATIONALE

    // 全部允许
    private var onGranted: (() -> Unit)? = null

    // 有被拒绝的权限
    private var onDenied: ((Array<String>) -> Unit)? = null

    // 完成回调
    private var onComplete: (() -> Unit)? = null

    override fun clear() {
        super.clear()
        onGranted = null
        onDenied = null
        onShowRationale = DEFAULT_ON_SHOW_RATIONALE
        onComplete = null
    }

    /**
     * Only result callbacks count; a custom rationale alone still makes the request implicit.
     */
    override fun isImplicitRequest() = onGranted == null
            && onDenied == null
            && onComplete == null

    /**
     * 结束回调，不管是成功还是失败
     */
    fun onComplete(onComplete: (() -> Unit)?): GroupPermissionRequest {
        this.onComplete = onComplete
        return this
    }

    /**
     * 有被拒绝的权限时调用
     * @param onDenied 接收所有被拒绝的权限
     */
    fun onDenied(onDenied: ((Array<String>) -> Unit)?): GroupPermissionRequest {
        this.onDenied = onDenied
        return this
    }

    /**
     * 全部允许
     */
    fun onGranted(onGranted: (() -> Unit)?): GroupPermissionRequest {
        this.onGranted = onGranted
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
        // Empty results skip both onGranted and onDenied but still reach onComplete.
        if (grantResults.isNotEmpty()) {
            val deniedList = arrayListOf<String>()
            // Results map to permissions by index. Example: permissions [A, B, C] with results
            // [granted, denied, granted] give deniedList [B], so onDenied receives [B].
            grantResults.forEachIndexed { index, i ->
                if (i != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[index])
                }
            }
            if (deniedList.isEmpty()) {
                onGranted?.invoke()
                onGranted = null
            } else {
                onDenied?.invoke(deniedList.toTypedArray())
                onDenied = null
            }
        }
        onComplete?.invoke()
        onComplete = null
    }

    /**
     * 必须实现的申请权限方法，调用 go 后触发
     */
    override fun onRequestPermissions(permissions: Array<String>) {
        // Below Android M permissions are granted at install time, so an old platform or an empty
        // list counts as full success.
        if (permissions.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onGranted?.invoke()
            onGranted = null
            onComplete?.invoke()
            onComplete = null
            clear()
            return
        }
        if (isAllGranted()) {
            onGranted?.invoke()
            onGranted = null
            onComplete?.invoke()
            onComplete = null
            clear()
            return
        }
        // When requests are disabled, isAllowByApplet has already run the disallow callback, and
        // no result callback fires.
        if (!isAllowByApplet()) {
            return
        }
        if (!fragment().isResumed) {
            if (isImplicitRequest()) {
                // 没有设置任何回调，无需申请
                clear()
                return
            }
        }
        // One rationale covers the whole group and lists every permission the fragment flags, yet
        // proceed still requests the full array.
        val needNoticeFor = arrayListOf<String>()
        permissions.forEach {
            if (fragment().shouldShowRequestPermissionRationale(it)) {
                needNoticeFor.add(it)
            }
        }
        if (needNoticeFor.isNotEmpty()) {
            onShowRationale.invoke(needNoticeFor, object : RationaleHandler {
                // Clearing drops every callback, so neither onDenied nor onComplete fires after a
                // cancel.
                override fun cancel() {
                    clear()
                }

                @SuppressLint("NewApi")
                override fun proceed() {
                    fragment().requestPermissions(permissions, REQUEST_CODE_FOR_GROUP)
                }
            })
            // The custom rationale is reset as soon as it has been invoked, whether or not its
            // handler has answered yet.
            onShowRationale = DEFAULT_ON_SHOW_RATIONALE
        } else {
            fragment().requestPermissions(permissions, REQUEST_CODE_FOR_GROUP)
        }
    }

    /**
     * 自定义显示权限申请原因的回调，可通过 RationaleHandler 继续或取消申请
     */
    fun onShowRationale(
        onShowRationale: ((permissions: List<String>, handler: RationaleHandler) -> Unit)
    ): GroupPermissionRequest {
        this.onShowRationale = onShowRationale
        return this
    }

    /**
     * 小程序禁止权限申请时调用
     */
    override fun onDisallowByApplet(onDisallowByApplet: () -> Unit): GroupPermissionRequest {
        // Overridden so that a chain keeps the GroupPermissionRequest type.
        super.onDisallowByApplet(onDisallowByApplet)
        return this
    }

}
