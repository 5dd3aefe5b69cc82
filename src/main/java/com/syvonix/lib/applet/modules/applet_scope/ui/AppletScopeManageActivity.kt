/*
 * Shows the applets the user has already used, each as a row with its icon, its name and a short
 * summary of its scopes, and opens a scope settings page when a row is tapped. onCreate sets the
 * layout, spreads the window insets and styles the navigation bar from an optional JSON config in
 * the launching intent. It then hands the used-applet list to ScopeAdapter. The adapter reloads
 * each applet's scopes and loads its icon whenever a row is bound.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.externallib.makeramen.roundedimageview.RoundedImageView
import com.syvonix.lib.applet.main.startAppletScopeSetting
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.config.AppletScopeManagerConfig
import com.syvonix.lib.applet.modules.base.BaseSwipeBackActivity
import com.syvonix.lib.applet.modules.common.GSon
import com.syvonix.lib.applet.modules.ext.ContextHelper
import com.syvonix.lib.applet.modules.ext.DimensionUtils
import com.syvonix.lib.applet.modules.ext.AppletStringUtils
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.sdk.api.IScopeSettingHandler
import kotlinx.android.synthetic.main.finapplet_activity_applet_scope_manage.*

internal class AppletScopeManageActivity : BaseSwipeBackActivity() {

    companion object {
        /**
         * Intent extra holding a JSON AppletScopeManagerConfig, which initNavigationBar parses to
         * style the navigation bar.
         */
        const val KEY_CONFIG = "config"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.finapplet_activity_applet_scope_manage)
        // Spread the window insets over the root, the navigation bar and the list
        ViewCompat.setOnApplyWindowInsetsListener(navigationBar, object : androidx.core.view.OnApplyWindowInsetsListener {
            // The left and right insets pad the root, the top inset pads the navigation bar and
            // the bottom inset pads the list. The insets are returned unchanged, so they are not
            // consumed.
            override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
                findViewById<LinearLayout>(R.id.root).setPadding(
                        insets.systemWindowInsetLeft,
                        findViewById<LinearLayout>(R.id.root).getPaddingTop(), insets.systemWindowInsetRight,
                        findViewById<LinearLayout>(R.id.root).getPaddingBottom()
                )
                v.setPadding(
                        v.paddingLeft,
                        insets.systemWindowInsetTop,
                        v.paddingRight, v.paddingBottom
                )
                findViewById<RecyclerView>(R.id.recyclerView).setPadding(
                        recyclerView.paddingLeft,
                        recyclerView.paddingTop,
                        recyclerView.paddingRight,
                        insets.systemWindowInsetBottom
                )
                return insets
            }
        })
        initNavigationBar()
        val usedApplets = FinAppClient.appletApiManager.getUsedApplets()
        // With no used applets the empty-state text is shown, but the adapter below is still
        // attached, with zero rows.
        if (usedApplets.isEmpty()) {
            val tvEmpty: TextView = findViewById(R.id.tvEmpty)
            tvEmpty.visibility = View.VISIBLE
            tvEmpty.text = AppletStringUtils.formatText(getString(R.string.finapplet_applet_no_used))
        }
        recyclerView.adapter = ScopeAdapter(usedApplets)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Leaves a 1dp gap below every row, including the last one.
                outRect.set(0, 0, 0, DimensionUtils.dipToPx(this@AppletScopeManageActivity, 1))
            }
        })
    }

    private fun initNavigationBar() {
        navigationBar.setTitle(AppletStringUtils.formatText(getString(R.string.finapplet_applet_scope_manage)))
        if (intent.hasExtra(KEY_CONFIG)) {
            // backImageRes and isCenterTitle are each applied only when non-null, so an absent
            // field keeps the bar's default.
            val config = GSon.fromJson(intent.getStringExtra(KEY_CONFIG), AppletScopeManagerConfig::class.java)
            config.backImageRes?.run {
                navigationBar.setLeftButtonIcon(this)
            }
            config.isCenterTitle?.run {
                // Sets the same title again, this time with the alignment flag taken from the
                // config.
                navigationBar.setTitleAligned(AppletStringUtils.formatText(getString(R.string.finapplet_applet_scope_manage)),
                        this
                )
            }
        }
    }

    class ScopeAdapter(val applets: List<FinApplet>) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = applets.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val context = holder.itemView.context
            val applet = applets[position]
            // forceReload makes every bind read the applet's scopes afresh, so the list shows
            // changes made on the settings page when rows are rebound.
            val scopes = AppletScopeManager(context, applet.id).getAppletScopeList(forceReload = true)
            val view = holder.itemView
            val ivAvatar = view.findViewById<RoundedImageView>(R.id.iv_avatar)
            // The row is tagged with the current applet id and its image cleared, so a recycled
            // row never shows the previous applet's icon while the new one loads.
            ivAvatar.setTag(R.id.iv_avatar, applet.id)
            ivAvatar.setImageDrawable(null)
            ImageLoader.get(context).load(applet.icon, applet.toFinAppInfo(), object : BitmapCallback {
                // On failure the image stays cleared.
                override fun onLoadFailure() {
                }

                override fun onLoadSuccess(r: Bitmap) {
                    // The bitmap is applied on the UI thread and only if the tag still matches. A
                    // load that finishes after the row was rebound to another applet is dropped.
                    ContextHelper.runOnUiThread(context) {
                        if (ivAvatar.getTag(R.id.iv_avatar) == applet.id) {
                            ivAvatar.setImageBitmap(r)
                        }
                    }
                }
            })
            view.findViewById<TextView>(R.id.tvName).text = applet.name
            // No scopes shows the fallback string. Otherwise up to four scope names are joined
            // with "、", plus a suffix for the rest. For example, 6 scopes show four names and a
            // suffix formatted with 2, while 3 scopes show three names and no suffix.
            view.findViewById<TextView>(R.id.tvScope).text = if (scopes.isEmpty()) {
                context.getString(R.string.finapplet_user_auth_content)
            } else {
                val last = if (scopes.size > 4) {
                    context.getString(R.string.finapplet_applet_scope_last, scopes.size - 4)
                } else {
                    ""
                }
                val first = scopes.take(4).map { it.getScopeName(context) }
                        .joinToString("、")
                "${first}${last}"
            }
            holder.itemView.setOnClickListener {
                var config = FinAppClient.finAppConfig
                // The handler is looked up by the class name in the global config, with an empty
                // name when the config or the field is null.
                val instance = IScopeSettingHandler.getInstance(config?.scopeSettingHandlerClass ?: "")
                // The custom page opens only when a handler exists and returns true for this
                // applet. Every other case, including a null handler, falls back to the built-in
                // scope settings page.
                if (instance?.customizeSettingPageOnAppletInfo(applet) == true) {
                    instance.openCustomizeSettingPage(context, applet)
                } else {
                    startAppletScopeSetting(context, applet.id, applet.name)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // A plain anonymous holder; each bind looks up the row's views again with
            // findViewById.
            return object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.finapplet_item_applet_scope_manage, parent, false)
            ) {}
        }
    }
}
