/*
 * Shows a map screen in one of two modes set by intent extras: choosing a location or showing a
 * given one. The companion builders write the extras, and lazy properties read them on first use.
 * onCreate installs the controller's view, initializes the controller, then picks a map fragment
 * by the sdk extra and places it in R.id.flLocation. Lifecycle and back-press events go to the
 * controller, and attachMapFragment hands it the fragment.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.OrientationUtil
import com.syvonix.lib.applet.utils.ThemeModeUtil
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.controller.AMapLocationPresenter
import com.syvonix.mop.plugins.maps.location.chooseopen.controller.BaiduLocationPresenter
import com.syvonix.mop.plugins.maps.location.chooseopen.controller.LocationController
import com.syvonix.mop.plugins.maps.location.chooseopen.fragment.AMapFragmentFactory
import com.syvonix.mop.plugins.maps.location.chooseopen.fragment.BaiduMapFragmentFactory
import com.syvonix.mop.plugins.maps.location.chooseopen.fragment.DefaultMapFragmentFactory
import com.syvonix.mop.plugins.maps.location.model.LocationInfo

internal class LocationActivity : BaseActivity() {

    /**
     * False when the extra is absent, which also picks the non-select controller below.
     */
    internal val isSelectMode: Boolean by lazy {
        intent.getBooleanExtra(IS_SELECT_MODE, false)
    }

    private val sdk: String? by lazy {
        intent.getStringExtra(SDK)
    }

    /**
     * Select mode always gets AMapLocationPresenter and every other case BaiduLocationPresenter,
     * whatever the sdk value; a missing sdk is passed as an empty string.
     */
    private val controller: LocationController by lazy {
        if (isSelectMode) AMapLocationPresenter(sdk ?: "")
        else BaiduLocationPresenter(sdk ?: "")
    }

    /**
     * Assigned only in onCreate, so calling attachMapFragment before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mapFragment: MapFragment<*>

    /**
     * Only "amap" and "tencent" get the auto style; "baidu", any other value or a missing extra
     * get the dark style.
     */
    override fun initStatusBarStyle(): BaseActivity.StatusBarStyle {
        if (sdk == "amap" || sdk == "tencent") {
            return StatusBarStyle.TRANSPARENT_FRONT_AUTO
        }
        return StatusBarStyle.TRANSPARENT_FRONT_DARK
    }

    override fun onBackPressed() {
        // The controller gets the first chance; returning true consumes the press and the activity
        // stays open.
        if (controller.handleBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeModeUtil.configActivityDarkMode(this, FinAppEnv.finAppConfig.uiConfig)
        super.onCreate(savedInstanceState)
        OrientationUtil.configOrientation(this)
        // This view must be set before the transaction below, which needs R.id.flLocation to exist
        // inside it.
        setContentView(controller.createView())
        controller.initialize(this, savedInstanceState)

        val isNightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        FLog.d("LocationActivity", "onCreate isNightMode=$isNightMode")

        // "baidu" and "amap" have their own factories; every other value, including null, uses the
        // default factory.
        mapFragment = when (sdk) {
            "baidu" -> BaiduMapFragmentFactory.create(this)
            "amap" -> AMapFragmentFactory.create(this)
            else -> DefaultMapFragmentFactory.create(this)
        }
        // The cast throws ClassCastException if a factory returns a MapFragment that is not a
        // Fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.flLocation, mapFragment as Fragment).commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        controller.onResume()
    }

    internal fun attachMapFragment() {
        controller.bindMapFragment(mapFragment)
    }

    companion object {

        const val EXTRA_APP_ID = "EXTRA_APP_ID"
        const val IS_SELECT_MODE = "is_select_mode"

        private const val SDK = "sdk"
        private const val EXTRA_LOCATION_INFO = "location_info"

        /**
         * Each coordinate is stored under its own key only when non-null, so a reader can tell a
         * missing value from 0.0.
         */
        fun buildSelectIntent(context: Context, appId: String, sdk: String, latitude: Double?, longitude: Double?): Intent {
            val intent = Intent(context, LocationActivity::class.java)
            intent.putExtra(EXTRA_APP_ID, appId)
            intent.putExtra(SDK, sdk)
            intent.putExtra(IS_SELECT_MODE, true)
            latitude?.let { intent.putExtra("latitude", it) }
            longitude?.let { intent.putExtra("longitude", it) }
            return intent
        }

        fun buildLocationIntent(context: Context, appId: String, sdk: String, latitude: Double, longitude: Double, accuracy: Double, name: String, address: String): Intent {
            // Accuracy is narrowed to Float for LocationInfo, which travels as a single extra.
            val locationInfo = LocationInfo(latitude = latitude, longitude = longitude, accuracy = accuracy.toFloat(), name = name, address = address)
            return Intent(context, LocationActivity::class.java)
                .putExtra(EXTRA_APP_ID, appId)
                .putExtra(SDK, sdk)
                .putExtra(IS_SELECT_MODE, false)
                .putExtra(EXTRA_LOCATION_INFO, locationInfo)
        }
    }
}
