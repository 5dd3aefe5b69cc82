package com.syvonix.lib.applet.page.view.moremenu

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.FrameLayout
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.rest.model.MenuInfo
import com.syvonix.lib.applet.rest.model.MenuInfoItem

/**
 * The applet's "more" menu: a panel over the applet's content that the capsule's more button
 * toggles. It lists the menu items of the applet's info (built-in ones first) and those the host
 * registers through its CapsuleHandler; a click hides the panel and hands the item's id on to the
 * applet as a menu event. Subclasses give the layout and how the two lists are shown.
 */
@SuppressLint("ViewConstructor")
abstract class BaseMoreMenuPage(val appHost: AppHost) : FrameLayout(appHost.activity) {

    /** The host's own entry of the menu (AppHomeController's default has none). */
    interface MoreMenuListener {
        fun menuId(): String
        fun menuIcon(): Int
        fun menuTitle(): String
    }

    private var moreMenuListener: MoreMenuListener? = null

    /** The screen orientation the menu is laid out for (Configuration.ORIENTATION_*). */
    protected var orientation: Int = Configuration.ORIENTATION_PORTRAIT
        private set

    init {
        visibility = GONE
        synchronized(pages) { pages[appHost] = java.lang.ref.WeakReference(this) }
    }

    /** The applet's menu description that this page shows. */
    abstract fun getMenuInfo(): MenuInfo?

    /** Inflates the page's layout into itself and returns it. */
    abstract fun inflateLayout(): View

    open fun initViews(): View = inflateLayout().also {
        // A tap on the dim area outside the menu closes it.
        setOnClickListener { hide() }
    }

    open fun findViewCached(id: Int): View = findViewById(id)

    open fun getItemDecoration(): RecyclerView.ItemDecoration? = MoreMenuItemDecoration()

    open fun setMenuHeight(height: Int) {
        val lp = layoutParams ?: LayoutParams(LayoutParams.MATCH_PARENT, height)
        lp.height = height
        layoutParams = lp
    }

    /** Shows the built-in and the registered items (MoreMenuView's two lists). */
    open fun updateItems(orientation: Int, innerItems: List<MoreMenuItem>, registerItems: List<MoreMenuItem>) {}

    /** Shows the items in the menu info's order (MoreMenuPage's pages). */
    open fun updateMenuItems(bottomListSize: Int, bottomOldList: List<MoreMenuItem>, bottomNewList: List<MoreMenuItem>) {}

    /** The menu info's items, null entries dropped. */
    open fun loadMenuItems(function: (List<MoreMenuItem>) -> Unit) {
        convertMenuItems(getMenuInfo()?.list?.filterNotNull(), function)
    }

    /** The menu info's items as menu rows (title, image and dark image from the info). */
    fun convertMenuItems(items: List<MenuInfoItem>?, function: (List<MoreMenuItem>) -> Unit) {
        function(items.orEmpty().filter { !it.id.isNullOrEmpty() }.map {
            MoreMenuItem(it.id!!, it.name.orEmpty(), it.image.orEmpty(), 0, it.darkImage)
        })
    }

    fun setMoreMenuListener(listener: MoreMenuListener?) {
        moreMenuListener = listener
    }

    fun updateOrientation(orientation: Int) {
        this.orientation = orientation
        if (visibility == VISIBLE) refresh()
    }

    /** Opens the menu when it is closed, closes it when it is open. */
    fun toggle() {
        if (visibility == VISIBLE) hide() else show()
    }

    fun show() {
        visibility = VISIBLE
        refresh()
    }

    fun hide() {
        visibility = GONE
    }

    private fun refresh() {
        val registered = FinAppProcessClient.capsuleHandler?.getRegisteredMoreMenuItems(context, appHost.appId).orEmpty()
        val own = moreMenuListener?.takeIf { it.menuId().isNotEmpty() }
            ?.let { listOf(MoreMenuItem(it.menuId(), it.menuTitle(), "", it.menuIcon())) }.orEmpty()
        loadMenuItems { items ->
            val registerItems = registered + own
            updateItems(orientation, items, registerItems)
            updateMenuItems(items.size + registerItems.size, items, registerItems)
        }
    }

    /** MoreMenuView's click. */
    fun onMenuItemClicked(item: MoreMenuItem) = onMenuItemClick(item)

    /** A menu item was tapped: the menu closes and the applet gets the item's menu event. */
    fun onMenuItemClick(item: MoreMenuItem) {
        hide()
        val activity = appHost.activity as? FinAppHomeActivity ?: return
        MoreMenuHelper.miniProgramTypeMenuItemClick(activity, item.id)
    }

    companion object {
        private val pages = java.util.WeakHashMap<AppHost, java.lang.ref.WeakReference<BaseMoreMenuPage>>()

        /**
         * The applet's more menu in the style that the UI config names (UIConfig.moreMenuStyle): 2 the paged grid
         * (MoreMenuPage, whose adapter takes style 2), 1 the themed two-list menu, else the classic two-list menu.
         */
        @JvmStatic
        fun create(appHost: AppHost): BaseMoreMenuPage = when (appHost.finAppConfig.uiConfig?.moreMenuStyle) {
            2 -> MoreMenuPage(appHost)
            1 -> MoreMenuView2(appHost)
            else -> MoreMenuView(appHost)
        }

        /** The more menu made for [appHost] (its screen's default menu), or null before one was made. */
        @JvmStatic
        fun of(appHost: AppHost): BaseMoreMenuPage? = synchronized(pages) { pages[appHost]?.get() }
    }
}
