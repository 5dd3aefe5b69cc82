/*
 * Shows the more menu as two horizontal rows, inner items and registered items, with a divider
 * between them. Construction runs initViews. It takes the base class's view, attaches one lazily
 * built adapter to each row, adds any item decoration and sets the panel background. Each adapter
 * forwards clicks to onMenuItemClicked. updateItems must be called later to fill both rows. On the
 * UI thread it also picks visibility and margins from which lists are empty.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.weex.R
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.modules.ext.dip
import com.syvonix.lib.applet.modules.ext.runOnUiThread
import com.syvonix.lib.applet.rest.model.MenuInfo

/**
 * The only constructor takes an AppHost, not the standard Context constructors, so the lint check
 * for them is silenced.
 */
@SuppressLint("ViewConstructor")
open class MoreMenuView(appHost: AppHost) : BaseMoreMenuPage(appHost) {

    private lateinit var rvInnerMenuItems: RecyclerView
    /**
     * Each row gets its own adapter from createMenuAdapter, built the first time initViews touches
     * it.
     */
    private val innerMenuItemsAdapter by lazy { createMenuAdapter() }

    private lateinit var rvRegisterMenuItems: RecyclerView
    private val registerMenuItemsAdapter by lazy { createMenuAdapter() }

    private lateinit var dividerRegisterMenuItems: View

    /**
     * Margin sizes used by updateItems. They are lazy because they need the context and are
     * computed once.
     */
    private val dip20 by lazy { dip(context, 20) }
    private val dip40 by lazy { dip(context, 40) }

    /**
     * Created on the first lookup, and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null

    init {
        // Runs during construction, so subclass overrides called from initViews run before the
        // subclass's own property initializers.
        initViews()
    }

    /**
     * The first call for an id runs findViewById and stores the result. Later calls return the
     * stored view without searching the hierarchy again.
     */
    override fun findViewCached(id: Int): View {
        var cache = viewCache
        if (cache == null) {
            cache = HashMap()
            viewCache = cache
        }
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view
    }

    /**
     * Read from the host's app info on every call, not cached.
     */
    override fun getMenuInfo(): MenuInfo? = appHost.getAppInfo().menuInfo

    override fun inflateLayout() = inflate(context, R.layout.fin_applet_more_menu, this)

    final override fun initViews(): View {
        return super.initViews().apply {
            rvInnerMenuItems = findViewById(R.id.rvInnerMenuItems)
            rvInnerMenuItems.layoutManager =
                LinearLayoutManager(rvInnerMenuItems.context, RecyclerView.HORIZONTAL, false)
            rvInnerMenuItems.adapter = innerMenuItemsAdapter

            dividerRegisterMenuItems = findViewById(R.id.dividerRegisterMenuItems)
            rvRegisterMenuItems = findViewById(R.id.rvRegisterMenuItems)
            rvRegisterMenuItems.layoutManager =
                LinearLayoutManager(rvRegisterMenuItems.context, RecyclerView.HORIZONTAL, false)
            rvRegisterMenuItems.adapter = registerMenuItemsAdapter

            // The same decoration instance is added to both rows.
            getItemDecoration()?.let { itemDecoration ->
                rvInnerMenuItems.addItemDecoration(itemDecoration)
                rvRegisterMenuItems.addItemDecoration(itemDecoration)
            }
            // the menu's panel: its background resource when it names one, else its background colour
            val content = (this as ViewGroup).getChildAt(0)
            if (getContentBackgroundResource() != 0) {
                content.setBackgroundResource(getContentBackgroundResource())
            } else {
                content.setBackgroundColor(getContentBackgroundColor())
            }
            // Called last, after both rows, their adapters and the background are set up.
            onContentReady()
        }
    }

    /** The menu's views are set up. */
    open fun onContentReady() {}

    open fun getContentBackgroundColor(): Int = ContextCompat.getColor(context, R.color.fin_applet_sheet_content_bg)

    /**
     * The default of 0 makes initViews take the background-colour branch.
     */
    open fun getContentBackgroundResource(): Int = 0


    open fun createMenuAdapter(): MoreMenuAdapter {
        // The click lambda passes the clicked item straight to onMenuItemClicked.
        return MoreMenuAdapter(context, 0) {
            onMenuItemClicked(it)
        }
    }

    override fun updateItems(
        orientation: Int,
        innerItems: List<MoreMenuItem>,
        registerItems: List<MoreMenuItem>
    ) {
        // Adapter and view changes run inside runOnUiThread, so they happen on the main thread
        // whatever thread calls updateItems.
        context.runOnUiThread {
            innerMenuItemsAdapter.setMenus(innerItems)
            registerMenuItemsAdapter.setMenus(registerItems)
            // Despite the names, registerMarginLP holds the inner row's params and closeMarginLP
            // holds the register row's params. Both are edited in place.
            val registerMarginLP = rvInnerMenuItems.layoutParams as ViewGroup.MarginLayoutParams
            val closeMarginLP = rvRegisterMenuItems.layoutParams as ViewGroup.MarginLayoutParams
            // The four cases give these margins in dp for the inner and register rows. Both lists
            // empty gives 20 and 40. Only inner items gives 40 and 20. Only register items gives
            // 20 and 40. Both non-empty gives 20 and 20, and only that case shows the divider.
            when {
                registerItems.isEmpty() -> {
                    dividerRegisterMenuItems.visibility = View.GONE
                    if (innerItems.isEmpty()) {
                        rvInnerMenuItems.visibility = View.GONE
                        // When both lists are empty, the register row is INVISIBLE rather than
                        // GONE, so it still takes layout space along with its 40dp margins.
                        rvRegisterMenuItems.visibility = View.INVISIBLE
                        applyMargins(orientation, registerMarginLP, dip20, closeMarginLP, dip40)
                    } else {
                        rvInnerMenuItems.visibility = View.VISIBLE
                        rvRegisterMenuItems.visibility = View.GONE
                        applyMargins(orientation, registerMarginLP, dip40, closeMarginLP, dip20)
                    }
                }
                else -> {
                    rvRegisterMenuItems.visibility = View.VISIBLE
                    if (innerItems.isEmpty()) {
                        rvInnerMenuItems.visibility = View.GONE
                        dividerRegisterMenuItems.visibility = View.GONE
                        applyMargins(orientation, registerMarginLP, dip20, closeMarginLP, dip40)
                    } else {
                        rvInnerMenuItems.visibility = View.VISIBLE
                        dividerRegisterMenuItems.visibility = View.VISIBLE
                        applyMargins(orientation, registerMarginLP, dip20, closeMarginLP, dip20)
                    }
                }
            }
        }
    }

    override fun setMenuHeight(height: Int) {
        // Keeps the inner row's params object from before the base call and assigns it back
        // afterwards.
        val lp = (rvInnerMenuItems.layoutParams)
        super.setMenuHeight(height)
        rvInnerMenuItems.layoutParams = lp
    }

    /**
     * The default sets each row's top and bottom margins to the same value and ignores
     * orientation, which is left for overrides.
     */
    open fun applyMargins(
        orientation: Int,
        innerLP: ViewGroup.MarginLayoutParams,
        innerMargin: Int,
        regLP: ViewGroup.MarginLayoutParams,
        regMargin: Int
    ) {
        innerLP.topMargin = innerMargin
        innerLP.bottomMargin = innerMargin

        regLP.topMargin = regMargin
        regLP.bottomMargin = regMargin
    }


}
