/*
 * Variant of MoreMenuView that fills in the base class hooks. It inflates the normal sheet layout
 * into itself and switches the adapter to the themed cell layout, so its cells become
 * ThemedMoreMenuViewHolder. It also supplies its own content colour and background, returns no
 * item decoration, and leaves onContentReady and applyMargins empty, so it adds no cell spacing or
 * per-position margins.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.host.AppHost

@SuppressLint("ViewConstructor")
internal class MoreMenuView2(host: AppHost) : MoreMenuView(host) {

    override fun inflateLayout(): View {
        return View.inflate(context, R.layout.fin_applet_more_menu_normal, this)
    }

    override fun onContentReady() = Unit

    override fun createMenuAdapter(): MoreMenuAdapter {
        return super.createMenuAdapter().apply { setLayoutRes(R.layout.fin_applet_item_more_menu_themed) }
    }

    override fun getContentBackgroundColor(): Int {
        return ContextCompat.getColor(context, R.color.fin_applet_sheet_content_bg_2)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun getContentBackgroundResource(): Int {
        return R.drawable.fin_applet_more_menu_themed_bg
    }

    override fun applyMargins(pos: Int, lp: ViewGroup.MarginLayoutParams, innerLine: Int, elp: ViewGroup.MarginLayoutParams, lines: Int) {

    }
}
