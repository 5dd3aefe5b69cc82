/*
 * One pager page: it inflates the item layout, sets up a four-column grid with
 * ItemSpacingDecoration and takes its adapter from the owning MoreMenuPage. setData then hands the
 * page's items to that adapter. findCachedView remembers view lookups by id in a lazily created
 * map.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.ext.dp2px
import java.util.HashMap

@SuppressLint("ViewConstructor")
class MoreMenuPageView(moreMenuPage: MoreMenuPage) : FrameLayout(moreMenuPage.context) {


    private val adapter: MoreMenuAdapter

    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(resId)
        if (view == null) {
            view = findViewById(resId)
            viewCache?.put(resId, view)
        }
        return view
    }

    fun setData(moreMenuItems: List<MoreMenuItem>) {
        adapter.setMenus(moreMenuItems)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.applet_more_menu_page_item, this)
        val recyclerView = findCachedView(R.id.recycler_view) as RecyclerView
        with(recyclerView) {
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(ItemSpacingDecoration(4, dp2px(20f), dp2px(12f), dp2px(14f)))
        }
        adapter = moreMenuPage.createMenuAdapter()
        recyclerView.adapter = adapter
    }

    /**
     * Kotlin runs this initializer after the init block above, so the map filled during init is
     * reset to null, and the next findCachedView call starts a new one.
     */
    private var viewCache: HashMap<Int, View>? = null
}
