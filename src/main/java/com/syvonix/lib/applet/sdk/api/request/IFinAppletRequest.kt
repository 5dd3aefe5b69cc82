/*
 * Base builder for applet launch requests. Companion factories choose a concrete subclass for each
 * source: encrypted info, app id, local package, QR code or local interface. Setters record
 * display and runtime options, and toFinAppInfo copies them into a fresh FinAppInfo that
 * subclasses extend. Most setters return this for chaining, but setForceUpdate, setFrom,
 * setEnableMultiComponent and set_componentAllowLoadApplet return Unit. Hole rendering and TBS are
 * coupled, so call order matters: enabling hole render forces disableTbs to true, and while it
 * stays on, setDisableTbs cannot clear it.
 */
package com.syvonix.lib.applet.sdk.api.request

import androidx.annotation.ColorInt

import com.syvonix.lib.applet.client.FinAppInfo

abstract class IFinAppletRequest {

    /**
     * Each concrete request reports one of these through type; for example,
     * DecryptFinAppletRequest reports DECRYPT.
     */
    enum class Type {
        REMOTE,
        DECRYPT,
        QRCODE,
        LOCAL,
        LOCAL_INTERFACE
    }

    companion object {

        /**
         * Decrypt requests made here carry no QR code.
         */
        fun fromDecrypt(info: String): DecryptFinAppletRequest {
            return DecryptFinAppletRequest(info, null)
        }

        /**
         * Takes no server argument, unlike the two-argument overload, and goes through
         * internalRequest.
         */
        fun fromAppId(appId: String): RemoteFinAppletRequest {
            return RemoteFinAppletRequest.internalRequest(appId)
        }

        fun fromAppId(apiServer: String, appId: String): RemoteFinAppletRequest {
            return RemoteFinAppletRequest(apiServer, appId)
        }

        fun fromLocal(
            apiServer: String?,
            appId: String,
            appVersion: String?,
            appTitle: String?,
            appAvatar: String?,
            startParams: FinAppInfo.StartParams?,
            frameworkPath: String
        ): LocalFinAppletRequest {
            return LocalFinAppletRequest(
                apiServer,
                appId,
                appVersion,
                appTitle,
                appAvatar,
                startParams,
                frameworkPath
            )
        }

        fun fromQrCode(qrCode: String): QrCodeFinAppletRequest {
            return QrCodeFinAppletRequest(qrCode)
        }

        fun fromLocalInterface(
            apiServer: String,
            appId: String
        ) : LocalInterfaceFinAppletRequest {
            return LocalInterfaceFinAppletRequest(
                apiServer, appId
            )
        }
    }

    private var appTitle: String? = null
    private var appAvatar: String? = null
    private var schemes: Array<String>? = null
    private var replaceUrlMap: Map<String, String>? = null
    private var forceUpdate: Boolean = false

    private var hideMiniProgramCloseButton: Boolean = false
    private var hideMiniProgramMoreButton: Boolean = false

    /**
     * Defaults to 0 and is copied as is into FinAppInfo.from.
     */
    private var from: Int = 0

    private var enableHoleRender: Boolean = false //新框架进程优化功能Flag
    private var enableMultiComponent: Boolean = false    //新框架多组件化功能Flag
    private var enableMultiSameApplet: Boolean = false    //新框架多组件化 多个相同的小程序Flag

    private var disableTbs: Boolean = false //关闭腾讯X5

    /**
     * Both default to MULTI; setSingleProcess(true) switches both to SINGLE.
     */
    private var processMode = ProcessMode.MULTI
    private var taskMode = TaskMode.MULTI

    /**
     * Passed to FinAppInfo by its enum name, not as the enum itself.
     */
    private var reLaunchMode: ReLaunchMode = ReLaunchMode.PARAMS_EXIST

    private var enableAccessibility: Boolean = false  //新框架无障碍的开启功能

    /**
     * Null means no theme override; it is copied only once set.
     */
    private var themeStyle: Int? = null //新框架新增无TitleBar(只能使用"@style/Theme.FinAppletTheme.NoTitleBar"这个Theme即可生效)
    private var backgroundColorContent: Int? = null // 小程序背景颜色

    private var isWakeUnlock: Boolean = false //小程序启动时是否点亮屏幕
    /**
     * The base toFinAppInfo does not copy this; DecryptFinAppletRequest.toFinAppInfo does.
     */
    private var _componentAllowLoadApplet : Boolean = false
    abstract val type: Type

    /**
     * Returns Unit, unlike most setters here, so it cannot be chained.
     */
    fun setForceUpdate(forceUpdate: Boolean) {
        this.forceUpdate = forceUpdate
    }

    fun setAppTitle(appTitle: String?): IFinAppletRequest {
        this.appTitle = appTitle
        return this
    }

    fun setAppAvatar(appAvatar: String?): IFinAppletRequest {
        this.appAvatar = appAvatar
        return this
    }

    fun setSchemes(schemes: Array<String>?): IFinAppletRequest {
        this.schemes = schemes
        return this
    }

    fun setReplaceUrlMap(replaceUrlMap: Map<String, String>?): IFinAppletRequest {
        this.replaceUrlMap = replaceUrlMap
        return this
    }

    fun setHideMiniProgramCloseButton(hide: Boolean): IFinAppletRequest {
        hideMiniProgramCloseButton = hide
        return this
    }

    fun setHideMiniProgramMoreButton(hide: Boolean): IFinAppletRequest {
        hideMiniProgramMoreButton = hide
        return this
    }

    fun setFrom(from: Int) {
        this.from = from
    }

    fun setEnableMultiComponent(enableMultiComponent: Boolean) {
        this.enableMultiComponent = enableMultiComponent
    }


    /**
     * 设置新框架下的TBS
     * @param disableTbs true关闭  false默认不关闭
     */
    fun setDisableTbs(disableTbs: Boolean): IFinAppletRequest {
        // While hole render is on, TBS stays disabled whatever is passed; for example,
        // setEnableHoleRender(true) and then setDisableTbs(false) still leaves disableTbs true.
        if (enableHoleRender) {
            this.disableTbs = true
        } else {
            this.disableTbs = disableTbs
        }
        return this
    }

    /**
     * 设置是否支持新框架下的进程优化功能
     * @param enableHoleRender true支持  false默认不支持
     */
    fun setEnableHoleRender(enableHoleRender: Boolean): IFinAppletRequest {

        // Enabling forces TBS off, but disabling leaves disableTbs as it was, so a later
        // setEnableHoleRender(false) does not turn TBS back on.
        if (enableHoleRender) {
            disableTbs = true
        }
        this.enableHoleRender = enableHoleRender
        return this
    }

    fun getForceUpdate(): Boolean {
        return forceUpdate
    }

    fun getFrom() = from

    fun getSchemes(): Array<String>? {
        return schemes
    }

    fun getReplaceUrlMap(): Map<String, String>? {
        return replaceUrlMap
    }

    fun getHideMiniProgramCloseButton(): Boolean {
        return hideMiniProgramCloseButton
    }

    fun getHideMiniProgramMoreButton(): Boolean {
        return hideMiniProgramMoreButton
    }

    fun getAppTitle(): String? {
        return appTitle
    }

    fun getAppAvatar(): String? {
        return appAvatar
    }

    fun getEnableHoleRender(): Boolean {
        return enableHoleRender
    }

    fun getEnableMultiComponent(): Boolean {
        return enableMultiComponent
    }

    fun getEnableMultiSameApplet(): Boolean {
        return enableMultiSameApplet
    }

    fun getDisableTbs(): Boolean {
        return disableTbs
    }

    /**
     * 单组件进程模式所有所有小程序共用一个进程，
     * 多组件进程模式所有小程序各自拥有独立进程
     */
    fun setProcessMode(processMode: ProcessMode): IFinAppletRequest {
        this.processMode = processMode
        return this
    }

    /**
     * 设置Task模式
     */
    fun setTaskMode(taskMode: TaskMode): IFinAppletRequest {
        this.taskMode = taskMode
        return this
    }

    /**
     * 设置小程序的启动方式
     */
    fun setReLaunchMode(reLaunchMode: ReLaunchMode): IFinAppletRequest {
        this.reLaunchMode = reLaunchMode
        return this
    }

    fun getProcessMode() : ProcessMode = processMode

    fun getTaskMode() : TaskMode = taskMode

    fun getReLaunchMode(): ReLaunchMode = reLaunchMode

    /**
     * True only for SINGLE; isSingleTask checks the task mode the same way.
     */
    fun isSingleProcess(): Boolean = processMode == ProcessMode.SINGLE

    fun isSingleTask(): Boolean = taskMode == TaskMode.SINGLE

    @Deprecated(
        message = "Use setProcessMode(ProcessMode): IFinAppletRequest instead.",
        replaceWith = ReplaceWith(
            "setProcessMode(if (isSingleProcess) ProcessMode.SINGLE else ProcessMode.MULTI)",
            "com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest.ProcessMode",
            "com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest.ProcessMode"
        )
    )
    fun setSingleProcess(isSingleProcess: Boolean): IFinAppletRequest {
        // A single process also forces a single task; passing false resets only the process mode
        // and leaves any earlier SINGLE task mode in place.
        if (isSingleProcess) {
            setTaskMode(TaskMode.SINGLE)
            setProcessMode(ProcessMode.SINGLE)
        } else {
            setProcessMode(ProcessMode.MULTI)
        }
        return this
    }

    /**
     * 单进程模式，有且只有一个Task
     */
    @Deprecated(
        message = "Use setTaskMode(TaskMode): IFinAppletRequest instead.",
        replaceWith = ReplaceWith(
            "setTaskMode(if (isSingleTask) TaskMode.SINGLE else TaskMode.MULTI)",
            "com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest.TaskMode",
            "com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest.TaskMode"
        )
    )
    fun setSingleTask(isSingleTask: Boolean): IFinAppletRequest {
        // Unlike setSingleProcess, this touches only the task mode.
        return setTaskMode(if (isSingleTask) TaskMode.SINGLE else TaskMode.MULTI)
    }

    /**
     * 设置新框架无障碍的开启功能
     */
    fun setEnableAccessibility(enableAccessibility: Boolean): IFinAppletRequest {
        this.enableAccessibility = enableAccessibility
        return this
    }


    fun getEnableAccessibility(): Boolean {
        return this.enableAccessibility
    }

    /**
     * 新框架新增无TitleBar(只能使用"@style/Theme.FinAppletTheme.NoTitleBar"这个Theme即可生效)
     */
    fun setThemeStyle(themeStyle: Int): IFinAppletRequest {
        this.themeStyle = themeStyle
        return this
    }

    fun getThemeStyle(): Int? {
        return this.themeStyle
    }

    // 设置小程序内部页面的背景色
    fun setBackgroundColorContent(@ColorInt backgroundColorContent: Int): IFinAppletRequest {
        this.backgroundColorContent = backgroundColorContent
        return this
    }

    fun getBackgroundColorContent(): Int? {
        return backgroundColorContent
    }

    fun setWakeUnlock(isWakeUnlock: Boolean): IFinAppletRequest {
        this.isWakeUnlock = isWakeUnlock
        return this
    }

    fun isWakeUnlock(): Boolean {
        return this.isWakeUnlock
    }

    fun set_componentAllowLoadApplet(_componentAllowLoadApplet: Boolean) {
        this._componentAllowLoadApplet = _componentAllowLoadApplet
    }
    fun get_componentAllowLoadApplet(): Boolean{
        return _componentAllowLoadApplet
    }

    /**
     * Builds a new FinAppInfo on each call and stamps startTime with the current time, so repeated
     * calls give different start times.
     */
    internal open fun toFinAppInfo(): FinAppInfo {
        return FinAppInfo().also {
            it.startTime = System.currentTimeMillis()
            it.isForceUpdate = forceUpdate
            it.customAppTitle = appTitle
            it.customAppAvatar = appAvatar
            it.schemes = schemes
            it.replaceUrlMap = replaceUrlMap
            it.isHideMiniProgramCloseButton = hideMiniProgramCloseButton
            it.isHideMiniProgramMoreButton = hideMiniProgramMoreButton
            it.from = from
            // Stored as the enum name, so ReLaunchMode.ALWAYS becomes the string "ALWAYS".
            it.reLaunchMode = reLaunchMode.name

            // Boolean options are pushed only when true, so false leaves FinAppInfo's own default
            // untouched; the same holds for hole render, accessibility and wake unlock below.
            if (disableTbs) {
                it.setDisableTbs(true)
            }

            if (enableHoleRender) {
                it.setEnableHoleRender(true)
            }

            if (enableAccessibility) {
                it.enableAccessibility = enableAccessibility
            }

            // Nullable options are copied only when set, leaving FinAppInfo's default otherwise.
            themeStyle?.also { themeStyle ->
                it.themeStyle = themeStyle
            }

            backgroundColorContent?.also { backgroundColorContent ->
                it.backgroundColorContent = backgroundColorContent
            }

            if (isWakeUnlock) {
                it.isWakeUnlock = isWakeUnlock
            }

        }
    }

    /**
     * 多进程模式和单进程模式
     */
    enum class ProcessMode {
        /**
         * Default for requests; selected through setProcessMode or the deprecated
         * setSingleProcess.
         */
        MULTI,
        SINGLE
    }

    /**
     * SINGLE is what isSingleTask checks; setSingleProcess(true) also selects it.
     */
    enum class TaskMode {
        MULTI,
        SINGLE
    }

    /**
     * 小程序的启动方式
     */
    enum class ReLaunchMode {
        /**
         * Default reLaunchMode for every request unless setReLaunchMode changes it.
         */
        PARAMS_EXIST,

        ONLY_PARAMS_DIFF,

        ALWAYS,

        NEVER
    }

}
