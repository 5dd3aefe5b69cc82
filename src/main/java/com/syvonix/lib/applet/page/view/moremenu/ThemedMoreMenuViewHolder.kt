/*
 * Cell holder for the themed item layout that swaps in themed backgrounds and uses the hooks to
 * manage the fill of the icon box.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.view.View

import com.syvonix.lib.applet.R

internal class ThemedMoreMenuViewHolder(
    itemView: View,
    onMenuItemClicked: (item: MoreMenuItem) -> Unit
) : MoreMenuViewHolder(itemView, onMenuItemClicked) {

    override fun getItemBackgroundRes(enabled: Boolean): Int {
        return if (enabled) R.drawable.fin_applet_item_more_menu_themed_bg else R.drawable.fin_applet_item_more_menu_themed_bg_disabled
    }

    /**
     * With no icon, the box keeps a solid themed fill; once a local icon or remote bitmap is
     * shown, it turns transparent.
     */
    override fun onIconHidden() {
        super.onIconHidden()
        getIconLayout().setBackgroundResource(R.color.fin_applet_more_menu_themed_icon_layout)
    }

    override fun onIconShown() {
        super.onIconShown()
        getIconLayout().setBackgroundResource(android.R.color.transparent)
    }

    override fun onImageLoaded() {
        super.onImageLoaded()
        getIconLayout().setBackgroundResource(android.R.color.transparent)
    }
}
