/*
 * Serves as the base for permission requests driven by a PermissionsFragment: it holds the
 * fragment, guards go, and routes the request and its result to subclass hooks. attachTo must run
 * before go or any helper that calls fragment(), because fragment() asserts non-null. go runs once
 * per instance on the main thread. If the fragment has no activity yet, the request is stored, and
 * onFragmentCreated runs it later. onFragmentDestroy detaches the fragment and calls clear, which
 * subclasses extend to drop their own callbacks.
 */
package com.syvonix.lib.applet.modules.permission.request

import android.app.Fragment
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import androidx.core.content.ContextCompat
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.ipc.FinAppProcess
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.permission.PermissionsFragment

/**
 * 权限请求抽象类，子类需实现请求与结果处理的方法
 */
abstract class PermissionRequest constructor(private val permissions: Array<String>) {

    companion object

    /**
     * 自定义权限原因提示框的接口回调，手动控制是否继续请求权限
     */
    interface RationaleHandler {
        /**
         * 取消权限申请
         */
        fun cancel()

        /**
         * 继续申请权限
         */
        fun proceed()
    }

    // 申请权限用的 Fragment
    private var attachedFragment: PermissionsFragment? = null

    // 是否已被调用过 go 方法
    private var isUsed = false

    // 执行 go 时 Fragment 尚未附加到 Activity，用这个任务在 Fragment 创建后发起请求
    private var onCreateTask: Runnable? = null

    // 配置禁止权限申请时的回调
    private var onDisallowByApplet: (() -> Unit)? = null

    /**
     * 申请权限用的 Fragment
     */
    internal fun fragment(): Fragment = attachedFragment!!

    /**
     * 保存要操作请求权限的 Fragment
     */
    internal fun attachTo(fragment: PermissionsFragment) {
        this.attachedFragment = fragment
    }

    /**
     * 是否是隐式请求，即没有设置任何回调
     */
    abstract fun isImplicitRequest(): Boolean

    /**
     * 可以在这里清理资源
     */
    internal open fun clear() {
        // Subclasses call super, so the disallow callback is dropped together with their own
        // callbacks.
        onDisallowByApplet = null
    }

    /**
     * 触发权限申请
     */
    fun go() {
        // isUsed is set once the request has started or been deferred, so a second go throws even
        // while the first is still pending.
        if (isUsed) {
            throw IllegalStateException("Do not reuse PermissionRequest instance.")
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException("Should call this on main thread.")
        }
        // Without an activity the fragment is not attached yet, so the request is deferred to
        // onFragmentCreated instead of being run now.
        if (fragment().activity == null) {
            // Fragment 还未附加到宿主上，所以 go 方法不能正常执行，只能设置一个任务在 Fragment 初始化完成后执行
            onCreateTask = Runnable {
                onRequestPermissions(permissions)
            }
        } else {
            onRequestPermissions(permissions)
        }
        isUsed = true
    }

    /**
     * 是否所有权限都已允许
     */
    internal fun isAllGranted(): Boolean {
        // Below M every permission counts as granted. Otherwise it returns false at the first
        // permission not granted, and an empty array gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (permission in permissions) {
                val context = fragment().context!!
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 小程序是否允许请求权限
     * @return true 允许；false 禁止
     */
    internal fun isAllowByApplet(): Boolean {
        // Inside the applet process the flag is read from that process's config; elsewhere the
        // client config is used, and a missing config means allowed. On disallow the callback runs
        // and false is returned.
        return if (FinAppProcess.CREATOR.isFinAppProcess(fragment().activity!!)) {
            if (FinAppEnv.finAppConfig.isDisableRequestPermissions) {
                onDisallowByApplet?.invoke()
                false
            } else {
                true
            }
        } else {
            if (FinAppClient.finAppConfig?.isDisableRequestPermissions == true) {
                onDisallowByApplet?.invoke()
                false
            } else {
                true
            }
        }
    }

    /**
     * 小程序禁止权限申请时调用
     */
    open fun onDisallowByApplet(onDisallowByApplet: () -> Unit): PermissionRequest {
        this.onDisallowByApplet = onDisallowByApplet
        return this
    }

    /**
     * 权限申请结果，子类必须实现
     */
    internal abstract fun onPermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    )

    /**
     * 权限申请的具体方法，子类必须实现
     */
    internal abstract fun onRequestPermissions(permissions: Array<String>)

    /**
     * Fragment 创建完成后执行挂起的请求任务
     */
    internal fun onFragmentCreated() {
        // The task is dropped after running, so a later creation does not repeat the request.
        onCreateTask?.run()
        onCreateTask = null
    }

    /**
     * Fragment 销毁时解除关联并清理资源
     */
    internal fun onFragmentDestroy() {
        attachedFragment = null
        clear()
    }

}
