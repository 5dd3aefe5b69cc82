/*
 * Hosts an applet inside an Android activity. onCreate reads the applet info and launch options
 * from the intent, builds an AppHost, makes its view the content view, and starts it after
 * super.onCreate. Layout inflation and loading-page construction run on background threads and
 * publish their results through volatile fields. Back presses, activity results, new intents and
 * orientation requests are passed to the AppHost, with most paths first checking that it has been
 * initialized. Ten empty nested subclasses give distinct activity classes that share this
 * behaviour.
 */
package com.syvonix.lib.applet.main

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.Keep
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.appletloadinglayout.FinAppletDefaultLoadingPage
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.common.CommonInitializer
import com.syvonix.lib.applet.modules.ext.isTablet
import com.syvonix.lib.applet.modules.ext.matches
import com.syvonix.lib.applet.modules.ext.orFalse
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.BackHandlingPage
import com.syvonix.lib.applet.utils.ThemeModeUtil

open class FinAppHomeActivity : BaseActivity() {

    /**
     * Written from a background thread in setupLoadingViews, so it is volatile. It stays null
     * until inflation finishes.
     */
    @Volatile
    var contentView: View? = null
        internal set
    /**
     * Stays null until the reflective construction in setupLoadingViews succeeds.
     */
    @Volatile
    var loadingPage: IFinAppletLoadingPage? = null
    /**
     * Set to true when the API level is 25 or lower, or when constructing the loading page throws.
     */
    @Volatile
    var loadingFailed = false

    /**
     * Renaming the generated getter to appHost on the JVM keeps it from clashing with the explicit
     * getAppHost() below.
     */
    @get:JvmName("appHost")
    lateinit var appHost: AppHost

    fun getAppHost(): AppHost = appHost

    /**
     * Must run after appHost is assigned, because both threads use it or the activity right away.
     */
    private fun setupLoadingViews() {
        Thread {
            // Inflating with a non-null root attaches the layout to that root and returns the root
            // itself, so contentView ends up holding the host view.
            contentView = layoutInflater.inflate(R.layout.fin_applet_content, appHost.getView())
        }.start()

        // The loading page is built only on API 26 and above. Older versions are marked as failed
        // at once.
        if (Build.VERSION.SDK_INT > 25) {
            Thread {
                try {
                    // A configured class name takes precedence over the default page. Either class
                    // needs a public constructor that takes a Context.
                    val loadingLayoutCls = FinAppEnv.finAppConfig.uiConfig?.loadingLayoutCls ?: FinAppletDefaultLoadingPage::class.java.name
                    loadingPage =
                        Class.forName(loadingLayoutCls).getConstructor(Context::class.java).newInstance(this@FinAppHomeActivity) as IFinAppletLoadingPage
                } catch (e: Exception) {
                    // Any failure to build the page lands here, such as a missing class, a missing
                    // constructor or a failed cast.
                    loadingFailed = true
                }
            }.start()
        } else {
            loadingFailed = true
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Runs the shared initialization before the base context is attached.
        CommonInitializer.initialize()
        super.attachBaseContext(newBase)
    }

    override fun initStatusBarStyle(): StatusBarStyle = StatusBarStyle.DEFAULT

    @Keep
    fun moveTaskToFront() {
        if (::appHost.isInitialized) {
            appHost.moveTaskToFront()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        appHost.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * super is never called, so the default finish-on-back does not happen. Before the host
     * exists, back presses are ignored.
     */
    override fun onBackPressed() {
        if (::appHost.isInitialized) {
            appHost.handleBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires super.onCreate on every path, so the early exits still call it.
        if (isFinishing) {
            super.onCreate(savedInstanceState)
            return
        }

        val finAppInfo = intent.getFinAppInfo()
        if (finAppInfo == null) {
            super.onCreate(savedInstanceState)
            FLog.e("FinAppHomeActivity", "finAppInfo is null, finish!")
            finish()
            return
        }

        //init finAppConfig
        FinAppEnv.setup(intent)

        //处理是否在启动小程序时保持屏幕唤醒
        if (finAppInfo.isWakeUnlock == true) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) //锁屏时显示
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) //解锁屏幕
        }

        //配置小程序的 DarkMode
        ThemeModeUtil.configActivityDarkMode(this, FinAppEnv.finAppConfig.uiConfig, finAppInfo.appId)

        val isSingleTask = intent.getBooleanExtra("isSingleTask", false)
        val isSingleProcess = intent.getBooleanExtra("isSingleProcess", false)
        val extensionWhiteList = intent.getStringArrayListExtra("finAppExtensionWhiteList")
        // A missing list becomes empty and null entries are dropped. The extension white list, by
        // contrast, may stay null.
        val apiNameList = intent.getStringArrayListExtra("registeredApiNameList")?.filterNotNull().orEmpty()
        val webApiNameList = intent.getStringArrayListExtra("registeredWebApiNameList")?.filterNotNull().orEmpty()
        val error: Error? = intent.getParcelableExtra("error")
        appHost = AppHost(this, finAppInfo, isSingleTask, isSingleProcess, apiNameList, webApiNameList, extensionWhiteList, error)

        setContentView(
            appHost.getView(),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        ViewCompat.setOnApplyWindowInsetsListener(appHost.getView(), object : OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
                // Converts the rotation constant into degrees. For example, ROTATION_90 (1) gives
                // 90, which zeroes the left margin, and ROTATION_270 (3) gives 270, which zeroes
                // the right margin.
                val rotation = windowManager.defaultDisplay.rotation * 90
                // 根据屏幕旋转方向决定左右两侧是否留出系统窗口的边距
                val topPadding = if (rotation == 90) 0 else insets.systemWindowInsetLeft
                val rightPadding = if (rotation == 270) 0 else insets.systemWindowInsetRight
                val mlp = v?.layoutParams as? ViewGroup.MarginLayoutParams
                if (mlp != null) {
                    mlp.leftMargin = topPadding
                    mlp.rightMargin = rightPadding
                    mlp.bottomMargin = insets.systemWindowInsetBottom
                    v.layoutParams = mlp
                }
                // The insets are returned unchanged, so child views still receive them.
                return insets
            }
        })

        setupLoadingViews()
        // The same key is also removed from the bundle nested under the saved-state registry key,
        // because fragment state may be stored there instead.
        if (savedInstanceState != null) {
            // 移除保存的与Fragment相关的数据，这些数据会在super.onCreate(savedInstanceState)中进行还原
            savedInstanceState.remove("android:support:fragments")
            (savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key"))?.remove("android:support:fragments")
        }

        super.onCreate(savedInstanceState)

        // Runs only after super.onCreate, so the host starts once the activity is fully created.
        appHost.start()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The host gets the first chance to consume back.
            if (appHost.consumeBackPressed()) {
                return true
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (::appHost.isInitialized) {
                val page = appHost.getCurrentPage()
                if (page is BackHandlingPage) {
                    // Back is swallowed only when the handler returns true and the page also
                    // reports that it handled the key.
                    if (appHost.getBackKeyHandler()?.handleBackKey(page).orFalse()
                            && page.isBackHandled()
                    ) {
                        return true
                    }
                }
            }
        }

        // A null event returns false instead of being passed to super.
        if (event == null) {
            return false
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (isFinishing) {
            return
        }

        if (intent == null) {
            return
        }

        // When matches accepts the action, the intent is neither stored nor applied to FinAppEnv.
        // It goes only to the host, flagged for back handling.
        val shouldHandleBack = matches(intent.action)

        if (!shouldHandleBack) {
            setIntent(intent)
            FinAppEnv.update(intent)
        }

        appHost.handleNewIntent(intent, shouldHandleBack)
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // In float mode every request is applied. Otherwise tablets ignore orientation requests.
        if (::appHost.isInitialized && appHost.finAppConfig.isFloatMode) {
            super.setRequestedOrientation(requestedOrientation)
            return
        }
        if (isTablet(this)) {
            return
        } else {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    // 跳过平板的方向限制，直接设置屏幕方向
    fun applyRequestedOrientation(orientation: Int) {
        super.setRequestedOrientation(orientation)
    }

    /**
     * Each of the ten subclasses is empty and behaves identically. They differ only as class
     * names.
     */
    class MainHome0 : FinAppHomeActivity()
    class MainHome1 : FinAppHomeActivity()
    class MainHome2 : FinAppHomeActivity()
    class MainHome3 : FinAppHomeActivity()
    class MainHome4 : FinAppHomeActivity()

    class AppHome0 : FinAppHomeActivity()
    class AppHome1 : FinAppHomeActivity()
    class AppHome2 : FinAppHomeActivity()
    class AppHome3 : FinAppHomeActivity()
    class AppHome4 : FinAppHomeActivity()

    companion object

}
