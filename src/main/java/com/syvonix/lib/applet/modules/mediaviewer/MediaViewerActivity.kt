/*
 * Shows a swipeable gallery of media items passed in the launching intent, starting at a requested
 * position and keeping a "current/total" title in step with the pager. onCreate reads the item
 * list, start index and cache directory from extras and finishes at once if the list or directory
 * is missing. It then hands these, with the app id, to MediaViewerAdapter. The pager is kept in a
 * field so configuration changes can lay it out again.
 */
package com.syvonix.lib.applet.modules.mediaviewer

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.getAppId
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.base.BaseSwipeBackActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.ActivityHelper
import com.syvonix.lib.applet.modules.log.FLog

internal class MediaViewerActivity : BaseSwipeBackActivity() {

    companion object {
        const val EXTRA_MEDIA_DATA = "mediaData"
        const val EXTRA_MEDIA_FILE_CACHE_DIR = "mediaFileCacheDir"
        const val EXTRA_INDEX = "index"
    }

    /**
     * Assigned only as the last step of onCreate.
     */
    private lateinit var viewPager: ViewPager

    override fun initStatusBarStyle(): BaseActivity.StatusBarStyle {
        return BaseActivity.StatusBarStyle.TRANSPARENT_FRONT_LIGHT
    }

    override fun onBackPressed() {
        ActivityHelper.showBottomUIMenu(this)
        // A fragment on the back stack consumes the back press, so the viewer stays open; only an
        // empty stack falls through to the default handling.
        if (supportFragmentManager.popBackStackImmediate()) {
            return
        }
        super.onBackPressed()
    }

    @SuppressLint("SetTextI18n")
    @TargetApi(Build.VERSION_CODES.VANILLA_ICE_CREAM)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Immersive mode and the translucent status flag are applied before super.onCreate and
        // setContentView.
        configStatusBar()
        super.onCreate(savedInstanceState)

        // Requires both the app's target and the running device to be API 35 or later before
        // turning off the enforced navigation bar contrast.
        if (applicationInfo.targetSdkVersion >= 35 && Build.VERSION.SDK_INT >= 35)
            window.isNavigationBarContrastEnforced = false

        setContentView(R.layout.fin_applet_activity_media_viewer)

        val intent = this.intent
        val data = intent.getParcelableArrayListExtra<MediaViewerData>(EXTRA_MEDIA_DATA)
        FLog.d("MediaViewer", "data = ${gSon.toJson(data)}")
        if (data.isNullOrEmpty()) {
            finish()
            return
        }
        // Clamps the start index into 0..size-1, which the empty check above keeps valid; for
        // example, 7 with 3 items becomes 2 and -1 becomes 0.
        val index = intent.getIntExtra(EXTRA_INDEX, 0).coerceAtLeast(0).coerceAtMost(data.size - 1)
        val mediaFileCacheDir = intent.getStringExtra(EXTRA_MEDIA_FILE_CACHE_DIR) ?: let {
            finish()
            return
        }

        val tvTitle = findViewById<TextView>(R.id.media_viewer_title)
        // Keep the indicator below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(tvTitle) { v, insets ->
            v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
            insets
        }
        // Throws if the intent carries no app id.
        val appId = intent.getAppId()!!
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        val total = data.size
        // Pager positions are 0-based, so index 0 of 3 shows "1/3".
        tvTitle.text = "${index + 1}/$total"
        viewPager.apply {
            adapter = MediaViewerAdapter(this@MediaViewerActivity, appId, data, mediaFileCacheDir)
            currentItem = index
            // Hides the bottom system UI two seconds after setup.
            postDelayed({ ActivityHelper.hideBottomUIMenu(this@MediaViewerActivity) }, 2000)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Uses the total captured at setup, so the title assumes the list size does
                    // not change.
                    tvTitle.text = "${position + 1}/$total"
                }
            })
        }
        this.viewPager = viewPager
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Asks the pager to measure and lay out its pages again under the new configuration.
        viewPager.requestLayout()
    }

    private fun configStatusBar() {
        ActivityHelper.setImmersiveMode(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}
