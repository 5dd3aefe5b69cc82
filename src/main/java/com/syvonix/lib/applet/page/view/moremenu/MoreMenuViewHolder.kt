/*
 * Binds one more-menu entry to a cell by setting the click handler and the enabled or disabled
 * look, then showing either a local drawable or an image fetched through ImageLoader. The image
 * choice follows the current theme mode. Remote loads report back on the view's thread and retry
 * before falling back to the local icon. Empty hook methods let subclasses react when the icon is
 * hidden, shown or loaded.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.graphics.Bitmap
import android.view.View
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.ThemeModeUtil

open class MoreMenuViewHolder(
    itemView: View,
    val onMenuItemClicked: (item: MoreMenuItem) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private val rootLayout: FrameLayout = itemView.findViewById(R.id.flRoot)
    private val iconLayout: RelativeLayout = itemView.findViewById(R.id.rlIcon)
    private val icon: ImageView = itemView.findViewById(R.id.ivIcon)
    private val titleView: TextView = itemView.findViewById(R.id.tvTitle)

    @DrawableRes
    open fun getItemBackgroundRes(enabled: Boolean): Int {
        return if (enabled) R.drawable.fin_applet_item_more_menu_bg else R.drawable.fin_applet_item_more_menu_bg_disabled
    }

    /**
     * Empty hooks for subclasses, called after the local icon is hidden or shown and after a
     * remote bitmap is displayed.
     */
    open fun onIconHidden() {

    }

    open fun onIconShown() {

    }

    open fun onImageLoaded() {

    }

    fun getIconLayout(): RelativeLayout = iconLayout

    fun getIconView(): ImageView = icon

    /**
     * A fresh click listener is set on every bind so that a recycled cell reports its current
     * item; a disabled root delivers no clicks.
     */
    open fun bind(item: MoreMenuItem) {
        rootLayout.setOnClickListener {
            onMenuItemClicked(item)
        }

        if (item.isEnable) {
            rootLayout.isEnabled = true
            iconLayout.setBackgroundResource(getItemBackgroundRes(true))
            icon.alpha = 1f
            titleView.alpha = 1f
        } else {
            rootLayout.isEnabled = false
            iconLayout.setBackgroundResource(getItemBackgroundRes(false))
            icon.alpha = 0.2f
            titleView.alpha = 0.4f
        }

        titleView.text = item.title

        val context = itemView.context
        // In dark mode a non-blank darkImage wins and a blank one falls back to image; when the
        // chosen value is blank, the local icon path is taken.
        val imageUrl = if (ThemeModeUtil.getCurrentThemeMode(context) == "dark")
            item.darkImage?.takeIf { it.isNotBlank() } ?: item.image
        else
            item.image

        if (imageUrl.isNullOrBlank()) {
            bindLocalIcon(item)
        } else {
            bindRemoteImage(item)
        }
    }

    private fun bindLocalIcon(item: MoreMenuItem) {
        // An icon value of -1 means no drawable; a lookup that throws is printed and treated the
        // same way, which hides the icon.
        val iconDrawable = if (item.icon != -1)
            try {
                ContextCompat.getDrawable(itemView.context, item.icon)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        else
            null

        if (iconDrawable == null) {
            icon.visibility = View.GONE
            onIconHidden()
        } else {
            icon.visibility = View.VISIBLE
            icon.setImageDrawable(iconDrawable)
            onIconShown()
        }
    }

    private fun bindRemoteImage(item: MoreMenuItem) {
        val context = itemView.context
        var image = if (ThemeModeUtil.getCurrentThemeMode(context) == "dark")
            item.darkImage?.takeIf { it.isNotBlank() } ?: item.image
        else
            item.image
        // Requires the cell's context to be FinAppHomeActivity, since the cast throws otherwise;
        // its app info supplies the API server and is passed to the loader.
        val host = (context as FinAppHomeActivity).appHost
        val finAppInfo = host.finAppInfo
        // Relative paths are prefixed with the configured API server to form a full URL.
        if (!URLUtil.isNetworkUrl(image)) {
            val imgUrl = finAppInfo.finStoreConfig.apiServer + image
            image = imgUrl
        }
        IconLoadAction(image, finAppInfo, item).load()
    }

    private inner class IconLoadAction(
        private val imageUrl: String?,
        private val finAppInfo: FinAppInfo,
        private val item: MoreMenuItem
    ) {
        /**
         * Counts retries for this load only; every bind creates a new action, so the count starts
         * at zero each time.
         */
        var retryCount = 0
            private set

        fun load() {
            ImageLoader.get(itemView.context).load(imageUrl, finAppInfo, IconLoadCallback())
        }

        private inner class IconLoadCallback : BitmapCallback {
            override fun onLoadSuccess(bitmap: Bitmap) {
                // Loader results are posted to the view so the ImageView is only touched on the UI
                // thread.
                itemView.post(ShowIconRunnable(bitmap))
            }

            override fun onLoadFailure() {
                FLog.d("MoreMenu", "onLoadFailure : ${retryCount}")
                itemView.post(RetryIconLoadRunnable())
            }

            private inner class ShowIconRunnable(val bitmap: Bitmap) : Runnable {
                override fun run() {
                    icon.visibility = View.VISIBLE
                    icon.setImageBitmap(bitmap)
                    onImageLoaded()
                }
            }

            // Retries the download up to three times, then falls back to the local icon.
            private inner class RetryIconLoadRunnable : Runnable {
                override fun run() {
                    // With a limit of 3, the first attempt plus three retries gives four downloads
                    // before the local icon is tried.
                    if (retryCount < 3) {
                        retryCount++
                        load()
                    } else {
                        bindLocalIcon(item)
                    }
                }
            }
        }
    }
}
