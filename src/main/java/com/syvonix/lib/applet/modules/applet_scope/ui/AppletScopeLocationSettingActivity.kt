/*
 * Shows a three-option location permission screen for one applet and saves the option the user
 * picks. The applet id comes from the launching intent. initView loads the applet's scope list,
 * picks out the foreground and background location beans, and merges them into one status that is
 * shown as a check icon. Each option row updates the icons first, then calls updateScopeStatus,
 * which writes both scopes through the same AppletScopeManager and notifies the registered change
 * handler. When the intent carries no applet id, only the insets and title are set up, and the
 * rows get no click listeners.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.getAppId
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.base.BaseSwipeBackActivity
import com.syvonix.lib.applet.modules.ext.formatText
import com.syvonix.lib.applet.page.view.NavigationBar
import com.syvonix.lib.applet.sdk.api.IScopeStatusChangeHandler

class AppletScopeLocationSettingActivity : BaseSwipeBackActivity() {
    /**
     * Read lazily because the intent is only available after the activity is attached; the value
     * is computed once and reused by the click path.
     */
    private val appId by lazy { intent.getAppId() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fin_applet_activity_applet_scope_location_setting)
        initView()
    }

    /**
     * Keeps exactly one of the three check icons visible. Disallow is tested first, then
     * allow-when-using, and any other status falls through to the allow icon.
     */
    private fun checkStatus(status: AppletScopeBean.Status) {
        if (status.isDisallow()) {
            findViewById<ImageView>(R.id.ivDisallow).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivAllowUsing).visibility = View.GONE
            findViewById<ImageView>(R.id.ivAllowBackground).visibility = View.GONE
        } else if (status.isAllowWhenUsing()) {
            findViewById<ImageView>(R.id.ivDisallow).visibility = View.GONE
            findViewById<ImageView>(R.id.ivAllowUsing).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivAllowBackground).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.ivDisallow).visibility = View.GONE
            findViewById<ImageView>(R.id.ivAllowUsing).visibility = View.GONE
            findViewById<ImageView>(R.id.ivAllowBackground).visibility = View.VISIBLE
        }
    }

    private fun initView() {
        // The root gets the left and right insets as padding, keeping its own top and bottom. The
        // navigation bar gets the top inset, so the content clears the system bars. The insets are
        // returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<NavigationBar>(R.id.navigation_bar)) { view, insets ->
            findViewById<LinearLayout>(R.id.root).setPadding(
                insets.systemWindowInsetLeft,
                findViewById<LinearLayout>(R.id.root).paddingTop,
                insets.systemWindowInsetRight,
                findViewById<LinearLayout>(R.id.root).paddingBottom
            )
            view.setPadding(
                view.paddingLeft,
                insets.systemWindowInsetTop,
                view.paddingRight,
                view.paddingBottom
            )
            insets
        }
        findViewById<NavigationBar>(R.id.navigation_bar).setTitle(getString(R.string.fin_applet_scope_info_setting))
        appId?.let { appId ->
            val scopeManager = AppletScopeManager(this, appId)
            // These are captured by the three click listeners below. A scope missing from the list
            // leaves its bean null, and if several beans match, the last one wins.
            var locationScopeBean: AppletScopeBean? = null
            var locationBackgroundScopeBean: AppletScopeBean? = null
            scopeManager.getAppletScopeList(false).forEach {
                if (it.isLocationScope) {
                    locationScopeBean = it
                } else if (it.isLocationBackgroundScope) {
                    locationBackgroundScopeBean = it
                }
            }
            // Sets the initial check from both scopes together, so the screen reflects their
            // combined state rather than either scope alone.
            checkStatus(
                AppletScopeBean.combineLocationScopeStatus(
                    locationScopeBean,
                    locationBackgroundScopeBean
                )
            )
            findViewById<TextView>(R.id.tvAllowUsing).text =
                getString(R.string.fin_applet_scope_authorize_allow_when_using).formatText()
            findViewById<TextView>(R.id.tvAllow).text =
                getString(R.string.fin_applet_scope_authorize_allow).formatText()
            // Each row refreshes the icons before persisting, so the check moves even though
            // saving happens afterwards on the same thread.
            findViewById<LinearLayout>(R.id.ll_disallow).setOnClickListener {
                val status = AppletScopeBean.Status.DISALLOW
                checkStatus(status)
                updateScopeStatus(
                    scopeManager,
                    status,
                    locationScopeBean,
                    locationBackgroundScopeBean
                )
            }
            findViewById<LinearLayout>(R.id.ll_allow_when_using).setOnClickListener {
                val status = AppletScopeBean.Status.ALLOW_WHEN_USING
                checkStatus(status)
                updateScopeStatus(
                    scopeManager,
                    status,
                    locationScopeBean,
                    locationBackgroundScopeBean
                )
            }
            findViewById<LinearLayout>(R.id.ll_allow).setOnClickListener {
                val status = AppletScopeBean.Status.ALLOW
                checkStatus(status)
                updateScopeStatus(
                    scopeManager,
                    status,
                    locationScopeBean,
                    locationBackgroundScopeBean
                )
            }
        }
    }

    private fun updateScopeStatus(
        scopeManager: AppletScopeManager,
        status: AppletScopeBean.Status,
        locationScopeBean: AppletScopeBean?,
        locationBackgroundScopeBean: AppletScopeBean?
    ) {
        // Falls back to a bean looked up by scope name when the list had none; the !! throws if
        // getBean returns null for that name.
        val locationScope = locationScopeBean ?: AppletScopeBean.getBean("scope.userLocation")!!
        val locationBackgroundScope = locationBackgroundScopeBean ?: AppletScopeBean.getBean(
            "scope.userLocationBackground"
        )!!
        // The foreground location scope is fully allowed whenever any location access is granted
        if (status.isAtLeastAllowWhenUsing()) {
            locationScope.setStatus(AppletScopeBean.Status.ALLOW)
        } else {
            locationScope.setStatus(status)
        }
        scopeManager.updateAppletScope(locationScope)
        // The background scope stores the chosen status as is. For example, allow-when-using
        // writes ALLOW to the foreground scope and ALLOW_WHEN_USING to the background scope, while
        // disallow writes DISALLOW to both.
        locationBackgroundScope.setStatus(status)
        scopeManager.updateAppletScope(locationBackgroundScope)
        // Reports the foreground scope name with the chosen status, not the status stored on it.
        // appId!! cannot fail here, because this method is only reached from listeners registered
        // inside appId?.let.
        IScopeStatusChangeHandler.getInstance(this)?.let {
            it.onScopeStatusChange(this, appId!!, locationScope.scope, status)
        }
    }
}
