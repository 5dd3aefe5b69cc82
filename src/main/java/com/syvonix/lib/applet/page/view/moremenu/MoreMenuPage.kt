/*
 * Shows menu items as pages of up to eight in a ViewPager with a page indicator. Construction runs
 * initViews, which wires the pager adapter and looks up the indicator. loadMenuItems hands
 * filtered entries to a callback. updateMenuItems orders the chosen bottom items by the menu info,
 * splits them into pages and swaps them into moreMenuItemsList on the UI thread. The pager adapter
 * reads that shared list and builds one MoreMenuPageView per page.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.modules.ext.dp2px
import com.syvonix.lib.applet.modules.ext.orEmptyString
import com.syvonix.lib.applet.modules.ext.runOnUiThread
import com.syvonix.lib.applet.rest.model.MenuInfo
import java.util.ArrayList
import kotlin.collections.chunked

@SuppressLint("ViewConstructor")
class MoreMenuPage constructor(appHost: AppHost) : BaseMoreMenuPage(appHost) {

    /**
     * Holds one inner list per pager page, each with up to eight items; it is replaced only inside
     * the UI-thread block of updateMenuItems.
     */
    private val moreMenuItemsList: ArrayList<ArrayList<MoreMenuItem>> by lazy { ArrayList<ArrayList<MoreMenuItem>>() }
    private lateinit var vpMenus: ViewPager
    private lateinit var indicator: PageMoreMenuIndicator

    init {
        initViews()
    }

    fun createMenuAdapter(): MoreMenuAdapter {
        // Each MoreMenuPageView calls this, so every page gets its own adapter; item clicks go to
        // onMenuItemClick.
        return MoreMenuAdapter(context, 2) { onMenuItemClick(it) }
    }

    override fun getMenuInfo(): MenuInfo? {
        return appHost.getAppInfo().menuInfoV2
    }

    override fun inflateLayout(): View {
        return View.inflate(context, R.layout.applet_more_menu_page, this)
    }

    override fun initViews(): View {
        return super.initViews().apply {
            vpMenus = findViewById(R.id.vpMenus)
            vpMenus.addOnPageChangeListener(
                    object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {}

                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                        override fun onPageSelected(position: Int) {
                            // Keeps the indicator's highlighted page in step with swipes.
                            indicator.pageIndex = position
                        }
                    })
            vpMenus.adapter = object : PagerAdapter() {
                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container?.removeView(obj as View)
                }

                override fun getCount(): Int {
                    return moreMenuItemsList.size
                }

                override fun getItemPosition(obj: Any): Int {
                    // Makes notifyDataSetChanged destroy and recreate every page, so the pages are
                    // rebuilt from the current chunks.
                    return POSITION_NONE
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val menuView = MoreMenuPageView(this@MoreMenuPage)
                    val moreMenuItems = moreMenuItemsList[position]
                    // A single page with four or fewer items fits in one grid row of four and gets
                    // 40dp top and bottom padding; every other page gets 22dp.
                    if (count == 1 && moreMenuItems.size <= 4) {
                        (menuView.findCachedView(R.id.recycler_view) as RecyclerView).setPadding(0, this@MoreMenuPage.dp2px(40), 0, this@MoreMenuPage.dp2px(40))
                    }
                    else{
                        (menuView.findCachedView(R.id.recycler_view) as RecyclerView).setPadding(0, this@MoreMenuPage.dp2px(22), 0, this@MoreMenuPage.dp2px(22))
                    }
                    menuView.setData(moreMenuItems)
                    container?.addView(menuView)
                    return menuView
                }

                override fun isViewFromObject(view: View, obj: Any): Boolean {
                    // instantiateItem returns the page view itself, so an identity check is
                    // enough.
                    return view === obj
                }
            }
            indicator = findViewById(R.id.indicator)
        }
    }

    override fun loadMenuItems(function: (List<MoreMenuItem>) -> Unit) {
        getMenuInfo()?.let {
            // Only non-null entries whose isBuiltin is exactly false pass, so an entry with a null
            // isBuiltin is dropped; with no menu info the callback gets an empty list.
            convertMenuItems(it.list?.filterNotNull()?.filter { item -> item.isBuiltin == false }, function)
        } ?: function(emptyList())
    }

    override fun updateMenuItems(bottomListSize: Int,
                                 bottomOldList: List<MoreMenuItem>,
                                 bottomNewList: List<MoreMenuItem>) {
        val menuInfo = getMenuInfo()

        menuInfo?.list?.let { originMenuItemList ->
            if (originMenuItemList.isEmpty()) {
                return@let
            }
            // Old and new bottom items are pooled. Each menu entry takes and removes the first
            // pooled item with its id, so the output follows menu order and no item is used twice.
            // Pooled items with no matching entry are left out.
            val finalList = ArrayList<MoreMenuItem>().apply {
                addAll(bottomOldList)
                addAll(bottomNewList)
            }
            if (finalList.isEmpty()) {
                return
            }
            val sortList = ArrayList<MoreMenuItem>()
            for (menuInfoItem in originMenuItemList) {
                if (menuInfoItem == null) {
                    continue
                }
                val iterator = finalList.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item.id == menuInfoItem.id) {
                        // 名字、图标需要从 appinfo 中取
                        item.title = menuInfoItem.name.orEmptyString()
                        item.image = menuInfoItem.image.orEmptyString()
                        item.darkImage = menuInfoItem.darkImage.orEmptyString()
                        sortList.add(item)
                        iterator.remove()
                        break
                    }
                }
            }
            // An empty menu list, an empty pool or no matches all leave the current pages
            // unchanged.
            if (sortList.size == 0) {
                return
            }

            // For example, 19 matched items become pages of 8, 8 and 3.
            val pagedList = chunkIntoPages(sortList)
            // 主界面逻辑要在主线程中
            context.runOnUiThread {
                moreMenuItemsList.clear()
                moreMenuItemsList.addAll(pagedList)
                val pageCount = moreMenuItemsList.size
                // The indicator shows only when there are at least two pages.
                if (pageCount >= 2) {
                    indicator.visibility = View.VISIBLE
                } else {
                    indicator.visibility = View.GONE
                }
                indicator.pageCount = pageCount
                vpMenus.adapter?.notifyDataSetChanged()
                // After each refresh the pager returns to the first page.
                vpMenus.currentItem = 0
            }
        }
    }

    /**
     * @description 将List按照8个为一组 分割
     */
    private fun chunkIntoPages(sortList: List<MoreMenuItem>): ArrayList<ArrayList<MoreMenuItem>> {
        val result = ArrayList<ArrayList<MoreMenuItem>>()
        sortList.chunked(8).forEach {
            // chunked yields read-only lists, so each one is copied into an ArrayList to match the
            // return type.
            result.add(ArrayList(it))
        }
        return result
    }

}
