/*
 * Hosts the game-based mini program inside its home activity and ties the game container, game
 * view, capsule buttons, more menu and screen settings together. The caller creates the container
 * first, then starts the game, and then loads the game config. Most other calls reach the
 * container through iGameContainer. The stored game config and last requested orientation are
 * reapplied each time the activity resumes. Navigation setup and window flag changes are posted to
 * the main handler, and the more menu's visibility is reported to registered listeners each time
 * the menu is toggled.
 */
package com.syvonix.lib.applet.main

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ApiProvider
import com.syvonix.lib.applet.game.GameView
import com.syvonix.lib.applet.game.view.GameLoadingView
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.main.game.GameContainer
import com.syvonix.lib.applet.main.game.IGameContainer
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.model.GameConfig
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.ActivityHelper
import com.syvonix.lib.applet.modules.ext.screenOrientation
import com.syvonix.lib.applet.observer.ApiChecker
import com.syvonix.lib.applet.page.view.CapsuleView
import com.syvonix.lib.applet.page.view.moremenu.BaseMoreMenuPage
import com.syvonix.lib.applet.service.EngineContext
import com.syvonix.lib.applet.service.JSBridgeHost
import com.syvonix.lib.applet.service.j2v8.J2V8Utils
import com.syvonix.lib.applet.utils.AbstractSize
import com.syvonix.lib.applet.utils.ApiServerUtils
import com.syvonix.lib.applet.utils.FinAppHomeActivityRunner
import com.syvonix.lib.applet.utils.MainThreadUtils
import java.io.File
import java.util.LinkedList
import org.json.JSONObject

/**
 * 小程序主界面控制器
 */
@Suppress("UNCHECKED_CAST")
class AppHomeController private constructor(
    private val activity: FinAppHomeActivity,
    private val appHost: AppHost
) : JSBridgeHost {

    companion object {
        private val controllerCache = FinAppHomeActivityRunner<AppHomeController>()

        /**
         * The constructor is private, so controllers are obtained only here, with the building
         * lambda handed to controllerCache.runInHomeActivity.
         */
        fun getOrCreate(activity: FinAppHomeActivity): AppHomeController {
            return controllerCache.runInHomeActivity(activity) {
                AppHomeController(activity, activity.appHost)
            }
        }
    }

    /**
     * The first access needs iGameContainer to be created already, because the lazy value reads
     * its view.
     */
    val container: ViewGroup by lazy {
        iGameContainer.getView()
    }

    val capsuleView: CapsuleView = activity.findViewById(R.id.capsuleView)
    private val moreMenuView = BaseMoreMenuPage.create(appHost)
    /**
     * Each listener receives true when the menu is visible after a more-button toggle.
     */
    private val moreMenuListeners = LinkedList<(Boolean) -> Unit>()
    private var screenOrientation = activity.screenOrientation()
    private val fontCache = HashMap<String, Typeface>()
    private var started = false
    lateinit var iGameContainer: IGameContainer
        private set
    private var gameConfig: GameConfig? = null
    /**
     * This is the last orientation string passed to applyOrientation, and it takes precedence over
     * the config's deviceOrientation when the config is reapplied.
     */
    private var orientation: String? = null

    var gameView: GameView? = null
        private set

    init {
        ApiChecker.OrientationObserverRegistry.of(activity).addListener(object : ApiChecker.OrientationListener {
            override fun onConfigurationChanged(newConfig: Configuration) {
                // The menu is updated only when the orientation value actually changes, so
                // repeated configuration events with the same orientation do nothing.
                if (screenOrientation != newConfig.orientation) {
                    moreMenuView.updateOrientation(newConfig.orientation)
                    screenOrientation = newConfig.orientation
                }
            }
        })

        activity.lifecycleRegistry.addObserver(object : LifecycleObserverAdapter() {
            override fun onResume() {
                // Resuming restores the orientation and status-bar flags from the stored config,
                // because the system may have reset them while the activity was paused; before any
                // config is applied, nothing happens.
                gameConfig?.let {
                    applyGameConfig(it)
                }
            }
        })
    }

    private fun attachMoreMenu() {
        moreMenuView.updateOrientation(screenOrientation)
        // Reading container here forces the lazy lookup, so the container must already exist when
        // this posted task runs.
        container.addView(moreMenuView)
        moreMenuView.setMoreMenuListener(EmptyMoreMenuInfo())
    }

    private fun setStatusBarColor() {
        ActivityHelper.setSystemBarColors(activity, -1, Color.BLACK)
    }

    private fun scheduleNavigationSetup() {
        MainThreadUtils.getMainHandler2().post {
            attachMoreMenu()
            val appConfig = appHost.appConfig
            // The capsule's buttons are shown as the inverse of the hide flags in the app config.
            capsuleView.updateButtonsVisibility(
                !appConfig.isHideNavigationBarMoreButton,
                !appConfig.isHideNavigationBarCloseButton
            )
            capsuleView.buttonStyle = "light"
            // The click handler is installed only when the more button is shown.
            if (!appConfig.isHideNavigationBarMoreButton) {
                capsuleView.setOnMoreButtonClickListener {
                    moreMenuView.toggle()
                    moreMenuListeners.forEach { listener ->
                        listener(moreMenuView.visibility == View.VISIBLE)
                    }
                }
            }
            setStatusBarColor()
        }
    }

    override fun executeJavaScript(script: String, resultCallback: ValueCallback<String>?) {
        // Scripts sent before the container exists are dropped, and resultCallback is never
        // invoked.
        if (::iGameContainer.isInitialized) {
            iGameContainer.executeJavaScript(script, resultCallback)
        }
    }

    fun attachGameView() {
        val parent = appHost.getRootLayout()
        val v8Enabled = appHost.getAppContext().packageManager.isJ2V8Enabled()
        // A GameLoadingView is attached only when J2V8 is supported with the enabled flag;
        // otherwise gameView stays null and withGameView does nothing.
        gameView = if (J2V8Utils.isV8Supported(activity, v8Enabled)) {
            GameLoadingView(activity)
        } else {
            null
        }
        gameView?.let {
            parent.addView(it as View)
        }
    }

    fun isStarted(): Boolean = started

    fun applyWindowFlags() {
        MainThreadUtils.getMainHandler2().post {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                activity.window.addFlags(1)
            }
            ActivityHelper.addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            ActivityHelper.addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    private fun isGameContainerReady(): Boolean {
        return ::iGameContainer.isInitialized && iGameContainer.isReleased()
    }

    @Synchronized
    fun releaseContainer() {
        // Returns early when no container exists yet or once it reports it is released, so release
        // runs at most once; @Synchronized keeps two callers from both passing the check.
        if (!::iGameContainer.isInitialized || isGameContainerReady()) {
            return
        }

        iGameContainer.release()
    }

    fun startGame() {
        // The started flags change at once, but the game itself starts in a posted task. Both
        // tasks go to the same main handler, so navigation setup runs before onGameStart and
        // container.start.
        started = true
        appHost.getRuntime().getGameStatus().setStarted(true)
        scheduleNavigationSetup()
        MainThreadUtils.getMainHandler2().post {
            appHost.onGameStart()
            iGameContainer.start()
        }
    }

    fun addMoreMenuListener(listener: (Boolean) -> Unit) {
        // Duplicates are ignored by equality, so a lambda must be removed using the same instance
        // that was added.
        if (moreMenuListeners.contains(listener)) {
            return
        }
        moreMenuListeners.add(listener)
    }

    fun removeMoreMenuListener(listener: (Boolean) -> Unit) {
        moreMenuListeners.remove(listener)
    }

    fun createGameContainer(engineContext: EngineContext, apiProvider: ApiProvider) {
        // Only the first call builds a container; later calls keep the existing one.
        if (::iGameContainer.isInitialized) {
            return
        }
        iGameContainer = GameContainer(activity, appHost, apiProvider)
    }

    fun attachGameContainer(container: FrameLayout) {
        if (iGameContainer is GameContainer) {
            // The view is added only when it has no parent, which avoids adding it twice. The two
            // -1 values are MATCH_PARENT for width and height.
            if (iGameContainer.getView().parent == null) {
                container.addView(iGameContainer.getView(), -1, -1)
            }
        }
    }

    fun loadGameConfig(configStr: String, resultListener: ((Boolean) -> Unit)? = null) =
        kotlin.runCatching {
            gSon.fromJson(configStr, GameConfig::class.java)
        }.fold(onSuccess = { gameConfig ->
            applyGameConfig(gameConfig, resultListener)
        }, onFailure = {
            it.printStackTrace()
            resultListener?.invoke(false)
            false
        })

    fun applyGameConfig(config: GameConfig, resultListener: ((Boolean) -> Unit)? = null): Boolean  {
        // For example, after an earlier applyOrientation("landscape"), a config asking for
        // "portrait" is still applied as landscape.
        val result = if (!orientation.isNullOrEmpty()) {
            applyOrientation(orientation!!, resultListener)
        } else {
            applyOrientation(config.deviceOrientation, resultListener)
        }
        // showStatusBar clears the fullscreen system UI flag; otherwise the flag is set, which
        // hides the status bar.
        if (config.showStatusBar) {
            ActivityHelper.clearSystemUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN)
        } else {
            ActivityHelper.addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
        this.gameConfig = config
        return result
    }

    fun <T> withGameView(action: T.() -> Unit) {
        // The action runs on the view cast to T without a type check, so T has to match the view's
        // real type.
        val view = this.gameView ?: return
        (view as T).action()
    }

    /**
     * 设置屏幕方向。
     *
     * 返回值表示是否在布局尺寸变化后才回调resultListener；为false时立即以false回调。
     */
    fun applyOrientation(orientation: String, resultListener: ((Boolean) -> Unit)?): Boolean {
        val rotation = activity.windowManager.defaultDisplay.rotation
        val isNaturalRotation = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
        val currentOrientation = activity.resources.configuration.orientation
        // Second value: whether to wait for a layout change before calling back. Landscape targets
        // wait only while the screen is currently portrait; portrait waits only while it is
        // currently landscape. For example, an already landscape screen with "landscape" calls
        // back false at once. Unknown strings fall into the portrait branch.
        val (targetOrientation, targetOrientationApplyCallbackRegistered) = when (orientation) {
            "landscapeRight" -> {
                Pair(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, currentOrientation == Configuration.ORIENTATION_PORTRAIT)
            }
            "landscape" -> {
                Pair(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, currentOrientation == Configuration.ORIENTATION_PORTRAIT)
            }
            "landscapeLeft" -> {
                Pair(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, currentOrientation == Configuration.ORIENTATION_PORTRAIT)
            }
            else -> {
                Pair(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
            }
        }
        // This becomes true only when the requested orientation actually changed, and the layout
        // callback later reports this value.
        var screenOrientationApplied = false
        if (activity.requestedOrientation != targetOrientation) {
            activity.requestedOrientation = targetOrientation
            screenOrientationApplied = true
        }
        // The string is stored before any callback runs, so a later applyGameConfig uses it.
        this.orientation = orientation
        if (targetOrientationApplyCallbackRegistered) {
            var configuration = activity.resources.configuration
            // The screen size in dp is recorded before the rotation takes effect, so a later
            // layout pass can detect that the size changed.
            val originSize = AbstractSize(
                configuration.screenWidthDp,
                configuration.screenHeightDp
            )
            iGameContainer.getView().addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener runs on every layout pass and removes itself at the first
                        // size change, so resultListener is called at most once from this path.
                        configuration = activity.resources.configuration
                        if (originSize != AbstractSize(
                                configuration.screenWidthDp,
                                configuration.screenHeightDp
                            )
                        ) {
                            iGameContainer.getView().removeOnLayoutChangeListener(this)
                            resultListener?.invoke(screenOrientationApplied)
                        }
                    }
                }
            )
        } else {
            resultListener?.invoke(false)
        }
        // A true result tells the caller that resultListener will be called later, after a layout
        // change; a false result means it has already been called with false.
        return targetOrientationApplyCallbackRegistered
    }

    fun sendEventToContainer(event: String, data: String) {
        // This and captureScreenshot access iGameContainer directly, so createGameContainer must
        // have run first.
        iGameContainer.sendToServiceJSBridge(event, data)
    }

    fun captureScreenshot(saveToGallery: Boolean, success: (bitmap: Bitmap) -> Unit) {
        iGameContainer.captureScreenshot(saveToGallery, success)
    }

    fun loadFontFile(fontFile: File): String {
        // The key is a hash of the absolute path, so loading the same file again replaces its
        // cached Typeface under the same name.
        val fontFamilyName = ApiServerUtils.hash(fontFile.absolutePath)
        val typeface = Typeface.createFromFile(fontFile)
        fontCache[fontFamilyName] = typeface
        // The caller receives a JSON object whose single fontFamilyName field holds the cache key.
        return JSONObject().apply {
            put("fontFamilyName", fontFamilyName)
        }.toString()
    }

    /**
     * This listener supplies no menu entry data: its id and title are empty and its icon is 0.
     */
    class EmptyMoreMenuInfo : BaseMoreMenuPage.MoreMenuListener {
        override fun menuId(): String {
            return ""
        }

        override fun menuIcon(): Int {
            return 0
        }

        override fun menuTitle(): String {
            return ""
        }
    }
}
